/*
 * Manages the user's playlists: it lists them from playlistHelper, creates new ones through a
 * popup and deletes selected ones in an edit mode with a bottom delete bar. onResume reloads the
 * list every time through refresh. setEditMode keeps the adapter's edit flag, the bar's visibility
 * and its animation together, and handleBack leaves edit mode before it ever finishes the
 * activity.
 */
package com.brirebex.musicclient;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brirebex.musicclient.adapter.SongMenuAdapter;
import com.brirebex.musicclient.orm.playlist.OrmSongMenu;
import com.brirebex.musicclient.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivitySongMenu extends ActivityCommonList implements
		View.OnClickListener {

	/**
	 * Shared with adapter2; loadSongMenus replaces its contents in place so the adapter keeps the
	 * same list.
	 */
	List<OrmSongMenu> songMenus;
	private SongMenuAdapter adapter2;

	private void initViews2() {
		findViewById(R.id.linear_new).setOnClickListener(this);
		findViewById(R.id.linear_del).setOnClickListener(this);
		// listView and bottomDeleteBar are not declared here, so they come from ActivityCommonList
		// and are assigned in this method.
		listView = (ListView) this.findViewById(R.id.listview);
		bottomDeleteBar = this.findViewById(R.id.view_bottom_del);
		Button collect = (Button) findViewById(R.id.btn_bottom_fav);
		collect.setText(ToastUtil.getText(this, R.string.local_cancel));
		collect.setOnClickListener(this);
		findViewById(R.id.btn_bottom_del).setOnClickListener(this);
		listView.setOnItemClickListener(new SongMenuClickListener(this));
		songMenus = new ArrayList<OrmSongMenu>();
		adapter2 = new SongMenuAdapter(getApplicationContext(), songMenus);
		listView.setAdapter(adapter2);
	}

	/**
	 * Takes View.VISIBLE or View.GONE; any other value leaves the adapter flag as is but is still
	 * applied to the bar.
	 */
	private void setEditMode(int visible) {
		switch (visible) {
		case View.VISIBLE:
			adapter2.setEditMode(true);
			break;
		case View.GONE:
			adapter2.setEditMode(false);
			break;
		default:
			break;
		}
		// Animations play only when the list has items and are loaded once, then cached in
		// showAnim and hideAnim.
		if (adapter2.getCount() > 0) {
			if (adapter2.isEditMode()) {
				if (showAnim == null) {
					showAnim = AnimationUtils.loadAnimation(
							getApplicationContext(), R.anim.move_up_in);
				}
				bottomDeleteBar.startAnimation(showAnim);
			} else {
				if (hideAnim == null) {
					hideAnim = AnimationUtils.loadAnimation(
							getApplicationContext(), R.anim.move_down_out);
				}
				bottomDeleteBar.startAnimation(hideAnim);
			}
		}
		// Set in every case, so with an empty list the bar still shows or hides, just without
		// animation.
		bottomDeleteBar.setVisibility(visible);
	}

	private void refresh() {
		loadSongMenus();

	}

	final void loadSongMenus() {
		songMenus.clear();
		songMenus.addAll(playlistHelper.getAllSonglist());
		adapter2.notifyDataSetChanged();
	}

	private void showNewSongMenuDialog() {
		View popView = LayoutInflater.from(ActivitySongMenu.this).inflate(
				R.layout.pop_songmenu_new, null);

		final PopupWindow popupWindow = new PopupWindow(popView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		final EditText editText = (EditText) popView.findViewById(R.id.edit);
		String defaultName = getResources().getString(
				R.string.songmenu_add_songmenu);
		// The current count is appended to the default name, e.g. two existing lists give the
		// suffix "2"; with none the plain string is used.
		int songlistCount = playlistHelper.getSonglistCount();
		if (songlistCount > 0) {
			defaultName += songlistCount;
		}
		editText.setText(defaultName);
		editText.setSelection(defaultName.length());

		Button sureBtn = (Button) popView.findViewById(R.id.btn_sure);
		Button cancelBtn = (Button) popView.findViewById(R.id.btn_cancel);

		// Both listeners get the popup so they can dismiss it; the confirm one also reads the
		// typed name.
		sureBtn.setOnClickListener(new NewSongMenuSureListener(this, editText,
				popupWindow));
		cancelBtn.setOnClickListener(new NewSongMenuCancelListener(this,
				popupWindow));

		popupWindow.setOutsideTouchable(true);
		// A background drawable together with outside-touchable lets a tap outside the popup
		// dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(listView, Gravity.BOTTOM, 0, 0);
		editText.requestFocus();

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Brings up the keyboard for the field that just took focus.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void handleBack() {
		if (adapter2 != null && adapter2.getCount() > 0
				&& adapter2.isEditMode()) {
			setEditMode(View.GONE);
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			handleBack();
			break;
		case R.id.btn_bottom_fav:
			if (adapter2.isEditMode()) {
				setEditMode(View.GONE);
			}
			break;
		case R.id.btn_bottom_del:
			// Each selected value is passed to deleteSonglist, then the selection is cleared and
			// the list reloaded before leaving edit mode, so setEditMode sees the new count and
			// skips the animation if every list was deleted.
			SparseIntArray selected = adapter2.getSelected();
			for (int i = 0; i < selected.size(); i++) {
				playlistHelper.deleteSonglist(selected.valueAt(i));
			}
			adapter2.getSelected().clear();
			loadSongMenus();
			if (adapter2.isEditMode()) {
				setEditMode(View.GONE);
			}
			break;
		case R.id.linear_new:
			showNewSongMenuDialog();
			break;
		case R.id.linear_del:
			// Edit mode is entered only when at least one list exists and it is not already on.
			if (adapter2 != null && adapter2.getCount() > 0
					&& !adapter2.isEditMode()) {
				setEditMode(View.VISIBLE);
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_songmenu);
		initViews2();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isContinue = true;
		// A repeat count of 0 means a held Back key calls handleBack once; that press returns true
		// and never reaches super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			handleBack();
		} else {
			isContinue = super.onKeyDown(keyCode, event);
		}
		return isContinue;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on each resume picks up lists created or changed on other screens.
		refresh();
	}

}
