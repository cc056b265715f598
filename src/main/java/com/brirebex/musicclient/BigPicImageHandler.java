/*
 * Handles the big-picture lookup response. It takes bigPicUrl from the first element of the
 * results array, stores it on the fragment as pendingKey and posts a DisplayBigPicRunnable to the
 * UI thread to show it in the given ImageView. A null response, missing or empty results, or a
 * first element that is not an object changes nothing, and failures are ignored.
 */
package com.brirebex.musicclient;

import android.widget.ImageView;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

class BigPicImageHandler extends JsonHttpResponseHandler {
     final FragmentPlazaMV fragment;
        private final ImageView imageView;

        BigPicImageHandler(FragmentPlazaMV plazaFragment, ImageView bigPicView)
        {
            fragment = plazaFragment;
            imageView = bigPicView;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
        {
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response)
        {
            if(response != null)
            {
                JSONArray results = response.optJSONArray("results");
                if(results != null && results.length() > 0)
                {
                    JSONObject first = results.optJSONObject(0);
                    if(first != null)
                    {
                        // The URL travels through the shared pendingKey field, which the runnable
                        // reads only when it runs. A later response that overwrites pendingKey
                        // before then changes which image is shown.
                        fragment.pendingKey = first.optString("bigPicUrl");
                        fragment.activity.runOnUiThread(new DisplayBigPicRunnable(this, imageView));
                    }
                }
            }
        }

        @Override
        public void onFinish()
        {
            super.onFinish();
        }
    }
