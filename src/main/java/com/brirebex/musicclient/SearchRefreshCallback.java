/*
 * Reloads one of the fragment's three search lists from a fresh first page. The list is picked by
 * comparing refreshView against allList, then dayList, and otherwise treating it as the week list.
 * A parsed pager replaces the list's contents and the adapter is notified. A failure only shows a
 * toast.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.api.ListResponseParser;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.widget.RefreshableView;

import org.apache.http.Header;
import org.json.JSONObject;

class SearchRefreshCallback extends JsonHttpResponseHandler {
  final FragmentSearchData fragment;

  private final RefreshableView refreshView;

  SearchRefreshCallback(FragmentSearchData frag, RefreshableView view) {
    fragment = frag;
    refreshView = view;
  }

  // request failed
  @Override
  public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
    // Failure shows a toast only, and the refresh indicator is reset in onFinish.
    ToastUtil.showToast(fragment.getActivity(), R.string.dofail);
  }

  // JSON response received
  @Override
  public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
    // A null reply changes no list, but onFinish still runs.
    if (response == null) {
      return;
    }
    if (refreshView == fragment.allList) {
      // The stored pager is replaced even when parsing returns null, and then the items are left
      // as they were.
      fragment.allPager = ListResponseParser.parse(response);
      if (fragment.allPager != null) {
        // Clearing in place keeps the same list object, so anything holding allItems sees the new
        // page. Example: 60 old rows and a 20-row reply leave 20 rows.
        fragment.allItems.clear();
        fragment.allItems.addAll(fragment.allPager.getResult().getItems());
        fragment.allAdapter.notifyDataSetChanged();
      }
    } else if (refreshView == fragment.dayList) {
      fragment.dayPager = ListResponseParser.parse(response);
      if (fragment.dayPager != null) {
        fragment.dayItems.clear();
        fragment.dayItems.addAll(fragment.dayPager.getResult().getItems());
        fragment.dayAdapter.notifyDataSetChanged();
      }
    } else {
      // Any view other than allList and dayList is treated as the week list.
      fragment.weekPager = ListResponseParser.parse(response);
      if (fragment.weekPager != null) {
        fragment.weekItems.clear();
        fragment.weekItems.addAll(fragment.weekPager.getResult().getItems());
        fragment.weekAdapter.notifyDataSetChanged();
      }
    }
    // This sets refreshing to true; onFinish() runs afterwards and sets it back to false.
    refreshView.setRefreshing(true);
  }

  // request finished
  @Override
  public void onFinish() {
    super.onFinish();
    refreshView.setRefreshing(false);
  }
}
