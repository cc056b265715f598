/*
 * Starts the download for the single ViewHolder captured at construction, so each row needs its
 * own listener instance.
 */
package com.brirebex.musicclient;

import android.view.View;

class ItemClickListener
implements View.OnClickListener
{
    final AppListAdapter host;
    private final ViewHolder item;

    ItemClickListener(AppListAdapter host, ViewHolder item)
    {
        this.host = host;
        this.item = item;
    }

    public void onClick(View v)
    {
        this.host.startDownload(this.item);
    }
}
