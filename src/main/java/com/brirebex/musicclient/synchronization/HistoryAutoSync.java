/*
 * Synchronises history with the server's "auto_search" channel and stores server entries as type
 * 2. upload and uploadDeletes put pending rows into BaseSync's shared items and send them
 * Base64-encoded. resetServerIds and deleteLocal then walk that list, so one of the two must run
 * first. syncFromServer pages from getMaxAutoHistoryServerId. applyResponse attaches server ids to
 * matching rows or rebuilds missing ones from song info.
 */
package com.brirebex.musicclient.synchronization;

import android.content.Context;
import android.util.Base64;

import com.brirebex.musicclient.orm.history.HistoryHelper;
import com.brirebex.musicclient.orm.history.OrmHistory;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryAutoSync extends BaseSync {

	public HistoryAutoSync(Context context) {
		super(context);
	}

	public void upload() {
		items = HistoryHelper.getHelper(context)
				.getNeedUploadAutoHistory();
		JSONArray array = new JSONArray();
		for (Iterator<OrmHistory> iterator = ((List<OrmHistory>) (List) items).iterator(); iterator.hasNext();) {
			OrmHistory entry = iterator.next();
			JSONObject object = new JSONObject();
			try {
				object.put("md5sum", entry.getMd5());
				// Milliseconds in _id become seconds, so 2500 becomes 2.
				object.put("timestamp", entry.get_id()/1000);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Added even after a failed put, possibly without some fields.
			array.put(object);
		}
		// An empty batch sends nothing. Third argument false marks this as the save push, against
		// true in uploadDeletes.
		if(array.length()>0)
		send("auto_search", Base64.encodeToString(array.toString().getBytes(),
				Base64.DEFAULT), false, false);
	}

	@Override
	public boolean applyResponse(JSONArray array) {
		boolean result = true;
		HistoryHelper helper = HistoryHelper.getHelper(context);
		try {
			// A single formatter in the default time zone serves every element.
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
			for (int i = 0; i < array.length(); i++) {
				OrmHistory entry =new  OrmHistory();
				JSONObject jsonObject = array.getJSONObject(i);
				JSONObject songInfo = jsonObject.getJSONObject("songinfo");
				long time = songInfo.getLong("timestamp");
				// md5 and timestamp select the local row. A false result means no row took the id,
				// so one is created.
				if(!helper.updateServerId(songInfo.getString("md5sum"),time, jsonObject.getInt("id"))){
					// Rebuilds the one-song JSON array kept in the data column, using the md5 as
					// image and empty or zero values elsewhere.
					JSONArray dataArray = new JSONArray();
					JSONObject object = new JSONObject();
					object.put("md5sum", songInfo.getString("md5sum"));
					object.put("image", songInfo.getString("md5sum"));
					object.put("name", songInfo.getString("title"));
					object.put("artist_name",songInfo.getString("artist"));
					object.put("album", "");
					object.put("play_offset", "");
					object.put("duration", "0");
					object.put("id", "0");
					object.put("url", "");
					dataArray.put(object);
					entry.setData(dataArray.toString().getBytes());
					// Seconds times 1000 give the millisecond _id that upload later divides back.
					entry.set_id(time*1000);
					entry.setServerId(jsonObject.getInt("id"));
					entry.setMd5(songInfo.getString("md5sum"));
					// The same milliseconds are formatted as an eight-digit yyyyMMdd integer.
					entry.setDate(Integer.parseInt(format.format(new Timestamp(time*1000))));
					entry.setDuration(10);
					entry.setMark(0);
					entry.setSuccess(1);
					entry.setType(2);
					helper.save(entry, false);
				}
			}
		} catch (JSONException e) {
			// Parsing stops at the first bad element, rows saved earlier remain, and the method
			// reports false.
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	public void uploadDeletes() {
		items = HistoryHelper.getHelper(context)
				.getNeedUploadDeleteAutoHistory();
		JSONArray array = new JSONArray();
		for (Iterator<OrmHistory> iterator = ((List<OrmHistory>) (List) items).iterator(); iterator.hasNext();) {
			OrmHistory entry = iterator.next();
			// Only md5 strings are sent for deletions.
			array.put(entry.getMd5());
		}
		if(array.length()>0)
			send("auto_search", Base64.encodeToString(array.toString().getBytes(),
				Base64.DEFAULT), true, false);
	}

	// Keeps fetching pages while the server call reports 0
	public void syncFromServer() {
		boolean finished = false;
		int currentPage = 0;
		while (!finished) {
			// Pages of 100 are anchored at the auto history maximum server id, which is re-read
			// every round.
			currentPage=syncPage("auto_search", getMaxServerId(), 100);
			finished = currentPage!=0;
		}
	}

	@Override
	public void resetServerIds() {
		HistoryHelper helper = HistoryHelper.getHelper(context);
		for (Iterator<OrmHistory> iterator = ((List<OrmHistory>) (List) items).iterator(); iterator.hasNext();) {
			OrmHistory entry = iterator.next();
			// Server id -1 is written for each row of the last batch.
			helper.updateServerId(entry, -1);
		}
	}

	@Override
	public void deleteLocal() {
		HistoryHelper helper = HistoryHelper.getHelper(context);

		for (Iterator<OrmHistory> iterator = ((List<OrmHistory>) (List) items).iterator(); iterator.hasNext();) {
			OrmHistory entry = iterator.next();
			// Each row is deleted by its _id.
			helper.delete(entry.get_id(),true,false);
		}
	}

	protected int getMaxServerId() {
		return HistoryHelper.getHelper(context)
				.getMaxAutoHistoryServerId();
	}

	/**
	 * The body is empty, so the full pull in HistorySynService closes no old data for this
	 * channel.
	 */
	public void closeOldData() {
 
	}

}
