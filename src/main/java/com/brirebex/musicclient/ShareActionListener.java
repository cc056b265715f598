package com.brirebex.musicclient;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.brirebex.musicclient.util.ToastUtil;

import java.util.HashMap;

/**
 * Tells the user how the QQ share of a humming result ended. The share screen may already be
 * closing, so the toasts use the application context.
 */
class ShareActionListener implements PlatformActionListener {

	final ActivityShareFuzzy fuzzy;

	ShareActionListener(ActivityShareFuzzy fuzzy) {
		this.fuzzy = fuzzy;
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> result) {
		ToastUtil.showToast(fuzzy.getApplicationContext(), R.string.forward_share_success);
	}

	@Override
	public void onError(Platform platform, int action, Throwable error) {
		ToastUtil.showToast(fuzzy.getApplicationContext(), R.string.forward_share_fail);
	}

	@Override
	public void onCancel(Platform platform, int action) {
	}
}
