package com.brirebex.musicclient;

import com.brirebex.musicclient.widget.ActivitySettingCallback;

class SettingCallbackAdapter implements ActivitySettingCallback {

    final ActivitySetting activity;
    
    SettingCallbackAdapter(ActivitySetting activity){
        this.activity = activity;
    }
    
    @Override
    public void onCanceled() {
    }


    @Override
    public void onItemSelected(int id, int index) {
        activity.startSleepMode(index);
        
    }

}
