/*
 * Handles a pull-to-refresh of the MV list. On a non-null JSON array it clears bottomBoutique,
 * refills it with the parsed entries that pass the jsonp filter, notifies rankAdapter and ends the
 * refresh spinner. onFinish runs after either outcome: it re-enables load-more through canLoadMore
 * and resets both the refreshing and the loading-more states of the view.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.api.PlazaBottomMVItem;
import com.brirebex.musicclient.widget.RefreshableViewNew;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;

class PlazaMvRefreshHandler extends JsonHttpResponseHandler {
final FragmentPlazaMV fragment;
private final RefreshableViewNew refreshView;

        PlazaMvRefreshHandler(FragmentPlazaMV plazaFragment, RefreshableViewNew refreshableView)
        {
            fragment = plazaFragment;
            refreshView = refreshableView;

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
        {
            refreshView.setRefreshing(false);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONArray response)
        {
            if(response != null)
            {
                // The list is cleared before parsing, so a response that yields no valid item
                // leaves it empty rather than stale. A null response skips this and keeps the old
                // list.
                fragment.bottomBoutique.clear();
                List items = new ArrayList();
                items.addAll(PlazaBottomMVItem.parseList(response));
                if(items != null && items.size() > 0)
                {
                    // Only items whose jsonp has a non-null items list are kept; others are
                    // dropped silently.
                    for(int j = 0; j < items.size(); j++)
                        if(items.get(j) != null && ((PlazaBottomMVItem)items.get(j)).getJsonp() != null && ((PlazaBottomMVItem)items.get(j)).getJsonp().getItems() != null)
                            fragment.bottomBoutique.add((PlazaBottomMVItem)items.get(j));
                }
                // Notified even when no item survived the filter, as the list was cleared.
                fragment.rankAdapter.notifyDataSetChanged();
                refreshView.setRefreshing(false);
            }
        }

        @Override
        public void onFinish()
        {
            super.onFinish();
            // This is set in onFinish rather than in onSuccess, so paging is allowed again even
            // after a failure or a null response.
            fragment.canLoadMore = true;
            refreshView.setRefreshing(false);
            refreshView.setLoadingMore(false);
        }
    }
