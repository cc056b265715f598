package com.d.a.recognition;

import com.brirebex.musicclient.record.BelletoMusicTrack;

/**
 * Receives the events of a recognition.
 */
public interface RecognitionListener {

  /** Called with the recognized tracks and the session id. */
  void onResult(BelletoMusicTrack[] results, String sid);

  /** Called with an error code and its detail. */
  void onError(int errorCode, String errDetail);

  void onStop2();

  boolean isCancelled();

  /** Called with the current progress. */
  void onProgress(double progressPer);
}
