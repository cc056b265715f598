/*
 * Bottom popup that adds one or more tracks to a saved song menu, or switches to a form for
 * creating a new one. The constructor loads all song menus from the PlaylistHelper into songMenus,
 * which backs the list adapter, and appends a footer row for creating a menu. showForTrack or
 * showForTracks fills selectedTracks and opens the picker panel. A tap on a menu row goes through
 * SongMenuItemClickListener to addTracksToSongMenu, and a tap on the footer calls showNewPopup.
 * Closing the window reaches the DismissCallback through SongMenuPopupDismissListener.
 */
package com.brirebex.musicclient.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.brirebex.musicclient.R;
import com.brirebex.musicclient.orm.playlist.OrmSongMenu;
import com.brirebex.musicclient.orm.playlist.OrmSongMenuSongs;
import com.brirebex.musicclient.orm.playlist.PlaylistHelper;
import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class AddToPlaylistDialog implements View.OnClickListener {

    private View contentView;// popupWindow窗口布局
    PopupWindow popupWindow;// popupWindow
    /**
     * Picker panel holding the menu list; it and newSongMenuLayout are toggled so that one of them
     * is visible at a time.
     */
    private LinearLayout addSongMenuLayout;
    private LinearLayout newSongMenuLayout;
    SongMenuAdapter adapter;
    /**
     * Tracks waiting to be added; each show call clears and refills this list.
     */
    private List<BelletoMusicTrack> selectedTracks;
    /**
     * Menus are loaded once in the constructor and shared with the adapter, so any list position
     * below songMenus.size() maps directly to an entry here.
     */
    List<OrmSongMenu> songMenus;
    PlaylistHelper playlistHelper;
    Context context;
    /**
     * May stay null; it is checked before each use, both after adding tracks and when the window
     * is dismissed.
     */
    DismissCallback callback;

    public AddToPlaylistDialog(Context ctx, PlaylistHelper helper) {
        this.context = ctx;

        this.selectedTracks = new ArrayList<BelletoMusicTrack>();
        contentView = LayoutInflater.from(ctx).inflate(R.layout.pop_single_songmenu, null);

        // The popup is focusable so the create form's EditText can take keyboard input, and the
        // empty background drawable lets touches outside the content dismiss the window.
        popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.AnimationSleep);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new SongMenuPopupDismissListener(this));
        // 初始化点击事件
        addSongMenuLayout = (LinearLayout) contentView.findViewById(R.id.linear_addsongmenu);
        newSongMenuLayout = (LinearLayout) contentView.findViewById(R.id.linear_newsongmenu);

        TextView cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(this);

        // 声明控件
        ListView listview = (ListView) contentView.findViewById(R.id.listview);
        // 数据
        songMenus = new ArrayList<OrmSongMenu>();
        // 赋值给全局
        this.playlistHelper = helper;
        // 查询出所有的歌单
        List<OrmSongMenu> allSonglist = this.playlistHelper.getAllSonglist();
        // A null or empty result leaves songMenus empty, so the list shows only the footer row.
        if (allSonglist != null && allSonglist.size() > 0) {
            songMenus.addAll(allSonglist);
        }
        // 底部布局
        View footView = LayoutInflater.from(ctx).inflate(R.layout.item_pop_single_songmenu_new, null);

        // The footer sits after every menu, so its position equals songMenus.size(); with three
        // menus, rows 0 to 2 are menus and row 3 is the footer.
        listview.addFooterView(footView);

        adapter = new SongMenuAdapter(this, ctx, songMenus);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new SongMenuItemClickListener(this));

    }

    /**
     * Puts a suggested name in the edit field, wires the create and cancel buttons, raises the
     * keyboard, and swaps the picker panel for the create panel.
     */
    final void showNewPopup() {
        LogUtil.error("showNewPop", "showNewPop");
        final EditText edit = (EditText) contentView.findViewById(R.id.edit);
        String name = "";
        // The suggestion is the localized prefix plus the _id of the last loaded menu, so a last
        // menu with id 7 gives the prefix followed by 7; with no menus it is the prefix alone.
        if (songMenus.size() > 0) {
            name = context.getResources().getString(R.string.songmenu_add_songmenu) + songMenus.get(songMenus.size() - 1).get_id();
        } else {
            name = context.getResources().getString(R.string.songmenu_add_songmenu);
        }
        edit.setText(name);
        edit.setSelection(name.length());
        final Button btn_create = (Button) contentView.findViewById(R.id.btn_sure);
        Button btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
        btn_create.setOnClickListener(new CreateSonglistListener(this, edit));
        btn_cancel.setOnClickListener(new DismissClickListener(this));

        // 显示键盘
        edit.requestFocus();
        // toggleSoftInput shows the keyboard when it is hidden, so the focused name field can be
        // typed into at once.
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        addSongMenuLayout.setVisibility(View.GONE);
        newSongMenuLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Saves each selected track into the menu whose key is menuKey, showing one toast per track
     * for either success or a duplicate, then notifies the callback once.
     */
    void addTracksToSongMenu(String menuKey) {
        boolean alreadyHaveSong = false;
        for (BelletoMusicTrack track : selectedTracks) {
            alreadyHaveSong = false;
            // Duplicates are matched on title and singer only, so the same song stored at another
            // path still counts as already present.
            if (playlistHelper.isSongInList(menuKey, track.getTitle(), track.getSinger())) {
                alreadyHaveSong = true;

            }
            if (alreadyHaveSong) {
                ToastUtil.show(context, R.string.songmenusongs_hadsong);
                continue;
            }

            // A menu with no owner is marked as the user's own before a song goes into it.
            if (!playlistHelper.isSonglistHaveOwner(menuKey)) {
                playlistHelper.setSonglistOwnerMine(menuKey);
            }

            OrmSongMenuSongs songMenuSongs = new OrmSongMenuSongs();
            songMenuSongs.setAlbum(track.getAlbum());
            songMenuSongs.setKey(menuKey);

            songMenuSongs.setMusic_path(track.getMusicPath());
            songMenuSongs.setMd5(track.getMd5());

            songMenuSongs.setSinger(track.getSinger());
            songMenuSongs.setTime(System.currentTimeMillis());
            songMenuSongs.setTitle(track.getTitle());

            playlistHelper.saveSongMenuSong(songMenuSongs);

            MobclickAgent.onEvent(context, "single_add_songmenu");

            ToastUtil.show(context, R.string.dosuccess);

            ToastUtil.updateSonglist(playlistHelper, menuKey);
        }

        // This runs even when every track was skipped as a duplicate.
        if (null != callback) {
            callback.onDismiss();
        }
    }

    public void showForTrack(BelletoMusicTrack track) {
        selectedTracks.clear();
        selectedTracks.add(track);
        addSongMenuLayout.setVisibility(View.VISIBLE);
        newSongMenuLayout.setVisibility(View.GONE);
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    public void setCallback(DismissCallback dismissCallback) {
        callback = dismissCallback;
    }

    /**
     * An empty list returns without showing anything, while a null list throws
     * NullPointerException here.
     */
    public void showForTracks(List<BelletoMusicTrack> tracks) {
        if (tracks.size() == 0)
            return;
        selectedTracks.clear();
        selectedTracks.addAll(tracks);
        addSongMenuLayout.setVisibility(View.VISIBLE);
        newSongMenuLayout.setVisibility(View.GONE);
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Only the cancel text is registered with this listener, so any other id falls through to
        // default.
        switch (v.getId()) {

        case R.id.tv_cancel:
            popupWindow.dismiss();
            break;

        default:
            break;
        }

    }
}
