/*
 * Pushes songs added to or removed from playlists, grouped by each playlist's server id, under the
 * "songlist" type. pushAdd and pushDelete store the grouped rows in mNeedUploadSongListSong and
 * send a JSON object keyed by playlist id. handleAddData and handleDeleteData read that field, so
 * they need a push to have run first. Pulling is a no-op: pull does nothing, handlePullData
 * reports success and getMaxServerId returns 0.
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

public class SongListSongSynchronizator extends Synchronizator {

	/**
	 * Maps playlist server id to its pending songs; it is replaced by each push and read by the
	 * handle methods.
	 */
	private SparseArray<List<OrmSongMenuSongs>> mNeedUploadSongListSong;

	public SongListSongSynchronizator(Context context) {
		super(context);
	}

	@Override
	public void pushAdd() {
		PlaylistHelper helper = PlaylistHelper.getHelper(mContext);
		// 获得需要提交的数据
		mNeedUploadSongListSong = helper.getNeedUploadSongListSong();
		try {
			JSONObject data = new JSONObject();
			// 遍历所有列表包含的所有歌曲
			for (int i = 0; i < mNeedUploadSongListSong.size(); i++) {
				// The key becomes a JSON object key string, e.g. 42 becomes "42".
				String serverId = (new Integer(mNeedUploadSongListSong.keyAt(i))).toString();
				// 获取列表项下面包含的歌曲信息
				List<OrmSongMenuSongs> songListSongs = mNeedUploadSongListSong.valueAt(i);
				// 创建保存歌曲信息的数据
				JSONArray songData = new JSONArray();
				// 将获取到的所有歌曲信息合并为简单信息
				for (OrmSongMenuSongs songListSong : songListSongs) {
					JSONObject downloadInfo = new JSONObject();
					downloadInfo.put("md5sum", songListSong.getMd5());
					// Song time is in milliseconds and is sent as seconds.
					downloadInfo.put("timestamp", songListSong.getTime() / 1000);
					songData.put(downloadInfo);
				}
				// Playlists with no songs are left out, so an all-empty result sends nothing.
				if (songData.length() > 0) {
					data.put(serverId, songData);
				}
			}
			if (data.length() > 0) {
				// 新数据编码
				String base64Data = Base64.encodeToString(data.toString().getBytes(), Base64.DEFAULT);
				startPush("songlist", base64Data, false, true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// The helper is closed whether or not the push succeeded.
			helper.close();
		}

	}
	
	@Override
	public void handleAddData() {
		PlaylistHelper helper = PlaylistHelper.getHelper(mContext);
		// 对于新增歌单数据，设置服务器ID为-2
		for (int i = 0; i < mNeedUploadSongListSong.size(); i++) {
			// 获取该歌单所对应的歌曲内容
			List<OrmSongMenuSongs> songListSongs = mNeedUploadSongListSong.valueAt(i);
			for (OrmSongMenuSongs songListSong : songListSongs) {

				// Submitted playlist songs are marked with -2, where the other syncers use -1.
				helper.updateSongServerId(songListSong, -2);
			}
		}
	}

	@Override
	public void pushDelete() {
		PlaylistHelper helper = PlaylistHelper.getHelper(mContext);
		mNeedUploadSongListSong = helper.getNeedUploadDeleteSongListSong();
		try {
			JSONObject data = new JSONObject();
			// 遍历所有列表包含的所有歌曲
			for (int i = 0; i < mNeedUploadSongListSong.size(); i++) {
				String serverId = (new Integer(mNeedUploadSongListSong.keyAt(i))).toString();
				// 获取列表项下面包含的歌曲信息
				List<OrmSongMenuSongs> songListSongs = mNeedUploadSongListSong.valueAt(i);
				// 创建保存歌曲信息的数据
				JSONArray songData = new JSONArray();
				// 将获取到的所有歌曲信息合并为简单信息
				for (OrmSongMenuSongs songListSong : songListSongs) {
					// Deletions send md5 strings under each playlist key, e.g. {"42":["..."]}.
					songData.put(songListSong.getMd5());
				}
				if (songData.length() > 0) {
					data.put(serverId, songData);
				}
			}
			// Nothing is sent when every playlist's list was empty.
			if (data.length() > 0) {
				// 新数据编码
				String base64Data = Base64.encodeToString(data.toString().getBytes(), Base64.DEFAULT);
				startPush("songlist", base64Data, true, true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			helper.close();
		}

	}
	
	@Override
	public void handleDeleteData() {
		PlaylistHelper helper = PlaylistHelper.getHelper(mContext);

		// 对于已经删除的歌单数据，直接删除
		for (int i = 0; i < mNeedUploadSongListSong.size(); i++) {
			// 获取该歌单所对应的歌曲内容
			List<OrmSongMenuSongs> songListSongs = mNeedUploadSongListSong.valueAt(i);
			for (OrmSongMenuSongs songListSong : songListSongs) {
				// Each pushed deletion removes the local playlist song row.
				helper.deleteSongMenuSong(songListSong, true, false);
			}
		}
	}

	@Override
	public void pull() {

	}

	@Override
	public boolean handlePullData(JSONArray data) {
		// Always reports success since there is nothing to process.
		return true;
	}

	@Override
	public void closeAllOldData() {
	}

	@Override
	protected int getMaxServerId() {
		// Returns 0 because pull never uses it.
		return 0;
	}

}
