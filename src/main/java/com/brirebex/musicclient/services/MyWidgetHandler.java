package com.brirebex.musicclient.services;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.Handler;
import android.os.Message;

import com.brirebex.musicclient.MyWidgetProvider;
import com.brirebex.musicclient.R;

class MyWidgetHandler extends Handler {
	final MyWidgetService service;

	MyWidgetHandler(MyWidgetService paramMyWidgetService) {
		this.service = paramMyWidgetService;
	}

	@Override
	public void handleMessage(Message paramMessage) {
		switch (paramMessage.what) {
		default:
			break;
		case 1:
			try {
				this.service.updateWidget(paramMessage.obj.toString(), true);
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
