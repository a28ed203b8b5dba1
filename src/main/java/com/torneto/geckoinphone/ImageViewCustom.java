/*
 * Shows the launcher icon as its background and sizes itself to keep that icon's aspect ratio at
 * whatever width its parent gives it. All three constructors load the same drawable.
 */
package com.torneto.geckoinphone;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.zenlanex.geckoinphone.R;

public class ImageViewCustom extends View {

private final Drawable drawable;

	public ImageViewCustom(Context context) {
		super(context);
		drawable = context.getResources().getDrawable(R.drawable.ic_launcher);
		setBackgroundDrawable(drawable);
	}

	public ImageViewCustom(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		drawable = context.getResources().getDrawable(R.drawable.ic_launcher);
		setBackgroundDrawable(drawable);
	}

	public ImageViewCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
		drawable = context.getResources().getDrawable(R.drawable.ic_launcher);
		setBackgroundDrawable(drawable);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Height follows the icon's proportions. For example, width 300 with a 96x128 icon gives
		// 300*128/96 = 400. This relies on a positive intrinsic width.
		int height = width * drawable.getIntrinsicHeight()
                / drawable.getIntrinsicWidth();
		setMeasuredDimension(width, height);
	}

}
