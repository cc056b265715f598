package com.brirebex.musicclient.widget;

/**
 * Implemented by callers that must react once the popup has closed.
 */
public interface DismissCallback {
    /**
     * These method will be called after the pop up window closed.
     */
    void onDismiss();
}
