/*
 * Adapter that feeds the sleep-timer list in SleepModePopup from a plain string array, with one
 * TextView row per entry. Each new row gets a SleepTimerViewHolder and SleepTimerItemClickListener
 * pair as its tag and click handler. Recycled rows keep that pair and only have their position and
 * text rewritten, so a click reports the row's current index.
 */
package com.brirebex.musicclient.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirebex.musicclient.R;

class SleepTimerAdapter extends BaseAdapter {

    final SleepModePopup dialog;

    private Context context;
    private String[] items;

    public SleepTimerAdapter(SleepModePopup dialog2, Context context2, String[] items2) {
        dialog = dialog2;
        context = context2;
        items = items2;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Holder and listener are created only when a row is first inflated and stay with it
        // through recycling.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_sleep, parent, false);
            SleepTimerViewHolder holder = new SleepTimerViewHolder(dialog);
            holder.clickListener = new SleepTimerItemClickListener(this, holder);
            convertView.setTag(holder);
            convertView.setOnClickListener(holder.clickListener);
        }
        // The cast requires the row layout's root to be a TextView; the holder's position is then
        // refreshed on every bind.
        TextView textView = (TextView) convertView;
        ((SleepTimerViewHolder) convertView.getTag()).position = position;
        textView.setText(items[position]);
        // Color and size are set again on each bind so recycled rows look the same.
        textView.setTextColor(context.getResources().getColor(R.color.more_sleep_item_font_nor));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

        return convertView;
    }

}
