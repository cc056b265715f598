/*
 * Deletes the row at its stored index from the adapter's list and redraws.
 */
package com.brirebex.musicclient.adapter;

import android.view.View;

class LoginInfoRemoveListener implements View.OnClickListener {
    final LoginInfoAdapter adapter;
    private final int position;

    LoginInfoRemoveListener(LoginInfoAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Removing index 1 from [a, b, c] leaves [a, c], and c rebinds at index 1.
        adapter.items.remove(position);
        adapter.notifyDataSetChanged();
    }
}
