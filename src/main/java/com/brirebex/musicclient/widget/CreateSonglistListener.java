/*
 * Creates a new song menu from the dialog's name field. An empty name or one already in use is
 * refused with a toast. Otherwise the menu is saved, appended to the dialog's list and shown,
 * addTracksToSongMenu is called with its key, and the popup is closed.
 */
package com.brirebex.musicclient.widget;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.brirebex.musicclient.R;
import com.brirebex.musicclient.orm.playlist.OrmSongMenu;
import com.brirebex.musicclient.util.ToastUtil;

class CreateSonglistListener implements View.OnClickListener {
    final AddToPlaylistDialog dialog;
    private EditText nameInput;

    CreateSonglistListener(AddToPlaylistDialog dialog, EditText nameInput) {
        this.dialog = dialog;
        this.nameInput = nameInput;
    }

    @Override
    public void onClick(View v) {
        String menuName = nameInput.getText().toString();
        if (!TextUtils.isEmpty(menuName)) {
            // A count other than zero means a menu with this name exists, so duplicates are
            // refused here.
            if (dialog.playlistHelper.getSonglistCountForName(menuName) == 0) {
                OrmSongMenu menu = new OrmSongMenu();
                menu.setDuration(System.currentTimeMillis());
                menu.setName(nameInput.getText().toString());
                menu.setNum(0);
                // The key is built from the creation time; for example, a duration of 1000 gives
                // "singername1000".
                menu.setKey("singername" + menu.getDuration());
                dialog.playlistHelper.saveSonglist(menu);
                dialog.songMenus.add(menu);
                dialog.adapter.notifyDataSetChanged();
                dialog.addTracksToSongMenu(menu.getKey());
                dialog.popupWindow.dismiss();
            } else {
                ToastUtil.show(dialog.context, R.string.songmenu_had_songmenu);
            }
        } else {
            ToastUtil.show(dialog.context, R.string.songmenu_name_null);
        }
    }
}
