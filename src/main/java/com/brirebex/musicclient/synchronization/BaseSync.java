/*
 * Pushes local history changes to the sync server and pulls history back in pages, leaving
 * subclasses to apply the results to local data. send posts one payload to the update or delete
 * endpoint; only a confirmed reply (status 1) makes it call deleteLocal or resetServerIds on the
 * rows in items. syncPage fetches one page and hands its rows to applyResponse. Callers repeat
 * syncPage while it returns STATUS_NO_END, as SongMenuSync.syncFromServer does.
 */
package com.brirebex.musicclient.synchronization;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.brirebex.musicclient.util.Logger;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.UserSession;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseSync {
    /**
     * Values of the "type" parameter, naming which history a request concerns.
     */
    public static final String TYPE_SONG_LIST = "songlist";
    public static final String TYPE_DOWNLOAD = "download";
    public static final String TYPE_AUTO_SEARCH = "auto_search";
    public static final String TYPE_ACTIVE_SEARCH = "active_search";

    /**
     * Reply "status" values, which also serve as syncPage return codes.
     */
    public static final int STATUS_FAIL = -1;
    public static final int STATUS_NO_END = 0;
    public static final int STATUS_END = 1;

    /**
     * Page size for pulls: a reply with exactly this many rows is taken to mean more may follow.
     */
    protected static final int PULL_COUNT_LIMIT = 100;

    protected Context context;
    /**
     * Rows taken by the last push, used again by resetServerIds and deleteLocal; subclasses must set
     * it before calling send.
     */
    protected List<?> items;

    protected BaseSync(Context context) {
        this.context = context;
    }

    /**
     * Called by send only after the server confirms a non-delete push.
     */
    public abstract void resetServerIds();

    /**
     * Called by send only after the server confirms a deletion.
     */
    public abstract void deleteLocal();

    /**
     * Stores one pulled page locally. Returning false makes syncPage return STATUS_FAIL, which
     * ends the caller's paging loop.
     */
    public abstract boolean applyResponse(JSONArray array);

    protected void send(String type, String data, boolean isDelete,
            boolean isNeedToken) {
        RequestParams params = new RequestParams();
        // Pushes that need it carry the token in the query string, beside "type".
        if (isNeedToken) {
            params.add("token", UserSession.token);
        }
        params.add("type", type);

        // uid and the payload go in the form body, not the query string.
        List<BasicNameValuePair> httpParams = new ArrayList<BasicNameValuePair>();
        httpParams.add(new BasicNameValuePair("uid", UserSession.uid));
        httpParams.add(new BasicNameValuePair("data", data));

        String url;
        if (isDelete) {
            url = "https://sync.musicapp.example/apptest/v2.php/sns/history/delete";
        } else {
            url = "https://sync.musicapp.example/apptest/v2.php/sns/history/update";
        }

        // Blocks until the reply arrives. On null, nothing local changes, so the same rows are
        // pushed again next time.
        String result = HttpHelper.postSync(url, params, httpParams);
        Logger.i("sssss", new StringBuilder(String.valueOf(type))
                .append(" response:").append(result).toString());
        if (result != null) {
            try {
                JSONObject json = new JSONObject(result);
                int status = json.getInt("status");

                // Any other status leaves the local rows as they are.
                if (status == STATUS_END) {
                    if (isDelete) {
                        deleteLocal();
                    } else {
                        resetServerIds();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    protected int syncPage(String type, int maxId, int count) {
        RequestParams params = new RequestParams();
        params.add("token", UserSession.token);
        params.add("type", type);
        // With maxId 0 no max_id is sent at all.
        if (maxId != 0) {
            params.add("max_id", "" + maxId);
        }
        params.add("count", "" + count);
        params.add("obj_uid", UserSession.uid);

        List<BasicNameValuePair> httpParams = new ArrayList<BasicNameValuePair>();
        httpParams.add(new BasicNameValuePair("uid", UserSession.uid));

        String result = HttpHelper.postSync("https://sync.musicapp.example/apptest/v2.php/sns/history/get", params, httpParams);

        Logger.i("sssss", new StringBuilder(String.valueOf(type)).append(" Pull response:").append(result).toString());
        if (result != null) {
            try {
                JSONObject json = new JSONObject(result);
                int status = json.getInt("status");
                if (status == STATUS_END) {
                    JSONArray array = json.getJSONArray("data");
                    boolean isOk = applyResponse(array);
                    if (isOk) {
                        // With 100 rows this returns STATUS_NO_END and the caller asks again; with
                        // 37 or 0 rows it returns STATUS_END.
                        if (array.length() != PULL_COUNT_LIMIT) {
                            return STATUS_END;
                        } else {
                            return STATUS_NO_END;
                        }
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Also returned when applyResponse reports a parse failure.
        return STATUS_FAIL;

    }
}
