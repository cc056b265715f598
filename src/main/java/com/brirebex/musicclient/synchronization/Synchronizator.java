package com.brirebex.musicclient.synchronization;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.brirebex.musicclient.util.Logger;
import com.brirebex.musicclient.util.MRadar;
import com.brirebex.musicclient.util.MRadarRestClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for one kind of synced history; subclasses supply the local data and handle the
 * server replies.
 */
public abstract class Synchronizator {
    public static final String TYPE_SONG_LIST = "songlist";
    public static final String TYPE_DOWNLOAD = "download";
    public static final String TYPE_AUTO_SEARCH = "auto_search";
    public static final String TYPE_ACTIVE_SEARCH = "active_search";

    /**
     * Reply "status" values, which also serve as startPull return codes.
     */
    public static final int STATUS_FAIL = -1;
    public static final int STATUS_NO_END = 0;
    public static final int STATUS_END = 1;

    /**
     * Page size; a full page means more data may remain.
     */
    protected static final int PULL_COUNT_LIMIT = 100;

    protected Context mContext;
    /**
     * Rows taken by the last push, used again by the handle*Data callbacks; subclasses must set it
     * before calling startPush.
     */
    protected List<?> mHandlerData;

    protected Synchronizator(Context context) {
        mContext = context;
    }

    public abstract void closeAllOldData();

    public abstract void handleAddData();

    public abstract void handleDeleteData();

    public abstract boolean handlePullData(JSONArray array);

    public abstract void pull();

    public abstract void pushAdd();

    public abstract void pushDelete();

    protected void startPush(String type, String data, boolean isDelete,
            boolean isNeedToken) {
        RequestParams params = new RequestParams();
        // When token is false, the server receives the uid alone.
        if (isNeedToken) {
            params.add("token", MRadar.Login.TOKEN);
        }
        params.add("type", type);

        List<BasicNameValuePair> mHttpParams = new ArrayList<BasicNameValuePair>();
        mHttpParams.add(new BasicNameValuePair("uid", MRadar.Login.UID));
        mHttpParams.add(new BasicNameValuePair("data", data));

        String url;
        if (isDelete) {
            url = "https://sync.musicapp.example/apptest/v2.php/sns/history/delete";
        } else {
            url = "https://sync.musicapp.example/apptest/v2.php/sns/history/update";
        }

        // Blocks the calling thread; this must not run on the UI thread.
        String result = MRadarRestClient.postSync(url, params, mHttpParams);
        Logger.i("sssss", new StringBuilder(String.valueOf(type))
                .append(" response:").append(result).toString());
        if (result != null) {
            try {
                JSONObject json = new JSONObject(result);
                int status = json.getInt("status");

                // Local cleanup runs only on STATUS_END; a fail status or a null reply keeps the
                // data for a later push.
                if (status == STATUS_END) {
                    if (isDelete) {
                        handleDeleteData();
                    } else {
                        handleAddData();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    protected int startPull(String type, int maxId, int count) {
        RequestParams params = new RequestParams();
        params.add("token", MRadar.Login.TOKEN);
        params.add("type", type);
        // maxId 0 means no cursor, so the first page is requested.
        if (maxId != 0) {
            params.add("max_id", "" + maxId);
        }
        params.add("count", "" + count);
        params.add("obj_uid", MRadar.Login.UID);

        List<BasicNameValuePair> httpParams = new ArrayList<BasicNameValuePair>();
        httpParams.add(new BasicNameValuePair("uid", MRadar.Login.UID));

        String result = MRadarRestClient.postSync("https://sync.musicapp.example/apptest/v2.php/sns/history/get", params, httpParams);

        Logger.i("sssss", new StringBuilder(String.valueOf(type)).append(" Pull response:").append(result).toString());
        if (result != null) {
            try {
                JSONObject json = new JSONObject(result);
                int status = json.getInt("status");
                if (status == STATUS_END) {
                    JSONArray array = json.getJSONArray("data");
                    boolean isOk = handlePullData(array);
                    if (isOk) {
                        // A page shorter than the limit is taken as the last page; exactly
                        // PULL_COUNT_LIMIT rows returns STATUS_NO_END, and the caller should pull
                        // again.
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
        // Also returned when handlePullData reports a parse failure.
        return STATUS_FAIL;

    }

    protected abstract int getMaxServerId();
}
