/*
 * Replaces the fragment's mvList with the items that RankMVItem.parseList builds from a JSON array
 * response. It redraws the adapter when at least one item was parsed. A null response or a failure
 * shows a load-failure toast.
 */
package com.brirebex.musicclient.mv_rank;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.R;
import com.brirebex.musicclient.api.RankMVItem;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.widget.RefreshableViewNew;

import org.apache.http.Header;
import org.json.JSONArray;

class SpecialListHandler extends JsonHttpResponseHandler {
    private final RefreshableViewNew refreshView;
    final FragmentSpecialList specialList;

    SpecialListHandler(FragmentSpecialList fragment, RefreshableViewNew refreshableView) {
        specialList = fragment;

        refreshView = refreshableView;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        ToastUtil.show(specialList.getActivity(), R.string.loadfail);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        if (response == null) {
            ToastUtil.show(specialList.getActivity(), R.string.loadfail);
            refreshView.onRefreshComplete(false);
        } else {
            // Clearing and refilling the same list object keeps the adapter, which was built
            // around it, pointing at the new rows.
            specialList.mvList.clear();
            specialList.mvList.addAll(RankMVItem.parseList(response));
            if (specialList.mvList != null && specialList.mvList.size() > 0) {
                specialList.adapter.notifyDataSetChanged();
            }
            // Each branch of onSuccess ends the refresh itself, because onFinish here only calls
            // the superclass.
            refreshView.onRefreshComplete(false);
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }
}
