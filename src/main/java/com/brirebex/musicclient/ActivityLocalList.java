/*
 * Shows the songs stored in the local playlist database's localdir table as a list, and reloads it
 * when the scan screen returns. loadLocalList reads the table's ids, looks each one up through the
 * local DAO and turns it into a track in the tracks list inherited from ActivityCommonList. The
 * adapter built in initViews wraps that same list, so every reload must be followed by
 * notifyDataSetChanged. The bottom buttons add the checked rows to a playlist or, after a confirm
 * dialog, delete them.
 */
package com.brirebex.musicclient;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.brirebex.musicclient.adapter.LocalSongAdapter2;
import com.brirebex.musicclient.orm.playlist.OrmLocal;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.widget.ConfirmDialog;

import java.sql.SQLException;

public class ActivityLocalList extends ActivityCommonList implements View.OnClickListener {
	AdapterView.OnItemClickListener itemClickListener = new LocalListItemClickListener(this);

	private void loadLocalList() {
		// Clearing first keeps a reload from appending a second copy of every song to the list the
		// adapter already shows.
		tracks.clear();
		// "first" is passed as the ORDER BY clause, so rows come back sorted by that column; only
		// the id column is read from each row.
		Cursor cursor = playlistHelper.getReadableDatabase().query("localdir", null, null, null, null, null, "first");

		try {
			while (cursor.moveToNext()) {
				// Each row costs a separate DAO lookup by id. A SQLException ends the loop and
				// leaves the list holding only the rows read before it.
				OrmLocal music = playlistHelper.getDao_local().queryForId(cursor.getInt(cursor.getColumnIndex("id")));
				tracks.add(ToastUtil.toTrack(music));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	@Override
	public void initViews() {
		super.initViews();
		findViewById(R.id.btn_scan).setOnClickListener(this);
		// The list is filled before the adapter is created over it, so the first draw already
		// shows the songs.
		loadLocalList();

		findViewById(R.id.btn_bottom_del).setOnClickListener(this);
		findViewById(R.id.btn_bottom_fav).setOnClickListener(this);
		adapter = new LocalSongAdapter2(this, tracks);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the scan screen started from btn_scan; the list is rebuilt in
		// place and the adapter is told to redraw.
		if (requestCode == 1) {
			loadLocalList();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_bottom_fav:
			// Adding only happens while the adapter is in selection mode; otherwise the tap does
			// nothing.
			if (adapter.isSelectionMode()) {
				addSelectedToPlaylist();
			}
			break;
		case R.id.btn_bottom_del:
			// With at least one row checked, a confirm dialog is shown and its listener carries
			// out the delete; with none checked, setManagerMode(8) is called instead.
			if (adapter.getCheckedPositions().size() > 0) {
				ConfirmDialog dlg = new ConfirmDialog(context, R.style.TransparentDialog);
				dlg.setTip(getString(R.string.delete_local_confirm_tip), false);
				dlg.setSubTip(getString(R.string.delete_local_file_tip));
				dlg.setCancelText(ToastUtil.getString(this, R.string.local_cancel));
				dlg.setOkText(ToastUtil.getString(this, R.string.local_sure));
				dlg.setButtonColor(0xFF2F99F2);
				dlg.setOnConfirmListener(new LocalDeleteConfirmListener(this, dlg));
				dlg.show();
			} else
				this.setManagerMode(8);
			break;
		case R.id.btn_scan:
			startActivityForResult(new Intent(getApplicationContext(), ActivityLocal.class), 1);
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_locallist);
		initViews();
	}
}
