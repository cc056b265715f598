/*
 * Syncs completed song downloads with the server through the inherited Synchronizator push and
 * pull calls, under the "download" type. pushAdd and pushDelete each load local rows into the
 * shared mHandlerData and send them Base64-encoded. handleAddData and handleDeleteData then walk
 * whatever list the latest push stored, so each must follow its matching push. pull fetches pages
 * of 100 and handlePullData either marks an existing row by md5 or inserts a new one.
 */
package com.brirebex.musicclient.synchronization;

import android.content.Context;
import android.util.Base64;

import com.brirebex.musicclient.orm.download.DownloadEntryHelper;
import com.brirebex.musicclient.orm.download.OrmDownloadEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadSynchronizator extends Synchronizator {

	protected DownloadSynchronizator(Context context) {
		super(context);
	}

	@Override
	public void pushAdd() {
		// 推送添加的下载歌曲数据
		mHandlerData = DownloadEntryHelper.getHelper(mContext).getCompleteNeedPushInfo();
		JSONArray data = new JSONArray();
		for (Object object : mHandlerData) {
			OrmDownloadEntry entry = (OrmDownloadEntry) object;
			JSONObject downloadInfo = new JSONObject();
			try {
				downloadInfo.put("md5sum", entry.getMd5());
				// Stored time is a millisecond string and the server gets seconds, e.g.
				// "1700000000123" becomes 1700000000.
				downloadInfo.put("timestamp", Long.parseLong(entry.getTime()) / 1000);
				// A failed put skips only this entry; the rest are still sent.
				data.put(downloadInfo);

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		// Nothing is sent when there are no pending entries.
		if (data.length() > 0) {
			// 新数据编码
			byte[] dataArray = data.toString().getBytes();
			// Base64.DEFAULT wraps output with line breaks and ends it with a newline.
			String base64Data = Base64.encodeToString(dataArray, Base64.DEFAULT);

			// Same type as pushDelete; only the third flag differs, true there for deletions.
			startPush("download", base64Data, false, true);
		}

	}
	
	@Override
	public void pushDelete() {
		// 推送删除的下载歌曲数据
		mHandlerData = DownloadEntryHelper.getHelper(mContext).getCompleteDeletedData();
		JSONArray data = new JSONArray();
		for (Object object : mHandlerData) {
			OrmDownloadEntry entry = (OrmDownloadEntry) object;
			// Deletions send bare md5 strings rather than objects with timestamps.
			data.put(entry.getMd5());
		}
		if (data.length() > 0) {
			// 新数据编码
			String base64Data = Base64.encodeToString(data.toString().getBytes(), Base64.DEFAULT);
			startPush("download", base64Data, true, true);
		}

	}

	@Override
	public void pull() {
		// 拉取服务器数据直到所有数据都拉取完毕
		int isEnd = 0;
		// The max server id is read again on each round, so each page starts after the rows the
		// last page saved; the loop stops once startPull returns non-zero.
		while (isEnd == 0) {
			int maxLocalId = getMaxServerId();
			isEnd = startPull("download", maxLocalId, 100);
		}

	}

	@Override
	public void handleAddData() {
		DownloadEntryHelper helper = DownloadEntryHelper.getHelper(mContext);
		for (Object obj : mHandlerData) {
			OrmDownloadEntry entry = (OrmDownloadEntry) obj;
			// 将需要提交的数据状态改变为已提交
			// 通过md5去进行更新，更新后的id为-1表示已经更新
			helper.updateServerId(entry.getMd5(), -1);
		}
		
	}
	
	@Override
	public void handleDeleteData() {
		DownloadEntryHelper helper = DownloadEntryHelper.getHelper(mContext);
		for (Object obj : mHandlerData) {
			OrmDownloadEntry entry = (OrmDownloadEntry) obj;
			// 直接删除相关的下载数据
			helper.delete(entry, true, false);
		}
		
	}

	@Override
	public boolean handlePullData(JSONArray data) {
		DownloadEntryHelper helper = DownloadEntryHelper.getHelper(mContext);
		try {
			for (int i = 0; i < data.length(); i++) {
				JSONObject rawData = data.getJSONObject(i);
				// 获取歌曲信息节点
				JSONObject songInfo = rawData.getJSONObject("songinfo");
				// 获取ID
				int serverId = rawData.getInt("id");
				String md5sum = songInfo.getString("md5sum");
				// 依据更新策略尝试更新
				int updateResult = helper.updateServerId(md5sum, serverId);
				if (updateResult == 0) {// 不存在需要插入新值
					OrmDownloadEntry newEntry = new OrmDownloadEntry();
					newEntry.setServerId(serverId);
					// The track id comes from the wall clock in milliseconds.
					newEntry.setTrackID(System.currentTimeMillis());
					newEntry.setMd5(songInfo.getString("md5sum"));
					newEntry.setAlbumName("");
					newEntry.setDownloadState(1);
					newEntry.setArtistName(songInfo.getString("artist"));
					newEntry.setTrackName(songInfo.getString("title"));
					// Server seconds go back to a millisecond string, e.g. "1700000000" becomes
					// "1700000000000", the reverse of pushAdd.
					newEntry.setTime("" + Long.parseLong(songInfo.getString("timestamp")) * 1000L);
					helper.save(newEntry, false);
				}
			}
			// True only after every element parsed; on a JSONException, rows saved earlier stay
			// and false is returned.
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	public void closeAllOldData() {
		
		DownloadEntryHelper helper = DownloadEntryHelper.getHelper(mContext);
		helper.closeAllOldData();
	}

	@Override
	protected int getMaxServerId() {
		// Gives pull the point to resume from.
		return DownloadEntryHelper.getHelper(mContext).getMaxServerId();
	}
}
