/*
 * Replaces the fragment's rankItems with the list parsed from a JSON array response and appends
 * the header item's JSONP items to apiItems. It redraws the adapter only when rankItems is
 * non-empty. A null response or a failure shows a load-failure toast.
 */
package com.brirebex.musicclient.mv_rank;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.R;
import com.brirebex.musicclient.api.PlazaBottomMVItem;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.widget.RefreshableViewNew;

import org.apache.http.Header;
import org.json.JSONArray;

class NoFaxationListHandler extends JsonHttpResponseHandler {
    private final RefreshableViewNew refreshView;
    final FragmentNoFaxationList noFaxationList;

    NoFaxationListHandler(FragmentNoFaxationList fragment, RefreshableViewNew refreshableView) {
        noFaxationList = fragment;
        refreshView = refreshableView;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        ToastUtil.show(noFaxationList.getActivity(), R.string.loadfail);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        if (response == null) {
            ToastUtil.show(noFaxationList.getActivity(), R.string.loadfail);
        } else {
            noFaxationList.rankItems.clear();
            noFaxationList.rankItems.addAll(PlazaBottomMVItem.parseList(response));
            // headerItem must already be set when a successful response arrives, because its items
            // are read here.
            noFaxationList.apiItems.addAll(noFaxationList.headerItem.getJsonp().getItems());
            if (noFaxationList.rankItems.size() > 0) {
                noFaxationList.adapter.notifyDataSetChanged();
            }
            refreshView.onRefreshComplete(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // The library calls this after success or failure, so it is what ends the refresh when
        // onFailure, which only shows a toast, has run.
        refreshView.onRefreshComplete(false);
    }
}
