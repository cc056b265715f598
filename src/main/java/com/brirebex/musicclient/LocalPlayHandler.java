/*
 * Drives the local scan screen from messages. Codes 1 to 5 each store their code in activity.state
 * and update the view. Code 6 only shows a no-data toast and leaves state unchanged; other codes
 * are ignored.
 */
package com.brirebex.musicclient;

import android.os.Handler;
import android.os.Message;

import com.brirebex.musicclient.util.ToastUtil;

class LocalPlayHandler extends Handler {

  final ActivityLocal activity;

  LocalPlayHandler(ActivityLocal activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 1:
        activity.state = 1;
        activity.loadingIcon.startAnimation(activity.scanAnimation);
        break;
      case 2:
        // Every % in the string is replaced by msg.arg1, so arg1 = 12 shows 12 where the % stood.
        activity.state = 2;
        activity.totalText.setText(activity.getString(R.string.local_loaded).replace("%",
            String.valueOf(msg.arg1)));
        break;
      case 3:
        activity.state = 3;
        activity.loadingIcon.clearAnimation();
        activity.finish();
        break;
      case 4:
        activity.state = 4;
        activity.loadingIcon.clearAnimation();
        activity.cancelButton.setText(ToastUtil.getString(activity.getApplicationContext(),
            R.string.local_complete));
        break;
      case 5:
        activity.state = 5;
        break;
      case 6:
        ToastUtil.show(activity.getApplicationContext(), R.string.local_nodata);
        break;
      default:
        break;
    }
  }
}
