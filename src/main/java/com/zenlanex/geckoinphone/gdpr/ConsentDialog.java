/*
 * Full-screen dialog that cannot be cancelled, showing an HTML consent message with up to two
 * buttons. Callers set labels, listeners and messages through the setters before calling show,
 * because onCreate reads those fields once, when the dialog is first created. A null label hides
 * its button, and a null message leaves the layout's text as it is. Each button runs its listener
 * and then dismisses the dialog.
 */
package com.zenlanex.geckoinphone.gdpr;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zenlanex.geckoinphone.R;

public class ConsentDialog extends Dialog {

	View.OnClickListener agreeListener;
	View.OnClickListener disagreeListener;
	TextView messageView;
	String agreeLabel, disagreeLabel, messageHtml, bottomMessage;

	private Activity activity;

	public ConsentDialog(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialog);
		Window w = getWindow();
		// A transparent window background plus a full-size layout lets the custom layout draw its
		// own frame across the whole screen.
		w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		w.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		w.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Back presses and outside touches cannot close the dialog, so it ends only through a
		// button.
		setCancelable(false);

		Button buttonOk = (Button) findViewById(R.id.dialog_btn_ok);
		// A non-null label needs a non-null agree listener, because the click handler calls it
		// without a check.
		if (agreeLabel != null) {
			buttonOk.setText(agreeLabel);
			buttonOk.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					agreeListener.onClick(v);
					dismiss();
				}
			});
		} else {
			buttonOk.setVisibility(View.GONE);
		}
		Button buttonCancel = (Button) findViewById(R.id.dialog_btn_cancel);
		if (disagreeLabel != null) {
			buttonCancel.setText(disagreeLabel);

			buttonCancel.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					disagreeListener.onClick(v);
					dismiss();
				}
			});

			buttonCancel.setPaintFlags(buttonCancel.getPaintFlags()
					| Paint.UNDERLINE_TEXT_FLAG);
		} else {
			buttonCancel.setVisibility(View.GONE);
		}

		if (messageHtml != null) {
			messageView = ((TextView) findViewById(R.id.dialog_msg));
			// LinkMovementMethod makes the links inside the parsed HTML clickable.
			messageView.setMovementMethod(LinkMovementMethod.getInstance());
			messageView.setText(Html.fromHtml(messageHtml));
		}

		if (bottomMessage != null) {
			((TextView) findViewById(R.id.dialog_msg_bottom))
					.setText(bottomMessage);
		}

	}

	public void setAgreeButton(String label, View.OnClickListener listener) {
		this.agreeLabel = label;
		this.agreeListener = listener;
	}

	public void setDisagreeButton(String label, View.OnClickListener listener) {
		this.disagreeLabel = label;
		this.disagreeListener = listener;
	}

	public void setMessages(String msg, String bottomMsg) {
		this.messageHtml = msg;
		this.bottomMessage = bottomMsg;
	}

}
