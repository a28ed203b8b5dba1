/*
 * Checks app-wide pieces: the custom Application runs at start-up, home-screen widgets open
 * MainActivity, and ItemAdapter lists the promoted apps that are not installed plus a closing
 * entry. Private state is read through reflection where there is no getter.
 */
package com.zenlanex.geckoinphone;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.View;

import com.appcoins.sdk.billing.helpers.WalletUtils;
import com.torneto.geckoinphone.MainActivity;
import com.zenlanex.geckoinphone.model.AppInfo;
import com.zenlanex.geckoinphone.model.AppListHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.lang.reflect.Field;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void startUpRunsTheApplicationClass() throws Exception {
		assertTrue(app instanceof myApplication);
		// The wallet helper keeps a context in a private static field, and this field must hold
		// the application, so it was set during start-up.
		Field context = WalletUtils.class.getDeclaredField("context");
		context.setAccessible(true);
		assertSame(app, context.get(null));
	}

	@Test
	public void widgetTapOpensTheApp() {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		// Two widgets are created, and a tap on each must open MainActivity, so every instance
		// gets the click intent.
		for (int id : widgets.createWidgets(WidgetProvider.class, R.layout.appwidget, 2)) {
			widgets.getViewFor(id).findViewById(R.id.iv_widget).performClick();
			Intent opened = shadowOf(app).getNextStartedActivity();
			assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
		}
	}

	@Test
	public void itemAdapterRowsShowTheAppsNotInstalledAndTheClosingEntry() {
		PackageInfo snake = new PackageInfo();
		snake.packageName = "com.torneto.snakeonscreen";
		// Installing this package must remove its entry from every row checked below.
		shadowOf(app.getPackageManager()).installPackage(snake);
		ItemAdapter adapter = new ItemAdapter(app, R.layout.rowlay, AppListHelper.buildAppInfos(app));
		// The row count must equal AppListHelper.appSlots.length even with one promoted app
		// installed.
		assertEquals(AppListHelper.appSlots.length, adapter.getCount());
		FrameLayout parent = new FrameLayout(app);
		View first = adapter.getView(0, null, parent);
		assertEquals("Unicorn on screen: Neighing joke", text(first, R.id.textview_title));
		assertEquals("A magical unicorn walking on your phone. Realistic animation.", text(first, R.id.textview_description));
		assertNotNull(((ImageView) first.findViewById(R.id.imageview_icon)).getDrawable());
		for (int i = 0; i < adapter.getCount(); i++)
			assertNotEquals("Snake On Screen Hissing Joke", text(adapter.getView(i, null, parent), R.id.textview_title));
		AppInfo last = adapter.getItem(adapter.getCount() - 1);
		assertEquals(R.drawable.j4f_logo, last.iconResId);
		// Passes the first row as convertView, so the adapter must refill a reused row with the
		// last entry's title.
		assertEquals(app.getString(R.string.moreApps_j4fapps_title),
				text(adapter.getView(adapter.getCount() - 1, first, parent), R.id.textview_title));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
