package com.brirebex.musicclient;

import android.view.View;

/**
 * Click listener that closes the given MusicItemActivity.
 */
class FinishClickListener implements View.OnClickListener {

    final MusicItemActivity activity;

    FinishClickListener(MusicItemActivity musicItemActivity) {
        activity = musicItemActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
