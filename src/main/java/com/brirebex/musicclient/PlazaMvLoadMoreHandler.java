/*
 * Handles a load-more page of MV items. It parses the JSON array, appends the entries that pass
 * the jsonp filter to the fragment's bottomBoutique list, rebinds rankAdapter to it, and then
 * tells the refreshable view that loading has finished. Unlike the refresh path, the existing list
 * is kept, so each page makes it longer. onFinish stops load-more after either outcome, so the
 * view is released even when the response is null.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.api.PlazaBottomMVItem;
import com.brirebex.musicclient.widget.RefreshableViewNew;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;

class PlazaMvLoadMoreHandler extends JsonHttpResponseHandler {
     final FragmentPlazaMV fragment;
    private final RefreshableViewNew refreshView;

        PlazaMvLoadMoreHandler(FragmentPlazaMV plazaFragment,RefreshableViewNew refreshableView)
        {
            fragment = plazaFragment;
            refreshView = refreshableView;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
        {
            refreshView.stopLoadMore();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONArray response)
        {
            if(response != null)
            {
                List items = new ArrayList();
                items.addAll(PlazaBottomMVItem.parseList(response));
                if(items != null && items.size() > 0)
                {
                    // Same filter as the refresh path: an item needs a jsonp with a non-null items list.
                    for(int j = 0; j < items.size(); j++)
                        if(items.get(j) != null && ((PlazaBottomMVItem)items.get(j)).getJsonp() != null && ((PlazaBottomMVItem)items.get(j)).getJsonp().getItems() != null)
                            fragment.bottomBoutique.add((PlazaBottomMVItem)items.get(j));

                    // The guard checks the combined list. A page whose entries are all filtered
                    // out still rebinds the adapter when earlier pages left items in it.
                    if(fragment.bottomBoutique.size() > 0)
                    {
                        fragment.rankAdapter.setItems(fragment.bottomBoutique);
                        fragment.rankAdapter.notifyDataSetChanged();
                    }
                }
                // finishLoadMore(false) runs for every non-null response, including an empty page.
                refreshView.finishLoadMore(false);
            }
        }

        @Override
        public void onFinish()
        {
            super.onFinish();
            refreshView.stopLoadMore();
        }
    }
