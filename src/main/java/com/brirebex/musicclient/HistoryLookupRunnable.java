/*
 * Runs after a recognition result arrives, and only while identifying is set and the path is
 * non-empty. It parses tracks from the path and saves one track as a plain history entry or
 * several as a fuzzy entry. It then removes the current outline and closes the progress dialog if
 * it is showing.
 */
package com.brirebex.musicclient;

import android.text.TextUtils;

import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.d.a.recognition.TrackParser;

class HistoryLookupRunnable implements Runnable {

  private final String path;
  final ActivityHistory history;

  HistoryLookupRunnable(ActivityHistory history, String path) {
    this.history = history;
    this.path = path;
  }

  @Override
  public void run() {
    if (history.identifying && !TextUtils.isEmpty(path)) {
      BelletoMusicTrack[] tracks = TrackParser.parseTracks(path);
      if (tracks != null) {
        // An empty array falls to the default branch and is saved as fuzzy; a null result saves
        // nothing but still cleans up.
        switch (tracks.length) {
          case 1:
            history.saveTrackHistory(tracks[0], path);
            break;
          default:
            history.saveFuzzyHistory(tracks, path);
            break;
        }
      }
      history.deleteCurrentOutline();
      if (history.progressDialog.isShowing()) {
        history.progressDialog.dismiss();
      }
    }
  }
}
