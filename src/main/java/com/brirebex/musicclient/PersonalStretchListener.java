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
        // Action 0 is ACTION_DOWN, 1 is ACTION_UP, 2 is ACTION_MOVE.
        switch (touchEvent.getAction()) {
            case 0:
                this.fragment.scrollOffset = (int) touchEvent.getRawY();
                break;
            case 1:
                PersonalCollapseTask task = new PersonalCollapseTask(this.fragment);
                task.execute();
                break;
            case 2:
                // Zero means no down position was recorded, so the first move sets the start
                // point.
                if (this.fragment.scrollOffset == 0) {
                    this.fragment.scrollOffset = (int) touchEvent.getRawY();
                }

                // Stretch the header by a third of the drag distance
                int distance = (int) (touchEvent.getRawY() - (float) this.fragment.scrollOffset);
                // The header grows by a third of the drag, capped below twice topBgHeight.
                // Example: topBgHeight 300 and a 150 px drag give height 350.
                if (distance > 0 && distance / 3 < this.fragment.topBgHeight) {
                    layoutParams = this.fragment.frameLayoutParams;
                    layoutParams.height = distance / 3 + this.fragment.topBgHeight;
                    this.fragment.frameLayout.setLayoutParams(this.fragment.frameLayoutParams);
                }
                break;
        }

        // Returning false lets the view also handle the touch itself.
        return false;
    }

}
