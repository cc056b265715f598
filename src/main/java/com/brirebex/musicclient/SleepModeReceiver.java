/*
 * Shows the sleep-mode countdown on the settings screen from sleep_mode_broadcast intents. It
 * formats the curTime extra into sleepTimeText and makes that text visible. Intents with other
 * actions are ignored.
 */
package com.brirebex.musicclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.brirebex.musicclient.util.TimeUtils;

class SleepModeReceiver extends BroadcastReceiver
{
    final ActivitySetting setting;

    SleepModeReceiver(ActivitySetting setting)
    {
        this.setting = setting;
    }

    public void onReceive(Context context, Intent intent)
    {
        if (intent.getAction().equals("sleep_mode_broadcast"))
        {
            // A missing extra reads as 0.
            int remaining = intent.getIntExtra("curTime", 0);
            // A value of 1000 ends the countdown, so stop listening
            if (remaining == 1000)
            {
                // Unregistering throws if the receiver is no longer registered. The error is only
                // printed, and the time is still shown below.
                try
                {
                    this.setting.unregisterReceiver(this);
                    this.setting.sleepReceiver = null;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            this.setting.sleepTimeText.setText(TimeUtils.formatDuration(remaining));
            this.setting.sleepTimeText.setVisibility(View.VISIBLE);
        }
    }
}
