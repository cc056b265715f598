/*
 * Stretches the artist screen's header frame while the finger pulls the list down from its top,
 * and starts HeightAnimTask when the finger lifts. Down and up events are left for the list to
 * handle, and move events are consumed. When there are no tracks, every touch passes straight
 * through.
 */
package com.brirebex.musicclient;

import android.view.MotionEvent;
import android.view.View;

import com.brirebex.musicclient.util.LogUtil;

class ArtistTouchListener implements android.view.View.OnTouchListener {

    final ActivityArtistRecommend activity;

    ArtistTouchListener(ActivityArtistRecommend recommendActivity) {
        activity = recommendActivity;
    }

    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = false;
        // With an empty track list this returns false for every event, so the list handles them
        // alone.
        if (activity.tracks.length != 0) {
            switch (event.getAction()) {
            // Records the starting Y.
            case MotionEvent.ACTION_DOWN:
                activity.scrollOffset = event.getRawY();
                break;

            // Animates the header back to its normal height.
            case MotionEvent.ACTION_UP:
                new HeightAnimTask(activity).execute(new Void[0]);
                break;

            // The header stretches only while the list is scrolled to the top.
            case MotionEvent.ACTION_MOVE:
                if (activity.getListScrollY() == 0) {
                    // A scrollOffset of 0 means no start was recorded, for example when the list
                    // reached the top during the drag, so this move becomes the start.
                    if (activity.scrollOffset == 0.0F) {
                        activity.scrollOffset = event.getRawY();
                    }
                    float rawY = event.getRawY();
                    float disY = rawY - activity.scrollOffset;
                    LogUtil.error(activity.tag, "disY:" + disY + "//downy:" + rawY);
                    // pulling down stretches the header by a third of the finger movement
                    if (disY > 0.0F) {
                        activity.frameParams.height = (int) (disY / 3.0F + activity.frameHeight);
                    } else {
                        // Pushing up shrinks the header one to one: with frameHeight 300, a finger
                        // 60 px above the start gives 240, and 90 px below gives 330.
                        activity.frameParams.height = (int) (disY + activity.frameHeight);
                    }
                    if (activity.frameParams.height > 0) {
                        activity.frame.setLayoutParams(activity.frameParams);
                    } else {
                        activity.frameParams.height = 0;
                        activity.frame.setLayoutParams(activity.frameParams);
                    }
                }
                // A true result keeps the event from the view's own onTouchEvent, even while the
                // list is not at its top.
                handled = true;
                break;

            default:
                break;
            }
        }
        return handled;
    }
}
