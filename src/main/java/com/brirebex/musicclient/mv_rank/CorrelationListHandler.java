/*
 * Rebuilds the fragment's rankList from a JSON array response, with one entry per element holding
 * title, img_url, vcode and created_at. It then calls the fragment's loadVideoInfo for each entry
 * and redraws the list adapter. A failure shows a load-failure toast. The HTTP library calls
 * onFinish after either outcome, and onFinish ends the refresh with false.
 */
package com.brirebex.musicclient.mv_rank;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.R;
import com.brirebex.musicclient.api.RankMvNew;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.widget.RefreshableViewNew;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CorrelationListHandler extends JsonHttpResponseHandler {
    private final RefreshableViewNew refreshView;
    final FragmentCorrelationList correlationList;

    CorrelationListHandler(FragmentCorrelationList fragmentCorrelationList, RefreshableViewNew refreshableView) {
        correlationList = fragmentCorrelationList;
        refreshView = refreshableView;

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        ToastUtil.show(correlationList.getActivity(), R.string.loadfail);

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        if (response != null) {
            // Clearing first means a response replaces the earlier results instead of adding to
            // them.
            correlationList.rankList.clear();
            for (int i = 0; i < response.length(); i++) {
                RankMvNew rankMvNew = new RankMvNew();
                // If an element lacks any of the four keys, getString throws and that element is
                // skipped after its stack trace is printed; the partly filled entry is never
                // added. For example, 5 elements with one lacking vcode give 4 entries.
                try {
                    JSONObject child = response.getJSONObject(i);
                    rankMvNew.setTitle(child.getString("title"));
                    rankMvNew.setImgUrl(child.getString("img_url"));
                    rankMvNew.setVcode(child.getString("vcode"));
                    rankMvNew.setCreatedAt(child.getString("created_at"));
                    correlationList.rankList.add(rankMvNew);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (correlationList.rankList.size() > 0) {
                // Makes one loadVideoInfo call per kept entry, passing its vcode together with the
                // entry itself.
                for (int i = 0; i < correlationList.rankList.size(); i++) {
                    correlationList.loadVideoInfo(correlationList.rankList.get(i).getVcode(), correlationList.rankList.get(i));
                }
            }
            // Notified even when no entry was added, as the list was cleared.
            correlationList.adapter.notifyDataSetChanged();

            // The library calls onFinish after onSuccess, so this true is followed by the false
            // passed in onFinish.
            refreshView.onRefreshComplete(true);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onFinish() {
        super.onFinish();
        refreshView.onRefreshComplete(false);
    }
}
