/*
 * Starts the activity's sleep mode with the index chosen in the PopupWindowSleep timer. Cancelling
 * the popup does nothing.
 */
package com.brirebex.musicclient;

import com.brirebex.musicclient.widget.PopupWindowSleep;

class SettingCallbackAdapter implements PopupWindowSleep.OnTimeSetListener {

    final ActivitySetting activity;
    
    SettingCallbackAdapter(ActivitySetting activity){
        this.activity = activity;
    }
    
    @Override
    public void onTimeSetCancel() {
    }


    @Override
    public void onTimeSet(int id, int index) {
        activity.startSleepMode(index);
        
    }

}
