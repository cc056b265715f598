/*
 * Delivers the outcome of identifying a keyword to the history fragment. Parsed tracks go to
 * saveSingleResult when there is exactly one and to saveFuzzyResult otherwise. Identification is
 * then ended and the progress dialog is closed.
 */
package com.brirebex.musicclient;

import android.text.TextUtils;

import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.record.TrackParser;

class HistoryIdentifyResultTask implements Runnable {
  final FragmentToHistory history;

  private final String keyword;

  HistoryIdentifyResultTask(FragmentToHistory fragmentToHistory, String kw) {
    history = fragmentToHistory;
    keyword = kw;
  }

  @Override
  public void run() {
    // Does nothing once identifying is cleared or when the keyword is null or empty. A null parse
    // result skips saving but still ends identification.
    if (history.identifying && !TextUtils.isEmpty(keyword)) {
      BelletoMusicTrack[] tracks = TrackParser.parse(keyword);
      if (tracks != null) {
        switch (tracks.length) {
          case 1:
            history.saveSingleResult(tracks[0], keyword);
            break;
          // An empty array also lands here and is saved as a fuzzy result.
          default:
            history.saveFuzzyResult(tracks, keyword);
            break;
        }

      }
      history.finishIdentify();
      if (history.progressDialog.isShowing()) {
        history.progressDialog.dismiss();
      }
    }
  }
}
