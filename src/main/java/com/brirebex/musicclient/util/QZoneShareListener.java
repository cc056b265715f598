/*
 * Turns ShareSDK callbacks for the QZone share into messages on ShareHelper's handler: code 2 on
 * completion, 3 on error and 4 on cancel. Each callback uses the handler directly, so it must be
 * set. Sending through the Handler delivers the result on the handler's own thread.
 */
package com.brirebex.musicclient.util;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

class QZoneShareListener implements PlatformActionListener {
	ShareHelper shareHelper;

	QZoneShareListener(ShareHelper shareHelper) {
		this.shareHelper = shareHelper;
	}

	@Override
	public void onCancel(Platform platform, int action) {
		shareHelper.handler.obtainMessage(4).sendToTarget();
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> result) {
		shareHelper.handler.obtainMessage(2).sendToTarget();
	}

	@Override
	public void onError(Platform platform, int action, Throwable error) {
		shareHelper.handler.obtainMessage(3).sendToTarget();
	}

}
