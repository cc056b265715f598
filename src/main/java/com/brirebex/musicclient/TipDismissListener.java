package com.brirebex.musicclient;

import android.view.View;
import android.widget.PopupWindow;

class TipDismissListener implements PopupWindow.OnDismissListener {
	final ActivityComment activity;
	TipDismissListener(ActivityComment act) {
		activity = act;
	}

	@Override
	public void onDismiss() {
		// Hides the dimmed background shown behind the tip popup.
		activity.findViewById(R.id.tip_bg).setVisibility(View.GONE);
	}
}
