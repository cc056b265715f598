package com.brirebex.musicclient;

import android.view.View;

/**
 * A tap on an app's row opens its detail page through the adapter.
 */
class ItemClickListener2 implements View.OnClickListener {
    final AppListAdapter adapter;
    private final ViewHolder item;

    ItemClickListener2(AppListAdapter adapter, ViewHolder item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        adapter.openAppDetail(item);
    }
}
