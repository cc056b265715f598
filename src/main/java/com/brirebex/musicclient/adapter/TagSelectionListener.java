/*
 * Callback reporting how many tags SelectableTagAdapter currently has picked.
 */
package com.brirebex.musicclient.adapter;

public interface TagSelectionListener {
    void onCountChanged(int length);
}
