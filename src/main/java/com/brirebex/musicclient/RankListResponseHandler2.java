/*
 * Receives the rank entries as a JSON array of strings and splits them into the fragment's four
 * rank name arrays. Each success first clears the five working lists and copies every array entry
 * into rankIds. It then puts each entry into one of four lists by the rank name it contains and
 * turns those lists into rankTitles, rankUrls, rankCovers and rankDescs, which MvRankClickListener
 * reads. A failure only shows a load-fail toast and leaves the arrays as they were.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

import com.brirebex.musicclient.util.ToastUtil;

class RankListResponseHandler2 extends JsonHttpResponseHandler {
    final FragmentMvRank fragment;

    RankListResponseHandler2(FragmentMvRank fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        ToastUtil.show(this.fragment.getActivity(), R.string.loadfail);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray result) {
        this.fragment.rankIds.clear();
        this.fragment.nameList.clear();
        this.fragment.artistList.clear();
        this.fragment.urlList.clear();
        this.fragment.coverList.clear();
        String entry;
        // A null or empty response leaves rankIds empty, so the block below is skipped and the
        // four arrays keep their earlier values, which may still be null.
        if (result != null && result.length() > 0) {
            for (int i = 0; i < result.length(); ++i) {
                // Any JSONException is only logged, and that index is skipped while the loop
                // carries on.
                try {
                    entry = result.getString(i);
                    if (entry != null) {
                        this.fragment.rankIds.add(result.getString(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Sort the entries by rank name prefix, keeping only the text after the prefix
        if (this.fragment.rankIds != null && this.fragment.rankIds.size() > 0) {
            // Checks run in order with contains, so an entry holding two rank names goes to the
            // first match and an entry holding none is dropped. E.g. an entry with the second rank
            // name and a title goes into artistList without its first 4 characters.
            for (int index = 0; index < this.fragment.rankIds.size(); ++index) {
                if (this.fragment.rankIds.get(index).contains("\u65B0\u6B4C\u699C")) {
                    this.fragment.nameList.add(this.fragment.rankIds.get(index).substring(4));
                } else if (this.fragment.rankIds.get(index).contains("\u70ED\u6B4C\u699C")) {
                    this.fragment.artistList.add(this.fragment.rankIds.get(index).substring(4));
                } else if (this.fragment.rankIds.get(index).contains("\u6000\u65E7\u91D1\u66F2\u699C")) {
                    this.fragment.urlList.add(this.fragment.rankIds.get(index).substring(6));
                } else if (this.fragment.rankIds.get(index).contains("\u5F71\u89C6\u91D1\u66F2\u699C")) {
                    this.fragment.coverList.add(this.fragment.rankIds.get(index).substring(6));
                }
            }

            // Lists and arrays are paired crosswise: artistList becomes rankUrls and urlList
            // becomes rankCovers, which matches the order of rows 0 to 3 in MvRankClickListener.
            this.fragment.rankTitles = this.fragment.nameList.toArray(new String[this.fragment.nameList.size()]);
            this.fragment.rankCovers = this.fragment.urlList.toArray(new String[this.fragment.urlList.size()]);
            this.fragment.rankUrls = this.fragment.artistList.toArray(new String[this.fragment.artistList.size()]);
            this.fragment.rankDescs = this.fragment.coverList.toArray(new String[this.fragment.coverList.size()]);
        }

    }

    @Override
    public void onFinish() {
        super.onFinish();
    }

}
