/*
 * Handler that runs home-screen widget updates for MyWidgetService on its own thread: message 1
 * shows text and arms a 20-second timeout, 3 resets, 4 applies the loaded cover, 5 shows the
 * no-network state, and 2 shows the recording state.
 */
package com.brirebex.musicclient.services;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.Handler;
import android.os.Message;

import com.brirebex.musicclient.MyWidgetProvider;
import com.brirebex.musicclient.R;

class MyWidgetHandler extends Handler {
	final MyWidgetService service;

	MyWidgetHandler(MyWidgetService myWidgetService) {
		this.service = myWidgetService;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		default:
			break;
		case 1:
			try {
				this.service.updateWidget(msg.obj.toString(), true);
				// The timeout task is posted to this same handler and runs 20 s later.
				this.service.handler.postDelayed(this.service.timeoutTask,
						20000L);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 3:
			this.service.resetWidget();
			break;
		case 4:
			// resetWidget runs first when views is null, because the lines below write into views.
			if (this.service.views == null)
				this.service.resetWidget();
			if (this.service.cover != null)
				this.service.views.setImageViewBitmap(R.id.widgetCover,
						this.service.cover);
			else
				this.service.applySkin();
			AppWidgetManager widgetManager = AppWidgetManager
					.getInstance(this.service);
			ComponentName cn = new ComponentName(this.service,
					MyWidgetProvider.class);
			// Pushes the views to every widget instance of MyWidgetProvider at once.
			widgetManager.updateAppWidget(cn, this.service.views);
			break;
		case 5:
			this.service.showNoNetwork();
			break;
		case 2:
			this.service.showRecording(this.service.recording);
		}

	}
}
