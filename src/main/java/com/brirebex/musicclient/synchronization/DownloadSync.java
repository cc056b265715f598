/*
 * Synchronises completed downloads with the server's "download" channel through BaseSync. upload
 * and uploadDeletes load pending entries into the shared items list and send them as Base64 JSON.
 * resetServerIds and deleteLocal act on that same list, so they only make sense after one of those
 * has run. syncFromServer pages from the highest local server id, and applyResponse links or
 * creates local entries.
 */
package com.brirebex.musicclient.synchronization;

import android.content.Context;
import android.util.Base64;

import com.brirebex.musicclient.orm.download.DownloadEntryHelper;
import com.brirebex.musicclient.orm.download.OrmDownloadEntry;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadSync extends BaseSync {

	protected DownloadSync(Context context) {
		super(context);
	}


	public  void upload() {
		// Replaces items, and the later resetServerIds or deleteLocal calls work on this list.
		items = DownloadEntryHelper.getHelper(context)
				.getCompleteNeedPushInfo();
		
		JSONArray array = new JSONArray();
		for (Iterator<OrmDownloadEntry> iterator = ((List<OrmDownloadEntry>) (List) items).iterator(); iterator.hasNext();) {
			OrmDownloadEntry entry = iterator.next();
			JSONObject object = new JSONObject();
			try {
				object.put("md5sum", entry.getMd5());
				// Stored time is a millisecond string and is sent in seconds, so "1700000" becomes
				// 1700.
				object.put("timestamp", Long.parseLong(entry.getTime())/1000);
				array.put(object);
			} catch (JSONException e) {
				// A JSON failure leaves only this entry out of the array.
				e.printStackTrace();
			}
		}
		// Nothing is sent when no entry is pending. The third send argument is false here and true
		// in uploadDeletes.
		if(array.length()>0)
			send("download", Base64.encodeToString(array.toString().getBytes(),
				Base64.DEFAULT), false, true);
	}

	@Override
	public boolean applyResponse(JSONArray array) {
		boolean result = true;
		DownloadEntryHelper helper = DownloadEntryHelper.getHelper(context);
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				JSONObject songInfo = jsonObject.getJSONObject("songinfo");
				int id = jsonObject.getInt("id");
				// A matching local md5 gets the server id. When the call returns 0, a new entry in
				// download state 1 is built from songinfo.
				if(helper.updateServerId(songInfo.getString("md5sum"),id)==0){
					OrmDownloadEntry entry =new OrmDownloadEntry();
					entry.setServerId(id);
					entry.setTrackID(System.currentTimeMillis());
					entry.setMd5(songInfo.getString("md5sum"));
					entry.setAlbumName("");
					entry.setDownloadState(1);
					entry.setArtistName(songInfo.getString("artist"));
					entry.setTrackName(songInfo.getString("title"));
					// Server seconds go back to a millisecond string, so timestamp "1700" is
					// stored as "1700000".
					entry.setTime(Long.parseLong(songInfo.getString("timestamp"))*1000+"");
					helper.save(entry, false);
				}
			}
		} catch (JSONException e) {
			// A malformed element ends the loop. Entries saved before it stay, and false is
			// returned.
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	public  void uploadDeletes() {
		items = DownloadEntryHelper.getHelper(context)
				.getCompleteDeletedData();
		JSONArray array = new JSONArray();
		for (Iterator<OrmDownloadEntry> iterator = ((List<OrmDownloadEntry>) (List) items).iterator(); iterator.hasNext();) {
			OrmDownloadEntry entry = iterator.next();
			// Deletes are sent as bare md5 strings, without timestamps.
			array.put(entry.getMd5());
		}
		if(array.length()>0)
			send("download", Base64.encodeToString(array.toString().getBytes(),
				Base64.DEFAULT), true, true);
	}

	// Keeps fetching pages while the server call reports 0
	public  void syncFromServer() {
		boolean finished = false;
		int currentPage = 0;
		while (!finished) {
			// Each round re-reads the local max server id as the paging anchor, with a page size
			// of 100.
			currentPage=syncPage("download", getMaxServerId2(), 100);
			finished = currentPage!=0;
		}
	}

	@Override
	public void resetServerIds() {
		DownloadEntryHelper helper = DownloadEntryHelper.getHelper(context);
		for (Iterator<OrmDownloadEntry> iterator = ((List<OrmDownloadEntry>) (List) items).iterator(); iterator.hasNext();) {
			OrmDownloadEntry entry = iterator.next();
			// Every entry of the last sent batch gets server id -1.
			helper.updateServerId(entry.getMd5(), -1);
		}
	}

	@Override
	public void deleteLocal() {
		DownloadEntryHelper helper = DownloadEntryHelper.getHelper(context);

		for (Iterator<OrmDownloadEntry> iterator = ((List<OrmDownloadEntry>) (List) items).iterator(); iterator.hasNext();) {
			OrmDownloadEntry entry = iterator.next();
			// Entries are removed one by one from the same batch list.
			helper.delete(entry, true, false);
		}
	}


	public void closeOldData() {
		DownloadEntryHelper.getHelper(context).closeAllOldData();
	}


	protected int getMaxServerId2() {
		return DownloadEntryHelper.getHelper(context).getMaxServerId();
	}


}
