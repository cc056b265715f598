/*
 * A message with what 0 makes the MV plaza fragment dispatch state 0; any other what value is
 * passed to formatDuration and shown in the auto text view, but only while the auto checkbox is
 * checked.
 */
package com.brirebex.musicclient;

import android.os.Handler;
import android.os.Message;

import com.brirebex.musicclient.util.TimeUtils;

class PlazaMvHandler extends Handler {
    final FragmentPlazaMV fragment;

    PlazaMvHandler(FragmentPlazaMV fragment) {
        this.fragment = fragment;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int what;
        if ((what = msg.what) == 0) {
            this.fragment.dispatchState(0);
        } else if (this.fragment.autoCheckBox.isChecked()) {
            this.fragment.autoText.setText(TimeUtils.formatDuration(what));
        }

    }

}
