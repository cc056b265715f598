/*
 * Syncs automatic play-history entries with the server under the "auto_search" type, using the
 * inherited push and pull calls. pushAdd and pushDelete load pending rows into mHandlerData and
 * send them Base64-encoded. handleAddData and handleDeleteData then act on that same list, so they
 * must follow the matching push. pull pages through server entries; handlePullData updates a local
 * row by md5 and time or inserts a placeholder row with type 2. It mirrors HistorySynchronizator
 * but has no old-data cleanup.
 */
package com.brirebex.musicclient.synchronization;

import android.content.Context;
import android.util.Base64;

import com.brirebex.musicclient.orm.history.HistoryHelper;
import com.brirebex.musicclient.orm.history.OrmHistory;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryAutoSynchronizator extends Synchronizator {

	public HistoryAutoSynchronizator(Context context) {
		super(context);
	}


	@Override
	public void pushAdd() {
		// 推送添加的需要上传的历史数据
		mHandlerData = HistoryHelper.getHelper(mContext).getNeedUploadAutoHistory();
		JSONArray data = new JSONArray();
		for (Object object : mHandlerData) {
			// 一条历史信息
			OrmHistory historyInfo = (OrmHistory) object;
			JSONObject historyJS = new JSONObject();
			try {
				historyJS.put("md5sum", historyInfo.getMd5());
				// _id holds the play time in milliseconds (handlePullData sets it to seconds *
				// 1000), so this sends seconds.
				historyJS.put("timestamp", historyInfo.get_id() / 1000);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The put sits outside the try, so an entry whose fields failed is still sent,
			// possibly incomplete.
			data.put(historyJS);
		}
		if (data.length() > 0) {
			// 新数据编码
			String base64Data = Base64.encodeToString(data.toString().getBytes(), Base64.DEFAULT);
			// The last flag is false here, unlike the download and song-list pushes.
			startPush("auto_search", base64Data, false, false);
		}

	}
	
	@Override
	public void handleAddData() {
		HistoryHelper helper = HistoryHelper.getHelper(mContext);
		for (Object obj : mHandlerData) {
			OrmHistory historyInfo = (OrmHistory) obj;
			// 将需要提交的数据状态改变为已提交
			helper.updateServerId(historyInfo, -1);
		}
	}

	@Override
	public void pushDelete() {
		// 推送删除的历史数据
		mHandlerData = HistoryHelper.getHelper(mContext).getNeedUploadDeleteAutoHistory();
		JSONArray data = new JSONArray();
		// 生成传递信息
		for (Object obj : mHandlerData) {
			OrmHistory entry = (OrmHistory) obj;
			data.put(entry.getMd5());
		}
		if (data.length() > 0) {
			// 新数据编码
			String base64Data = Base64.encodeToString(data.toString().getBytes(), Base64.DEFAULT);
			startPush("auto_search", base64Data, true, false);
		}
	}
	
	@Override
	public void handleDeleteData() {
		HistoryHelper helper = HistoryHelper.getHelper(mContext);
		for (Object obj : mHandlerData) {
			OrmHistory entry = (OrmHistory) obj;
			// Rows are deleted locally by their time-based _id once the deletion has been pushed.
			helper.delete(entry.get_id(), true, false);
		}
	}

	@Override
	public void pull() {
		int isEnd = 0;
		// Pages of 100 are pulled, each starting after the largest auto-history server id stored
		// so far, until startPull returns non-zero.
		while (isEnd == 0) {
			int maxServerId = getMaxServerId();
			isEnd = startPull("auto_search", maxServerId, 100);
		}
	}
	

	@Override
	public boolean handlePullData(JSONArray data) {
		HistoryHelper helper = HistoryHelper.getHelper(mContext);
		try {
			// Uses the device's default time zone; the result is an eight-digit string parsed to
			// an int so days compare numerically.
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
			for (int i = 0; i < data.length(); i++) {
				OrmHistory historyData = new OrmHistory();
				JSONObject rawData = data.getJSONObject(i);
				JSONObject historySongData = rawData.getJSONObject("songinfo");

				long timeStamp = historySongData.getLong("timestamp");

				// 根据md5依据更新策略尝试更新
				String md5sum = historySongData.getString("md5sum");
				int serverId = rawData.getInt("id");
				// False means no local row matched md5 and time, so a new row is built.
				boolean isUpdate = helper.updateServerId(md5sum, timeStamp, serverId);
				if (!isUpdate) {
					// 不存在需要插入新值

					JSONArray historyData_data = new JSONArray();
					JSONObject relData = new JSONObject();

					relData.put("md5sum", historySongData.getString("md5sum"));// 歌曲MD5
					relData.put("image", historySongData.getString("md5sum"));
					relData.put("name", historySongData.getString("title"));// 歌曲名
					relData.put("artist_name", historySongData.getString("artist"));// 艺人
					relData.put("album", "");// 专辑
					relData.put("play_offset", "");
					relData.put("duration", "0");// 时长
					relData.put("id", "0");
					relData.put("url", "");// 歌曲地址
					historyData_data.put(relData);

					historyData.setData(historyData_data.toString().getBytes());
					// Seconds become milliseconds, e.g. 1700000000 gives 1700000000000, the same
					// form pushAdd divides back down.
					historyData.set_id(timeStamp  * 1000);
					historyData.setServerId(rawData.getInt("id"));

					historyData.setMd5(historySongData.getString("md5sum"));
					Timestamp ts = new Timestamp((long) timeStamp * 1000);
					String timeStamp8Bit = format.format(ts);
					historyData.setDate(Integer.parseInt(timeStamp8Bit));

					historyData.setDuration(10);
					historyData.setMark(0);
					historyData.setSuccess(1);
					// Type 2 separates automatic history from the type 1 rows written by
					// HistorySynchronizator.
					historyData.setType(2);
					helper.save(historyData, false);
				}
			}
			// True only if every element parsed; rows saved before a JSONException stay.
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void closeAllOldData() {

	}

	@Override
	protected int getMaxServerId() {
		HistoryHelper helper = HistoryHelper.getHelper(mContext);
		// Reads the automatic-history maximum, separate from the one active history uses.
		return helper.getMaxAutoHistoryServerId();
	}

}
