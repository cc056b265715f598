/*
 * Host hooks for taps on a help row, its avatar and its playback area.
 */
package com.brirebex.musicclient.adapter;

public interface UserHelpCallback {
    void onItemClick(int position);
    void onAvatarClick(int position);
    void onBottomClick(UserHelpViewHolder holder, int position);
}
