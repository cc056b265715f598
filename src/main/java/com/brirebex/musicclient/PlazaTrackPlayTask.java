/*
 * Runnable that saves tracks in the plaza fragment with their keyword. Exactly one track goes to
 * saveSingleResult, and any other count, zero included, goes to saveFuzzyResult.
 */
package com.brirebex.musicclient;

import com.brirebex.musicclient.record.BelletoMusicTrack;

class PlazaTrackPlayTask implements Runnable {
  final FragmentPlazaNew fragment;
  private final BelletoMusicTrack[] tracks;
  private final String kw;

  PlazaTrackPlayTask(FragmentPlazaNew plaza, BelletoMusicTrack[] tks, String keyword) {
    fragment = plaza;
    tracks = tks;
    kw = keyword;
  }

  @Override
  public void run() {
    if (tracks.length == 1) {
      fragment.saveSingleResult(tracks[0], kw);
      return;
    }
    fragment.saveFuzzyResult(tracks, kw);
  }

}
