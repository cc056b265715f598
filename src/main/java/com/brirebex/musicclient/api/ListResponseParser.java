package com.brirebex.musicclient.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListResponseParser {
	private ArtistResult result;

	/**
	 * json must not be null. Without "data" the result stays null; with "data" but no "result"
	 * array, the result has a total but null items.
	 */
	public static ListResponseParser parse(JSONObject json) {
		ListResponseParser r = new ListResponseParser();
		JSONObject data = json.optJSONObject("data");
		if (data != null) {
			JSONArray jArr = data.optJSONArray("result");

			ArtistResult res = new ArtistResult();
			res.setTotal(data.optInt("total", 0));

			if (jArr != null) {

				List<HallClaimItem> items = new ArrayList<HallClaimItem>();

				for (int i = 0; i < jArr.length(); i++) {
					// Entries that are not objects are skipped, and an entry without "meta" is
					// still added with a null meta.
					JSONObject jObj = jArr.optJSONObject(i);
					JSONObject meta = jObj != null ? jObj.optJSONObject("meta") : null;

					if (jObj != null) {
						HallClaimItem item = new HallClaimItem();
						item.setTotal(jObj.optInt("total", 0));
						if (meta != null) {
							ArtistMeta mdata = new ArtistMeta();
							mdata.setNickname(meta.optString("nickname", ""));
							mdata.setPhotoUrl(meta.optString("photourl", ""));
							mdata.setDescription(meta.optString("idesc", ""));
							mdata.setSex(meta.optInt("sex", 0));
							mdata.setUid(meta.optString("uid", ""));
							item.setMeta(mdata);
						}
						items.add(item);
					}
				}

				res.setItems(items);
			}
			r.setResult(res);
		}
		return r;
	}

	public ArtistResult getResult() {
		return result;
	}

	public void setResult(ArtistResult result) {
		this.result = result;
	}
}
