/*
 * Lets the user stretch FragmentPersonal's header by dragging down. A press records the start Y,
 * each move sets frameLayout's height to topBgHeight plus a third of the drag, and a release
 * starts PersonalCollapseTask. It returns false, so the view still gets the events.
 */
package com.brirebex.musicclient;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

class PersonalStretchListener implements View.OnTouchListener {
    final FragmentPersonal fragment;

    PersonalStretchListener(FragmentPersonal fragment) {
        this.fragment = fragment;
    }

    public boolean onTouch(View view, MotionEvent touchEvent) {
        LinearLayout.LayoutParams layoutParams;
        switch (touchEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.fragment.scrollOffset = (int) touchEvent.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                new PersonalCollapseTask(this.fragment).execute();
                break;
            case MotionEvent.ACTION_MOVE:
                // A scrollOffset of 0 means no start point is known, so the first move becomes the
                // start.
                if (this.fragment.scrollOffset == 0) {
                    this.fragment.scrollOffset = (int) touchEvent.getRawY();
                }

                // Stretch the header by a third of the drag distance
                int distance = (int) (touchEvent.getRawY() - (float) this.fragment.scrollOffset);
                // Example: with topBgHeight 300, a 150 px drag gives a height of 350. Drags of 900
                // px or more, and upward drags, leave the height as it was, so the header stays
                // under 600.
                if (distance > 0 && distance / 3 < this.fragment.topBgHeight) {
                    layoutParams = this.fragment.frameLayoutParams;
                    layoutParams.height = distance / 3 + this.fragment.topBgHeight;
                    this.fragment.frameLayout.setLayoutParams(this.fragment.frameLayoutParams);
                }
                break;
        }

        return false;
    }

}
