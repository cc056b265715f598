package com.brirebex.musicclient.adapter;

import android.view.View;

import com.brirebex.musicclient.ActivityOthers;
import com.brirebex.musicclient.orm.social.OrmClaim;

/**
 * Opens a claim's user profile; reads the claim list at click time, so it breaks if the list
 * shrinks after binding.
 */
class ClaimProfileListener implements View.OnClickListener {
    final ClaimAdapter adapter;
    private final int position;

    ClaimProfileListener(ClaimAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ActivityOthers.start(adapter.context, ((OrmClaim) adapter.claims.get(position)).getUid(),
                ((OrmClaim) adapter.claims.get(position)).getNickname(),
                ((OrmClaim) adapter.claims.get(position)).getPhotoUrl(), false);
    }
}
