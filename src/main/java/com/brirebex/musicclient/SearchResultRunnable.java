/*
 * Only while the message fragment is refreshing and the keyword is non-empty, parses the keyword
 * into tracks and saves them to history, as one track or as several. It then calls
 * deleteOutlineAndRefresh and closes the progress dialog if it is showing.
 */
package com.brirebex.musicclient;

import android.text.TextUtils;

import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.d.a.recognition.TrackParser;

class SearchResultRunnable implements Runnable {
    final FragmentMessage fragment;
    private final String keyword;

    SearchResultRunnable(FragmentMessage fragment, String keyword) {
        this.fragment = fragment;
        this.keyword = keyword;
    }

    public void run() {
        // Otherwise nothing happens, and the dialog is left as it is.
        if (this.fragment.refreshing && !TextUtils.isEmpty(this.keyword)) {
            BelletoMusicTrack[] results = TrackParser.parseTracks(this.keyword);
            if (results != null) {
                // Only a length of exactly 1 takes the single path, so an empty array goes to
                // saveTracksHistory as well; a null result saves nothing but still refreshes.
                switch (results.length) {
                    case 1:
                        this.fragment.saveTrackHistory(results[0], this.keyword);
                        break;
                    default:
                        this.fragment.saveTracksHistory(results, this.keyword);
                }
            }

            this.fragment.deleteOutlineAndRefresh();
            if (this.fragment.progressDialog.isShowing()) {
                this.fragment.progressDialog.dismiss();
            }
        }

    }

}
