/*
 * Rebuilds the fragment's rankList from a JSON array response, reading title, img_url, vcode,
 * created_at and name from each element. It tells the adapter to redraw once at least one entry
 * was kept. A failure or a null response shows a load-failure toast, and onFinish ends the refresh
 * after either outcome.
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

class RankNeiDiListHandler extends JsonHttpResponseHandler {
    private final RefreshableViewNew refreshView;
    final FragmentRankNeiDi rankNeiDi;

    RankNeiDiListHandler(FragmentRankNeiDi fragmentRankNeiDi, RefreshableViewNew refreshableView) {
        rankNeiDi = fragmentRankNeiDi;
        refreshView = refreshableView;

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        ToastUtil.show(rankNeiDi.getActivity(), R.string.loadfail);

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        if (response != null) {
            rankNeiDi.rankList.clear();
            for (int i = 0; i < response.length(); i++) {
                RankMvNew rankMvNew = new RankMvNew();
                // If any of the five keys is missing, getString throws and that element is skipped
                // after its stack trace, while the rest still load. For example, 3 elements with
                // one lacking name give 2 entries.
                try {
                    JSONObject child = response.getJSONObject(i);
                    rankMvNew.setTitle(child.getString("title"));
                    rankMvNew.setImgUrl(child.getString("img_url"));
                    rankMvNew.setVcode(child.getString("vcode"));
                    rankMvNew.setCreatedAt(child.getString("created_at"));
                    rankMvNew.setName(child.getString("name"));
                    rankNeiDi.rankList.add(rankMvNew);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (rankNeiDi.rankList.size() > 0) {
                rankNeiDi.adapter.notifyDataSetChanged();
            }

            // The refresh is ended here and again in onFinish, both times with false.
            refreshView.onRefreshComplete(false);
        } else {
            refreshView.onRefreshComplete(false);
            ToastUtil.show(rankNeiDi.getActivity(), R.string.loadfail);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // onFailure only shows a toast, so after a failed request this call is what ends the
        // refresh.
        refreshView.onRefreshComplete(false);
    }




}
