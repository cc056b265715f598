package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.api.SongInfo;
import com.brirebex.musicclient.api.SongParser;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.List;

/**
 * Takes the first video of the MV search for the song as the song's MV: its item code is what the
 * MV player opens, and its picture, play count and date fill the MV panel. With no result the MV
 * stays unset and the MV button does nothing.
 */
class MvSearchResponseHandler extends JsonHttpResponseHandler {

    final ActivitySingle single;

    MvSearchResponseHandler(ActivitySingle single) {
        this.single = single;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        List<SongInfo> results = SongParser.parseResults(response);
        if (results.size() > 0) {
            SongInfo mv = results.get(0);
            single.mvResult = mv;
            single.mvParam = mv.getItemCode();
            single.playTimeText.setText(String.valueOf(mv.getPlayTimes()));
            single.timeText.setText(mv.getPubDate());
            AppMRadar.getInstance().getImageLoader().displayImage(single.mvBg, mv.getBigPicUrl(), false);
        }
    }
}
