package com.brirebex.musicclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.brirebex.musicclient.util.TimeUtils;

/**
 * Listens for the sleep countdown broadcast and shows each tick's remaining time on the settings
 * screen.
 */
class SleepModeReceiver extends BroadcastReceiver
{
    final ActivitySetting setting;

    SleepModeReceiver(ActivitySetting paramActivitySetting)
    {
        this.setting = paramActivitySetting;
    }

    public void onReceive(Context paramContext, Intent paramIntent)
    {
        if (paramIntent.getAction().equals("sleep_mode_broadcast"))
        {
            int i = paramIntent.getIntExtra("curTime", 0);
            // A value of 1000 ends the countdown, so stop listening
            if (i == 1000)
            {
                try
                {
                    // Throws if the receiver is no longer registered; the catch keeps that from
                    // crashing the UI.
                    this.setting.unregisterReceiver(this);
                    this.setting.sleepReceiver = null;
                }
                catch (Exception localException)
                {
                    localException.printStackTrace();
                }
            }
            this.setting.sleepTimeText.setText(TimeUtils.formatDuration(i));
            this.setting.sleepTimeText.setVisibility(View.VISIBLE);
        }
    }
}
