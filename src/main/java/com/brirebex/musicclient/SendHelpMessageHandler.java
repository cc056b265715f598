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
                if (activity.totalBlocks != 0) {
                    // bytes are counted in blocks of 16384
                    activity.progressBar.setProgress(progress / 16384 * 100 / activity.totalBlocks);
                } else {
                    activity.progressBar.setProgress(0);
                }
                break;
            case 48:
                activity.micButton.setBackgroundResource(R.drawable.sendhelp_mic_play);
                break;
            case 64:
                activity.micButton.setBackgroundResource(R.drawable.sendhelp_mic_pause);
                break;
            default:
                break;
        }

    }
}
