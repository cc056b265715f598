package com.brirebex.musicclient.event.listener;

/**
 * Result listener of RecognizeThread, which recognises a stored recording again. The calls come on
 * the thread's own thread, not the UI thread.
 */
public interface OnPlaybackStateListener {

    /**
     * Recognition starts.
     */
    void onStart();

    /**
     * @param json the recognition reply as it came from the server
     */
    void onResult(String json);

    /**
     * @param info what went wrong, e.g. "time out"
     */
    void onError(String info);
}
