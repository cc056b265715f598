package com.brirebex.musicclient.synchronization;

import android.content.Context;
import android.util.Base64;

import com.loopj.android.http.RequestParams;
import com.brirebex.musicclient.orm.playlist.OrmSongMenu;
import com.brirebex.musicclient.orm.playlist.OrmSongMenuSongs;
import com.brirebex.musicclient.orm.playlist.PlaylistHelper;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.UserSession;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Syncs the song menus themselves (the user's playlists) under "songlist"; SongListSync syncs
 * the songs inside them. New local menus are created on the server one request at a time,
 * deletions go as one batch, and pulled menus with their songs are merged into the local
 * database.
 */
public class SongMenuSync extends BaseSync {
	private static final String CREATE_URL = "https://sync.musicapp.example/apptest/v2.php/sns/history/create_songlist";

	/** Last time handed out as a new menu's key, so that no two menus share one. */
	private static long lastKeyTime;

	public SongMenuSync(Context context) {
		super(context);
	}

	/**
	 * Blocks until every menu has been posted. The server id in the reply ("data.lid") is written
	 * to the menu at once; a menu whose request fails keeps no server id and goes again next
	 * time.
	 */
	public void upload() {
		PlaylistHelper helper = PlaylistHelper.getHelper(context);
		try {
			items = helper.getNeedUploadSonglist();
			for (Object item : items) {
				OrmSongMenu menu = (OrmSongMenu) item;
				RequestParams params = new RequestParams();
				params.add("token", UserSession.token);
				params.add("listname", menu.getName());
				params.add("desc", "");
				// The menu's time is kept in milliseconds; the server takes seconds. A time that
				// is no number is sent as now.
				String timestamp;
				try {
					timestamp = String.valueOf(Long.parseLong(menu.getTime()) / 1000);
				} catch (NumberFormatException e) {
					timestamp = String.valueOf(System.currentTimeMillis() / 1000);
				}
				params.add("timestamp", timestamp);

				List<BasicNameValuePair> body = new ArrayList<BasicNameValuePair>();
				body.add(new BasicNameValuePair("uid", UserSession.uid));

				String result = HttpHelper.postSync(CREATE_URL, params, body);
				if (result != null) {
					try {
						int serverId = new JSONObject(result).getJSONObject("data").getInt("lid");
						helper.updateServerId(menu.get_id(), serverId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} finally {
			helper.close();
		}
	}

	/**
	 * The payload maps each deleted menu's server id to an empty array, e.g. {"12":[]}, which
	 * stands for the whole menu; the rows go once the server confirms (deleteLocal).
	 */
	public void uploadDeletes() {
		PlaylistHelper helper = PlaylistHelper.getHelper(context);
		try {
			items = helper.getNeedUploadDeleteSongList();
			JSONObject json = new JSONObject();
			for (Object item : items) {
				OrmSongMenu menu = (OrmSongMenu) item;
				json.put(String.valueOf(menu.getServerId()), new JSONArray());
			}
			if (json.length() > 0) {
				send(TYPE_SONG_LIST, Base64.encodeToString(json.toString().getBytes(), Base64.DEFAULT), true, true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			helper.close();
		}
	}

	/** Pulls page after page, from the highest server id known, until the last page. */
	public void syncFromServer() {
		int result = STATUS_NO_END;
		while (result == STATUS_NO_END) {
			result = syncPage(TYPE_SONG_LIST, getMaxServerId(), PULL_COUNT_LIMIT);
		}
	}

	/** Called only by the full pull in HistorySynService, before the pages are merged in. */
	public void closeOldData() {
		PlaylistHelper helper = PlaylistHelper.getHelper(context);
		try {
			helper.closeAllOldSongListData();
		} finally {
			helper.close();
		}
	}

	/**
	 * Each entry holds "listinfo" (lid, listname, timestamp in seconds) and "songinfo" (md5sum,
	 * title, artist, timestamp). A menu is matched by its server id; an unknown one is saved as
	 * a new menu, keyed by the time of saving. Songs the menu lacks are added; songs it has are
	 * marked as synced. A JSON error stops the batch (what was saved stays) and returns false.
	 */
	@Override
	public boolean applyResponse(JSONArray array) {
		PlaylistHelper helper = PlaylistHelper.getHelper(context);
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				JSONObject listInfo = json.getJSONObject("listinfo");
				JSONArray songInfo = json.getJSONArray("songinfo");
				int lid = listInfo.getInt("lid");
				OrmSongMenu menu = helper.getSonglistForServerId(String.valueOf(lid));
				String key;
				if (menu == null) {
					menu = new OrmSongMenu();
					menu.setServerId(lid);
					menu.setName(listInfo.getString("listname"));
					menu.setTime(String.valueOf(Long.parseLong(listInfo.getString("timestamp")) * 1000));
					lastKeyTime = Math.max(System.currentTimeMillis(), lastKeyTime + 1);
					menu.setDuration(lastKeyTime);
					// The songs of a menu point at it through this key.
					key = "singername" + menu.getDuration();
					menu.setKey(key);
					helper.saveSonglist(menu, false);
				} else {
					key = menu.getKey();
				}

				int added = 0;
				for (int k = 0; k < songInfo.length(); k++) {
					JSONObject song = songInfo.getJSONObject(k);
					OrmSongMenuSongs songInMenu = helper.getSongInListForMd5(key, song.getString("md5sum"));
					if (songInMenu == null) {
						songInMenu = new OrmSongMenuSongs();
						songInMenu.setAlbum("");
						songInMenu.setKey(key);
						songInMenu.setMd5(song.getString("md5sum"));
						songInMenu.setSinger(song.getString("artist"));
						songInMenu.setTime(Long.parseLong(song.getString("timestamp")) * 1000);
						songInMenu.setTitle(song.getString("title"));
						helper.saveSongMenuSong(songInMenu, false);
						added++;
					} else {
						// -2 marks a song in a menu as known to the server (as SongListSync does).
						helper.updateSongServerId(songInMenu, -2);
					}
				}
				helper.updateSongListCount(menu, added);
			}
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		} finally {
			helper.close();
		}
	}

	/**
	 * Nothing to do: send() is used for deletions only, and upload() stores each server id as
	 * soon as its menu is created.
	 */
	@Override
	public void resetServerIds() {
	}

	/** Removes the menus of the deletion batch the server has confirmed. */
	@Override
	public void deleteLocal() {
		PlaylistHelper helper = PlaylistHelper.getHelper(context);
		try {
			for (Object item : items) {
				OrmSongMenu menu = (OrmSongMenu) item;
				helper.deleteSonglist(menu.get_id(), true, false);
			}
		} finally {
			helper.close();
		}
	}

	private int getMaxServerId() {
		PlaylistHelper helper = PlaylistHelper.getHelper(context);
		try {
			return helper.getMaxSongListServerId();
		} finally {
			helper.close();
		}
	}
}
