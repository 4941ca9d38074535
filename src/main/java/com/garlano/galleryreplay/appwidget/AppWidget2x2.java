/*
 * Provider for the 2x2 widget: it sets componentName to its own class before the shared
 * GalleryAppWidget handling, so updates reach only 2x2 instances, and it logs its name to
 * analytics on each update.
 */
package com.garlano.galleryreplay.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.garlano.galleryreplay.analytics.AnalyticsTracker;

public class AppWidget2x2 extends GalleryAppWidget {

    @Override
    public void onReceive(Context context, Intent intent) {
        componentName = new ComponentName(context, AppWidget2x2.class);
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        AnalyticsTracker.trackScreenName(context, AppWidget2x2.class.getSimpleName());
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
