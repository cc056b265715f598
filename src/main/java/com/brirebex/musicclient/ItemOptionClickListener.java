/*
 * Calls the adapter's cancelDownload with the view holder captured at construction whenever the
 * option view in that row is clicked.
 */
package com.brirebex.musicclient;

import android.view.View;

class ItemOptionClickListener implements View.OnClickListener {

    final AppListAdapter holder;
    private final ViewHolder item;
    
    ItemOptionClickListener(AppListAdapter holder, ViewHolder viewHolder){
        this.holder = holder;
        this.item = viewHolder;
    }
    
    @Override
    public void onClick(View view) {
        holder.cancelDownload(item);
    }

}
