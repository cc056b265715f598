/*
 * Message handler that drives the floating player window of FloatWindowService: messages 200 and
 * 202 show it, 201 removes it and stops the service, and 0 and 8 start and stop its animation. The
 * showing flag is shared with the service and guards the window manager, since adding a view that
 * is already attached fails.
 */
package com.brirebex.musicclient.services;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.brirebex.musicclient.player.PlayerDispatcher;

class FloatWindowHandler extends Handler {
	final FloatWindowService service;

	FloatWindowHandler(FloatWindowService floatWindowService) {
		this.service = floatWindowService;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		default:
			return;
		case 202:
			this.service.refreshView();
			// Unlike message 200, this path neither checks app visibility nor registers the player
			// listener.
			if (!this.service.showing) {
				FloatWindowService.windowManager.addView(this.service.floatView,
						FloatWindowService.layoutParams);
				this.service.showing = true;
			}
			break;
		case 8:
			if (this.service.animView.getVisibility() == View.VISIBLE) {
				this.service.animView.clearAnimation();
				this.service.animView.setVisibility(View.GONE);
			}
			break;
		case 0:
			this.service.refreshView();
			this.service.animView.setVisibility(View.VISIBLE);
			this.service.animView.startAnimation(this.service.animation);
			break;
		case 200:
			// Skip when the window is already up or when the app itself is in front.
			if (this.service.showing || this.service.isAppVisible())
				return;
			this.service.refreshView();
			// Registers the service for player callbacks under request code 2, which message 201
			// cancels.
			PlayerDispatcher.getInstance().addListener(this.service, 2);
			FloatWindowService.windowManager.addView(this.service.floatView,
					FloatWindowService.layoutParams);
			this.service.showing = true;
			break;
		case 201:
			if (this.service.showing) {
				FloatWindowService.windowManager.removeView(this.service.floatView);
				PlayerDispatcher.getInstance().cancelRequest(2);
				this.service.showing = false;
			}
			// The service stops even when the window was never shown.
			this.service.stopSelf();
		}
	}
}
