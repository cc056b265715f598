/*
 * Hands a track search result back to the MV plaza fragment: exactly one track goes to
 * saveSingleResult with its keyword, while any other count, zero included, goes to onTracksFound.
 */
package com.brirebex.musicclient;

import com.brirebex.musicclient.record.BelletoMusicTrack;

class PlazaMvPlayRunnable implements Runnable {
    final FragmentPlazaMV fragment;
    private final BelletoMusicTrack[] tracks;
    private final String keyword;

    PlazaMvPlayRunnable(FragmentPlazaMV fragment, BelletoMusicTrack[] tracks, String keyword) {
        this.fragment = fragment;
        this.tracks = tracks;
        this.keyword = keyword;
    }

    public void run() {
        if (this.tracks.length == 1) {
            this.fragment.saveSingleResult(this.tracks[0], this.keyword);
        } else {
            this.fragment.onTracksFound(this.tracks, this.keyword);
        }

    }

}
