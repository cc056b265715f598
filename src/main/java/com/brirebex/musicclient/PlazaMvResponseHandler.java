/*
 * Receives one category's MV list as a JSON array, parses it into items and adds each usable item
 * to the fragment list matching the category's ending. The four categories are chained: a
 * successful response for one starts the load of the next through loadPersonalList, and the last
 * one calls refreshBottomItems. onFailure does nothing, so a failed request ends the chain there
 * and the bottom items are not refreshed.
 */
package com.brirebex.musicclient;

import com.brirebex.musicclient.api.PlazaBottomMVItem;

import java.util.ArrayList;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;

class PlazaMvResponseHandler extends JsonHttpResponseHandler {
    final FragmentPlazaMV fragment;
    private final String category;

    PlazaMvResponseHandler(FragmentPlazaMV fragment, String category) {
        super();
        this.fragment = fragment;
        this.category = category;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray result) {
        // A null array also ends the chain, because the next load is started only inside this
        // block.
        if (result != null) {
            ArrayList allList = new ArrayList();
            allList.addAll(PlazaBottomMVItem.parseList(result));
            if (allList != null && allList.size() > 0) {
                for (int i = 0; i < allList.size(); ++i) {
                    // Items that are null, or lack a jsonp part or its items, are skipped and
                    // never added.
                    if (allList.get(i) != null && ((PlazaBottomMVItem) allList.get(i)).getJsonp() != null && ((PlazaBottomMVItem) allList.get(i)).getJsonp().getItems() != null) {
                        // Matching uses endsWith, so the category may carry text before its
                        // ending; a category matching none of the four endings adds nothing and
                        // starts no further load.
                        if (this.category.endsWith("\u534E\u8BED")) {
                            this.fragment.chineseMvList.add((PlazaBottomMVItem) allList.get(i));
                        } else if (this.category.endsWith("\u52A8\u6F2B")) {
                            this.fragment.animeMvList.add((PlazaBottomMVItem) allList.get(i));
                        } else if (this.category.endsWith("\u6B27\u7F8E")) {
                            this.fragment.westernMvList.add((PlazaBottomMVItem) allList.get(i));
                        } else if (this.category.endsWith("\u97E9\u8BED")) {
                            this.fragment.koreanMvList.add((PlazaBottomMVItem) allList.get(i));
                        }
                    }
                }
            }

            // Categories load one after another, an empty one too; the last one refreshes the list
            if (this.category.endsWith("\u534E\u8BED")) {
                this.fragment.loadPersonalList("\u52A8\u6F2B");
            } else if (this.category.endsWith("\u52A8\u6F2B")) {
                this.fragment.loadPersonalList("\u6B27\u7F8E");
            } else if (this.category.endsWith("\u6B27\u7F8E")) {
                this.fragment.loadPersonalList("\u97E9\u8BED");
            } else if (this.category.endsWith("\u97E9\u8BED")) {
                this.fragment.refreshBottomItems();
            }

        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }

}
