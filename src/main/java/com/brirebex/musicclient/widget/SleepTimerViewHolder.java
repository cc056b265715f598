/*
 * Per-row tag for the sleep-timer list, holding the bound position and the click listener reused
 * when the row is recycled.
 */
package com.brirebex.musicclient.widget;

import android.view.View;

class SleepTimerViewHolder {

    final SleepModePopup dialog;

    int position;
    View.OnClickListener clickListener;

    SleepTimerViewHolder(SleepModePopup dialog) {
        this.dialog = dialog;
    }
}
