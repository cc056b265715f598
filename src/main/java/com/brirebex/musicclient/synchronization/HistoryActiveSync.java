/*
 * Synchronises history with the server's "active_search" channel and stores server entries as type
 * 1. upload and uploadDeletes fill BaseSync's shared items with pending OrmHistory rows and send
 * them as Base64 JSON. resetServerIds and deleteLocal act on that list afterwards. syncFromServer
 * pages from the local maximum history server id. applyResponse either attaches a server id to a
 * matching local row or rebuilds a history row from the song info.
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

public class HistoryActiveSync extends BaseSync {
	private Context context;

	protected HistoryActiveSync(Context context) {
		super(context);
		this.context = context;
	}

	public void upload() {
		items = HistoryHelper.getHelper(context).getNeedUploadHistory();
		JSONArray array = new JSONArray();
		for (Iterator<OrmHistory> iterator = ((List<OrmHistory>) (List) items).iterator(); iterator
				.hasNext();) {
			OrmHistory entry = iterator.next();
			JSONObject object = new JSONObject();
			try {
				object.put("md5sum", entry.getMd5());
				// _id holds the play time in milliseconds and is sent in seconds, so 1700000
				// becomes 1700.
				object.put("timestamp", entry.get_id() / 1000);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The object is added even when a put failed, so it may lack fields.
			array.put(object);
		}
		// An empty batch sends nothing. The fourth send argument is false for both history syncs,
		// while the download and song list syncs pass true.
		if (array.length() > 0)
			send("active_search", Base64.encodeToString(array.toString()
					.getBytes(), Base64.DEFAULT), false, false);
	}

	@Override
	public boolean applyResponse(JSONArray array) {
		boolean result = true;
		HistoryHelper helper = HistoryHelper.getHelper(context);
		try {
			// One formatter serves the whole batch, and it renders dates in the device's default
			// time zone.
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
			for (int i = 0; i < array.length(); i++) {
				OrmHistory entry = new OrmHistory();
				JSONObject jsonObject = array.getJSONObject(i);
				JSONObject songInfo = jsonObject.getJSONObject("songinfo");
				long time = songInfo.getLong("timestamp");
				// The match uses md5 plus timestamp, and a new local row is written only when the
				// call returns false.
				if (!helper.updateServerId(songInfo.getString("md5sum"), time,
						jsonObject.getInt("id"))) {
					// The data column holds a one-element JSON array that describes the song. The
					// md5 is reused as the image, and fields the server omits are empty or zero.
					JSONArray dataArray = new JSONArray();
					JSONObject object = new JSONObject();
					object.put("md5sum", songInfo.getString("md5sum"));
					object.put("image", songInfo.getString("md5sum"));
					object.put("name", songInfo.getString("title"));
					object.put("artist_name", songInfo.getString("artist"));
					object.put("album", "");
					object.put("play_offset", "");
					object.put("duration", "0");
					object.put("id", "0");
					object.put("url", "");
					dataArray.put(object);
					entry.setData(dataArray.toString().getBytes());
					entry.setServerId(jsonObject.getInt("id"));
					entry.setMd5(songInfo.getString("md5sum"));
					// Seconds are turned back into milliseconds, then formatted as an eight-digit
					// yyyyMMdd integer for the date column.
					entry.setDate(Integer.parseInt(format
							.format(new Timestamp(time * 1000))));
					entry.setDuration(10);
					entry.setMark(0);
					entry.setDuration(10);
					// _id is the millisecond play time, the same value upload divides by 1000, so
					// a later upload sends the same seconds.
					entry.set_id(time * 1000);
					entry.setSuccess(1);
					entry.setType(1);
					helper.save(entry, false);
				}
			}
		} catch (JSONException e) {
			// A malformed element ends the loop. Earlier rows stay saved, and false is returned.
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	public void uploadDeletes() {
		items = HistoryHelper.getHelper(context)
				.getNeedUploadDeleteHistory();
		JSONArray array = new JSONArray();
		for (Iterator<OrmHistory> iterator = ((List<OrmHistory>) (List) items)
				.iterator(); iterator.hasNext();) {
			OrmHistory entry = iterator.next();
			// Deletions carry only md5 strings.
			array.put(entry.getMd5());
		}
		if (array.length() > 0)
			send("active_search", Base64.encodeToString(array.toString()
					.getBytes(), Base64.DEFAULT), true, false);
	}

	// Keeps fetching pages while the server call reports 0
	public void syncFromServer() {
		boolean finished = false;
		int currentPage = 0;
		while (!finished) {
			// The paging anchor comes from getMaxHistoryServerId, with a page size of 100.
			currentPage = syncPage("active_search", getMaxServerId(), 100);
			finished = currentPage != 0;
		}
	}

	@Override
	public void resetServerIds() {
		HistoryHelper helper = HistoryHelper.getHelper(context);
		for (Iterator<OrmHistory> iterator = ((List<OrmHistory>) (List) items)
				.iterator(); iterator.hasNext();) {
			OrmHistory entry = iterator.next();
			// Each row of the last batch is marked with server id -1, and here the helper receives
			// the whole entry.
			helper.updateServerId(entry, -1);
		}
	}

	@Override
	public void deleteLocal() {
		HistoryHelper helper = HistoryHelper.getHelper(context);

		for (Iterator<OrmHistory> iterator = ((List<OrmHistory>) (List) items)
				.iterator(); iterator.hasNext();) {
			OrmHistory entry = iterator.next();
			// Rows are deleted by their millisecond _id.
			helper.delete(entry.get_id(), true, false);
		}
	}

	protected int getMaxServerId() {
		return HistoryHelper.getHelper(context)
				.getMaxHistoryServerId();
	}

	/**
	 * Run by HistorySynService before its full pull.
	 */
	public void closeOldData() {
		HistoryHelper.getHelper(context).closeAllOldData();
	}

}
