/*
 * Pushes song list membership to the server's "songlist" channel. upload and uploadDeletes read
 * pending songs grouped by list id into menuSongs, build one JSON object keyed by that id, and
 * send it Base64-encoded. resetServerIds and deleteLocal then walk the same grouping.
 * applyResponse accepts any reply without local change.
 */
package com.brirebex.musicclient.synchronization;

import android.content.Context;
import android.util.Base64;
import android.util.SparseArray;

import com.brirebex.musicclient.orm.playlist.OrmSongMenuSongs;
import com.brirebex.musicclient.orm.playlist.PlaylistHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SongListSync extends BaseSync {
	/**
	 * Null until upload or uploadDeletes runs. resetServerIds and deleteLocal read it, so one of
	 * those must come first.
	 */
	private SparseArray<List<OrmSongMenuSongs>> menuSongs;

	public SongListSync(Context context) {
		super(context);
	}

	public void upload() {
		PlaylistHelper helper = PlaylistHelper.getHelper(context);
		menuSongs = helper.getNeedUploadSongListSong();
		try {
			JSONObject payload = new JSONObject();
			for (int i = 0; i < menuSongs.size(); i++) {
				// SparseArray keys are list ids and become JSON keys, so list 12 with two songs
				// gives {"12":[{...},{...}]}.
				String key = menuSongs.keyAt(i) + "";
				List<OrmSongMenuSongs> values = menuSongs.valueAt(i);
				JSONArray array = new JSONArray();
				for (OrmSongMenuSongs value : values) {
					JSONObject object = new JSONObject();
					object.put("md5sum", value.getMd5());
					// Song time is kept in milliseconds and sent in seconds.
					object.put("timestamp", value.getTime() / 1000);
					array.put(object);
				}
				// Lists without songs are left out, and nothing is sent if every list is empty.
				if (array.length() > 0)
					payload.put(key + "", array);
			}
			if (payload.length() > 0)
				send("songlist", Base64.encodeToString(payload.toString()
						.getBytes(), Base64.DEFAULT), false, true);
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// The helper is closed even when JSON building fails. resetServerIds and deleteLocal
			// fetch it again.
			helper.close();
		}
	}

	@Override
	public boolean applyResponse(JSONArray array) {
		return true;
	}

	public void uploadDeletes() {
		PlaylistHelper helper = PlaylistHelper.getHelper(context);
		menuSongs = helper.getNeedUploadDeleteSongListSong();
		try {
			JSONObject payload = new JSONObject();
			for (int i = 0; i < menuSongs.size(); i++) {
				String key = menuSongs.keyAt(i) + "";
				List<OrmSongMenuSongs> values = menuSongs.valueAt(i);
				JSONArray array = new JSONArray();
				for (OrmSongMenuSongs value : values) {
					// Deletions carry only md5 strings under each list id.
					array.put(value.getMd5());
				}
				if (array.length() > 0)
					payload.put(key + "", array);
			}
			if (payload.length() > 0)
				send("songlist", Base64.encodeToString(payload.toString()
						.getBytes(), Base64.DEFAULT), true, true);
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			helper.close();
		}

	}

	@Override
	public void resetServerIds() {
		PlaylistHelper helper = PlaylistHelper.getHelper(context);
		for (int i = 0; i < menuSongs.size(); i++) {
			List<OrmSongMenuSongs> values = menuSongs.valueAt(i);
			for (OrmSongMenuSongs value : values) {
				// The reset value here is -2, while the other syncs write -1.
				helper.updateSongServerId(value, -2);
			}
		}
	}

	@Override
	public void deleteLocal() {
		PlaylistHelper helper = PlaylistHelper.getHelper(context);
		for (int i = 0; i < menuSongs.size(); i++) {
			List<OrmSongMenuSongs> values = menuSongs.valueAt(i);
			for (OrmSongMenuSongs value : values) {
				helper.deleteSongMenuSong(value, true,false);
			}
		}
	}

}
