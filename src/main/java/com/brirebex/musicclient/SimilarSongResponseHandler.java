package com.brirebex.musicclient;

import com.c.a.a.q;
import com.brirebex.musicclient.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Loads similar songs, keeping a progress dialog up from request start to finish.
 */
class SimilarSongResponseHandler extends q
{
    final ActivitySimilarSong activity;

    SimilarSongResponseHandler(ActivitySimilarSong paramActivitySimilarSong)
    {
        this.activity = paramActivitySimilarSong;
    }

    public void a(int paramInt, Header[] paramArrayOfHeader, String paramString)
    {
        super.a(paramInt, paramArrayOfHeader, paramString);
    }

    public void a(int paramInt, Header[] paramArrayOfHeader, String paramString, Throwable paramThrowable)
    {
        super.a(paramInt, paramArrayOfHeader, paramString, paramThrowable);
        // Only failure shows a message; success refreshes the list without one.
        ToastUtil.showToast(this.activity.getApplicationContext(), R.string.loadfail);
    }

    public void a(int paramInt, Header[] paramArrayOfHeader, JSONObject paramJSONObject)
    {
        super.a(paramInt, paramArrayOfHeader, paramJSONObject);
        // Tracks are parsed before the adapter is notified, so the list redraws with the new data.
        this.activity.parseTracks(paramJSONObject);
        this.activity.adapter.notifyDataSetChanged();
    }

    /**
     * Start callback; the dialog shown here is dismissed in the finish callback.
     */
    public void d()
    {
        super.d();
        this.activity.progressDialog.show();
    }

    public void j()
    {
        super.j();
        this.activity.progressDialog.dismiss();
    }
}
