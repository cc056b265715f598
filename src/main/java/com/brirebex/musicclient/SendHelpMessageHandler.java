/*
 * Updates the help-sending screen from messages posted to this handler. what 32 carries an Integer
 * progress count, while 48 and 64 switch the microphone image to its play and pause drawables.
 * Other codes are ignored.
 */
package com.brirebex.musicclient;

import android.os.Handler;
import android.os.Message;

class SendHelpMessageHandler extends Handler {
    final ActivitySendHelp activity;

    SendHelpMessageHandler(ActivitySendHelp activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 32:
                int progress = (Integer)msg.obj;
                // A zero duration sets progress to 0 instead of dividing. For example, progress
                // 163840 gives 10 blocks, times 100 is 1000, and a duration of 50 yields 20.
                if (activity.duration != 0) {
                    // bytes are counted in blocks of 16384
                    activity.progressView.setProgress(progress / 16384 * 100 / activity.duration);
                } else {
                    activity.progressView.setProgress(0);
                }
                break;
            case 48:
                activity.micImage.setBackgroundResource(R.drawable.sendhelp_mic_play);
                break;
            case 64:
                activity.micImage.setBackgroundResource(R.drawable.sendhelp_mic_pause);
                break;
            default:
                break;
        }

    }
}
