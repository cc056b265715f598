/*
 * Appends the next page of search results to whichever of the fragment's three lists made the
 * request. The list is picked by identity: allList, then dayList, and any other view counts as the
 * week list. The parsed pager replaces that list's stored pager, its items are appended and the
 * adapter is notified. Failure shows a toast, and onFinish stops loading-more after each request.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.api.ListResponseParser;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.widget.RefreshableView;

import org.apache.http.Header;
import org.json.JSONObject;

class SearchLoadMoreCallback extends JsonHttpResponseHandler {
  final FragmentSearchData fragment;

  private final RefreshableView refreshView;

  SearchLoadMoreCallback(FragmentSearchData frag, RefreshableView view) {
    fragment = frag;
    refreshView = view;
  }

  // request failed
  @Override
  public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
    ToastUtil.showToast(fragment.getActivity(), R.string.dofail);
    refreshView.stopLoadingMore();
  }

  // JSON response received
  @Override
  public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
    // A null reply leaves every list unchanged, and onFinish still stops loading-more.
    if (response == null) {
      return;
    }
    if (refreshView == fragment.allList) {

      // allPager is overwritten with whatever the parse returns, null included.
      fragment.allPager = ListResponseParser.parse(response);
      if (fragment.allPager != null) {
        // Items are appended, not replaced: a page of 20 on top of 40 loaded rows gives 60.
        fragment.allItems.addAll(fragment.allPager.getResult().getItems());
        fragment.allAdapter.notifyDataSetChanged();
      }
    } else if (refreshView == fragment.dayList) {
      fragment.dayPager = ListResponseParser.parse(response);
      if (fragment.dayPager != null) {
        fragment.dayItems.addAll(fragment.dayPager.getResult().getItems());
        fragment.dayAdapter.notifyDataSetChanged();
      }
    } else {
      // Any view other than allList and dayList lands here.
      fragment.weekPager = ListResponseParser.parse(response);
      if (fragment.weekPager != null) {
        fragment.weekItems.addAll(fragment.weekPager.getResult().getItems());
        fragment.weekAdapter.notifyDataSetChanged();
      }
    }
    // Loading-more is stopped here on success, in the failure handler, and again in onFinish().
    refreshView.setLoadingMore(false);
  }

  // request finished
  @Override
  public void onFinish() {
    super.onFinish();
    refreshView.stopLoadingMore();
  }
}
