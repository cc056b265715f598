/*
 * Click handler for one sleep-timer row: it stores the row's index as the popup's selection,
 * dismisses the popup, then reports the choice to the popup's listener.
 */
package com.brirebex.musicclient.widget;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

class SleepTimerItemClickListener implements View.OnClickListener {

    final SleepTimerAdapter adapter;
    private final SleepTimerViewHolder holder;

    SleepTimerItemClickListener(SleepTimerAdapter adapter2, SleepTimerViewHolder holder2) {
        adapter = adapter2;
        holder = holder2;
    }

    @Override
    public void onClick(View v) {
        // The position is read at click time from the holder, which getView updates on each bind.
        adapter.dialog.selectedIndex = holder.position;
        adapter.dialog.popup.dismiss();
        if (adapter.dialog.listener != null) {
            // A non-negative index calls onSelected with that index and the matching string from
            // the popup's items array and logs an analytics event; a negative index calls onCancel
            // instead.
            if ((adapter.dialog.selectedIndex >= 0)) {
                adapter.dialog.listener.onSelected(adapter.dialog.selectedIndex, adapter.dialog.items[adapter.dialog.selectedIndex]);
                MobclickAgent.onEvent(adapter.dialog.context, "more_sleep");
            } else {
                adapter.dialog.listener.onCancel();
            }
        }
    }
}
