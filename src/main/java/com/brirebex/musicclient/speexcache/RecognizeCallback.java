/*
 * Listener contract for reporting playback state changes, progress and error text.
 */
package com.brirebex.musicclient.speexcache;

public interface RecognizeCallback {
    void onPause2();

    void onPlayComplete();

    void onPlayError(String error);

    void onPlayStart(String url);

    void onProgress(int max);

    void onResume2();

    void onPlayStop();
}
