/*
 * A 4x1 home-screen widget whose record, change-skin and favorite buttons send the actions
 * "record", "change_skin" and "fav" to MyWidgetService. On its first onUpdate, this provider
 * object draws the views and schedules a "flush" alarm for that service. onDisabled sets
 * MyWidgetService.running to false; the other overrides only log and call the superclass.
 */
package com.brirebex.musicclient;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.text.format.Time;
import android.widget.RemoteViews;

import com.brirebex.musicclient.services.MyWidgetService;
import com.brirebex.musicclient.util.LogUtil;

public class MyWidgetProvider extends AppWidgetProvider {
	private Intent buildIntent(Context context, String action) {
		Intent intent = new Intent(context, MyWidgetService.class);
		intent.setAction(action);
		return intent;
	}

	/**
	 * Set once updateViews runs, so this object draws and schedules the alarm at most once; the
	 * flag lasts only as long as this object.
	 */
	private boolean rendered;
	private void updateViews(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		rendered = true;
		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.widget_4x1);
		// Reads appWidgetIds[0], so the array must contain at least one id. Each button gets its
		// own request code, and FLAG_UPDATE_CURRENT refreshes an existing matching PendingIntent.
		views.setOnClickPendingIntent(R.id.iv_record, PendingIntent.getService(context, appWidgetIds[0], buildIntent(context, "record"), PendingIntent.FLAG_UPDATE_CURRENT));
		views.setOnClickPendingIntent(R.id.iv_change_skin, PendingIntent.getService(context, R.id.iv_change_skin, buildIntent(context, "change_skin"), PendingIntent.FLAG_UPDATE_CURRENT));
		views.setOnClickPendingIntent(R.id.iv_fav, PendingIntent.getService(context, R.id.iv_fav, buildIntent(context, "fav"), PendingIntent.FLAG_UPDATE_CURRENT));
		views.setImageViewResource(R.id.iv_all, R.drawable.widget_bg_1);
		// The same RemoteViews is pushed to every widget id.
		for (int appWidgetId : appWidgetIds) {
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		LogUtil.error("WIDGET", "onDeleted");
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		MyWidgetService.running = false;
		LogUtil.error("WIDGET", "onDisabled");
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		LogUtil.error("WIDGET", "onEnabled");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.error("WIDGET", "onReceive");
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		LogUtil.error("WIDGET", "onUpdate");
		if (!rendered) {
			updateViews(context, appWidgetManager, appWidgetIds);
			Time time = new Time();
			time.setToNow();
			Intent intent = new Intent(context, MyWidgetService.class);
			intent.setAction("flush");
			PendingIntent pi = PendingIntent.getService(context, 0, intent, 0);
			
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// Uses a trigger time of 0 with the RTC clock, which is already past, so the "flush"
			// service intent fires right away.
			am.set(AlarmManager.RTC, 0, pi);
			am.set(AlarmManager.RTC, 0, pi);
		}
	}
}
