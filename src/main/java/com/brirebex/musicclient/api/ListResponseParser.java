/*
 * Turns a JSON reply into an ArtistResult held by the returned parser. The data object supplies
 * total and a result array, and each object in that array becomes a HallClaimItem whose meta
 * object, when present, becomes an ArtistMeta.
 */
package com.brirebex.musicclient.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListResponseParser {
	private ArtistResult result;

	public static ListResponseParser parse(JSONObject json) {
		ListResponseParser parser = new ListResponseParser();
		// Without a data object, result stays null, so callers must check getResult before use.
		JSONObject data = json.optJSONObject("data");
		if (data != null) {
			JSONArray results = data.optJSONArray("result");

			ArtistResult artistResult = new ArtistResult();
			artistResult.setTotal(data.optInt("total", 0));

			if (results != null) {

				List<HallClaimItem> items = new ArrayList<HallClaimItem>();

				for (int i = 0; i < results.length(); i++) {
					// Entries that are not objects are skipped, so items may be shorter than the
					// array; an entry without meta is still added, with a null meta.
					JSONObject entry = results.optJSONObject(i);
					JSONObject meta = entry != null ? entry.optJSONObject("meta") : null;

					if (entry != null) {
						HallClaimItem item = new HallClaimItem();
						item.setTotal(entry.optInt("total", 0));
						if (meta != null) {
							ArtistMeta artistMeta = new ArtistMeta();
							artistMeta.setNickname(meta.optString("nickname", ""));
							// The reply keys photourl and idesc map to photoUrl and description.
							artistMeta.setPhotoUrl(meta.optString("photourl", ""));
							artistMeta.setDescription(meta.optString("idesc", ""));
							artistMeta.setSex(meta.optInt("sex", 0));
							artistMeta.setUid(meta.optString("uid", ""));
							item.setMeta(artistMeta);
						}
						items.add(item);
					}
				}

				artistResult.setItems(items);
			}
			parser.setResult(artistResult);
		}
		return parser;
	}

	public ArtistResult getResult() {
		return result;
	}

	public void setResult(ArtistResult result) {
		this.result = result;
	}
}
