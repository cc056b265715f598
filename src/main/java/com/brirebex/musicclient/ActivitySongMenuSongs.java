/*
 * Shows the songs of one playlist, named by key and name extras, and lets the user rename the list
 * or delete selected songs. initViews adds its own adapter to the inherited list setup, over the
 * inherited tracks list. onResume calls loadSongs each time to rebuild tracks from playlistHelper.
 * Item taps toggle selection in selection mode and otherwise open ActivitySingle for the song.
 */
package com.brirebex.musicclient;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirebex.musicclient.adapter.LocalSongAdapter2;
import com.brirebex.musicclient.orm.playlist.OrmSongMenuSongs;
import com.brirebex.musicclient.util.ToastUtil;

import java.util.List;

public class ActivitySongMenuSongs extends ActivityCommonList implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	TextView titleView;

	String songMenuName;
	private String songMenuKey;
	private RelativeLayout emptyTip;

	/**
	 * Clears tracks and refills them with each stored row converted by ToastUtil.toTrack; the
	 * empty tip shows only when the playlist has no songs.
	 */
	private void loadSongs() {
		titleView.setText(songMenuName);
		tracks.clear();
		List<OrmSongMenuSongs> allSongInList = playlistHelper
				.getAllSongInList(songMenuKey);
		if (allSongInList.size() > 0) {
			emptyTip.setVisibility(View.GONE);
		} else {
			emptyTip.setVisibility(View.VISIBLE);
		}
		for (OrmSongMenuSongs s : allSongInList) {
			tracks.add(ToastUtil.toTrack(s));
		}
		adapter.notifyDataSetChanged();

	}

	private void deleteSelected() {
		// Each key is a position in tracks, and that track's id string is parsed as the row id; a
		// non-numeric id or failed lookup is logged and skipped.
		SparseIntArray array = adapter.getCheckedPositions();
		for (int i = 0; i < array.size(); i++) {
			try {
				OrmSongMenuSongs song = playlistHelper
						.getSongMenuSongsDao().queryForId(
								Integer.parseInt(tracks.get(array.keyAt(i))
										.getId()));
				playlistHelper.deleteSongMenuSong(song);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The list is reloaded only after all deletes, so the checked positions still match tracks
		// during the loop.
		ToastUtil.refreshSongMenu(playlistHelper, songMenuKey);
		loadSongs();
		setManagerMode(View.GONE);

	}

	private void showRenameDialog() {
		View popView = LayoutInflater.from(this).inflate(
				R.layout.pop_songmenu_new, null);

		final PopupWindow popupWindow = new PopupWindow(popView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		final EditText editText = (EditText) popView.findViewById(R.id.edit);
		String name = songMenuName;
		TextView title = (TextView) popView.findViewById(R.id.tv_title);
		title.setText(ToastUtil.getText(getApplicationContext(),
				R.string.songmenu_pop_edit_title));
		editText.setText(name);
		// Puts the cursor after the current name.
		editText.setSelection(name.length());

		Button sureBtn = (Button) popView.findViewById(R.id.btn_sure);
		Button cancelBtn = (Button) popView.findViewById(R.id.btn_cancel);

		sureBtn.setOnClickListener(new RenameSureListener(this, editText,
				popupWindow));
		cancelBtn.setOnClickListener(new RenameCancelListener(this, popupWindow));

		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(listView, Gravity.BOTTOM, 0, 0);
		editText.requestFocus();

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

	}

	@Override
	protected void initViews() {
		// The inherited setup runs first, because listView and tracks used below are inherited
		// fields.
		super.initViews();
		emptyTip = (RelativeLayout) findViewById(R.id.text_tip);
		findViewById(R.id.btn_edit).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		findViewById(R.id.tv_common_back).setOnClickListener(this);

		songMenuName = getIntent().getStringExtra("tosongmenusongs_name");
		songMenuKey = getIntent().getStringExtra("tosongmenusongs_key");
		listView.setOnItemClickListener(this);
		adapter = new LocalSongAdapter2(this, tracks);
		listView.setAdapter(adapter);
		Button collect = (Button) findViewById(R.id.btn_bottom_fav);
		collect.setText(ToastUtil.getText(this, R.string.local_cancel));
		collect.setOnClickListener(this);
		findViewById(R.id.btn_bottom_del).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The shared handling in ActivityCommonList runs before the cases here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_bottom_fav:
			setManagerMode(View.GONE);
			break;
		case R.id.btn_bottom_del:
			deleteSelected();
			break;
		case R.id.tv_common_back:
			finish();
			break;
		case R.id.btn_edit:
			showRenameDialog();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_songmenusongs);
		initViews();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// In selection mode a tap only toggles the row; otherwise it opens the song.
		if (adapter.isSelectionMode()) {
			adapter.toggleSelection(position);
		} else {
			ActivitySingle.start(this, tracks.get(position), false, 13, 0);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on each resume shows changes made on other screens.
		loadSongs();
	}

}
