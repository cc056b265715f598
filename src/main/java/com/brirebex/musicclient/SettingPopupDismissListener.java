/*
 * Hides the activity's sleepMask view whenever the popup is dismissed.
 */
package com.brirebex.musicclient;

import android.view.View;
import android.widget.PopupWindow;

class SettingPopupDismissListener implements PopupWindow.OnDismissListener {

    final ActivitySetting activity;
    SettingPopupDismissListener(ActivitySetting activity){
        this.activity = activity;
    }
    
    @Override
    public void onDismiss() {
        activity.sleepMask.setVisibility(View.INVISIBLE);
    }

}
