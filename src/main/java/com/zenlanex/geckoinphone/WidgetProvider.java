/*
 * On every widget update, gives each listed widget instance the appwidget layout and makes its
 * iv_widget view open MainActivity when tapped. All instances share one click intent.
 */
package com.zenlanex.geckoinphone;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.torneto.geckoinphone.MainActivity;

public class WidgetProvider extends AppWidgetProvider {

  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager,
      int[] appWidgetIds) {

    // An empty appWidgetIds array updates nothing.
    for (int widgetId : appWidgetIds) {

            Intent intent = new Intent(context, MainActivity.class);

            // The same intent and request code 0 are used on every pass, so each widget gets an
            // equivalent PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                    intent, 0);

            RemoteViews views = new RemoteViews(context.getPackageName(),
                    R.layout.appwidget);
            views.setOnClickPendingIntent(R.id.iv_widget, pendingIntent);
            appWidgetManager.updateAppWidget(widgetId, views);
    }

  }

}
