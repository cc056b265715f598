/*
 * Loads the plaza screen's background image. From a JSON object reply it takes the first element
 * of the results array and stores its bigPicUrl string in the activity's mvType field. The shared
 * ImageLoader then shows that image in backgroundView. Failures do nothing, so the background
 * stays as it was.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

class PlazaFaxationImageHandler extends JsonHttpResponseHandler {

    final ActivityPlazaFaxation activity;


    PlazaFaxationImageHandler(ActivityPlazaFaxation activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString,
            Throwable throwable) {
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        // Each level is checked, so a reply with no results, an empty array or a non-object first
        // element leaves the view unchanged.
        if (response != null) {
            JSONArray resultArray = response.optJSONArray("results");
            if (resultArray != null && resultArray.length() > 0) {
                JSONObject jsonObject = resultArray.optJSONObject(0);
                if (jsonObject != null) {
                    activity.mvType = jsonObject.optString("bigPicUrl");
                    ImageLoader.getInstance().displayImage(activity.mvType,
                            activity.backgroundView);
                    }
                }
            }
    }
    
    @Override
    public void onFinish() {
        super.onFinish();
    }
    
}
