package com.brirebex.musicclient.widget;

/**
 * Told how far a sliding page has moved.
 */
public interface OnOffsetChangedListener {

    /**
     * @param offset from 0 (first page shown) to 1 (next page shown)
     */
    void onOffsetChanged(float offset);
}
