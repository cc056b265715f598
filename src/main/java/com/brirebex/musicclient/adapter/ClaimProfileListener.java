/*
 * Click handler that opens another user's profile for one claim row, using the owning ClaimAdapter
 * and a row index.
 */
package com.brirebex.musicclient.adapter;

import android.view.View;

import com.brirebex.musicclient.ActivityOthers;

class ClaimProfileListener implements View.OnClickListener {
    final ClaimAdapter adapter;
    private final int position;

    ClaimProfileListener(ClaimAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The claim is looked up at click time, so the index must still be valid in
        // adapter.claims.
        ActivityOthers.start(adapter.context, adapter.claims.get(position).getUid(),
                adapter.claims.get(position).getNickname(),
                adapter.claims.get(position).getPhotoUrl(), false);
    }
}
