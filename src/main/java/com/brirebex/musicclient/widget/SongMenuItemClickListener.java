/*
 * Item click handler for the song menu list in AddToPlaylistDialog.
 */
package com.brirebex.musicclient.widget;

import android.view.View;
import android.widget.AdapterView;

class SongMenuItemClickListener implements AdapterView.OnItemClickListener {

    final AddToPlaylistDialog popup;

    SongMenuItemClickListener(AddToPlaylistDialog dialog) {
        popup = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or beyond songMenus.size() are the footer; with two menus, position 2 opens
        // the create panel, while 0 or 1 adds the tracks to that menu and closes the window.
        if (position >= popup.songMenus.size()) {
            // 新建歌单操作
            popup.showNewPopup();
        } else {
            // 将选中的歌曲添加至当前position歌单
            popup.addTracksToSongMenu(popup.songMenus.get(position).getKey());
            popup.popupWindow.dismiss();
        }
    }

}
