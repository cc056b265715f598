package com.brirebex.musicclient;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

class PlazaNoFaxationImageHandler extends com.c.a.a.q {

    final ActivityPlazaNoFaxation activity;


    PlazaNoFaxationImageHandler(ActivityPlazaNoFaxation activity) {
        this.activity = activity;
    }

    @Override
    public void a(int statusCode, Header[] headers, String responseString,
            Throwable throwable) {
        super.a(statusCode, headers, responseString, throwable);
    }

    @Override
    public void a(int statusCode, Header[] headers, JSONObject response) {
        super.a(statusCode, headers, response);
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
    public void j() {
        super.j();
    }
    
}
