/*
 * Loads one MV ranking category. The JSON array is parsed into allRanks and then copied into the
 * per-category list chosen by the ending of the category string. Each item is labelled with that
 * name, the list goes to applyRankList, and its first item fills that category's background, title
 * and time views. allRanks is cleared on every success, so it holds only the latest response,
 * while the per-category lists are appended to and never cleared here. Failures are ignored.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.api.RankMVItem;

import org.apache.http.Header;
import org.json.JSONArray;

class RankMvCategoryHandler extends JsonHttpResponseHandler {
 final FragmentPlazaMV fragment;
        private final String category;


        RankMvCategoryHandler(FragmentPlazaMV plazaFragment, String categoryName)
        {
            fragment = plazaFragment;
            category = categoryName;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
        {
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONArray response)
        {
            // The clear happens before the null check, so even a null response empties allRanks.
            fragment.allRanks.clear();
            if(response != null)
            {
                fragment.allRanks.addAll(RankMVItem.parseList(response));
                if(fragment.allRanks != null && fragment.allRanks.size() > 0)
                {
                    // Matching is by suffix, so a category such as rank/fashion takes this branch.
                    // A category ending in none of the four names fills allRanks but updates no
                    // view.
                    if(category.endsWith("fashion"))
                    {
                        // The list is appended to, not replaced. For example, two fashion
                        // responses of 5 items each leave 10, and all of them are relabelled and
                        // passed to applyRankList.
                        fragment.fashionRanks.addAll(fragment.allRanks);
                        if(fragment.fashionRanks.size() > 0)
                        {
                            for(int j = 0; j < fragment.fashionRanks.size(); j++)
                                fragment.fashionRanks.get(j).setLabel("fashion");

                            fragment.applyRankList(fragment.fashionRanks);
                            // This binds index 0 of the accumulated list. After a repeated load,
                            // that is the first item of the earliest response, not of this one.
                            fragment.bindRankItem(fragment.fashionBg, fragment.fashionTitle, fragment.fashionTitleTime, fragment.fashionRanks.get(0));
                            return;
                        }
                    } else
                    if(category.endsWith("huayu"))
                    {
                        fragment.huayuRanks.addAll(fragment.allRanks);
                        if(fragment.huayuRanks.size() > 0)
                        {
                            for(int k = 0; k < fragment.huayuRanks.size(); k++)
                                fragment.huayuRanks.get(k).setLabel("huayu");

                            fragment.applyRankList(fragment.huayuRanks);
                            // The same accumulation applies to huayuRanks, so after repeated loads
                            // index 0 comes from the earliest response.
                            fragment.bindRankItem(fragment.huayuBg, fragment.huayuTitle, fragment.huayuTitleTime, fragment.huayuRanks.get(0));
                            return;
                        }
                    } else
                    if(category.endsWith("hanyu"))
                    {
                        fragment.hanyuRanks.addAll(fragment.allRanks);
                        if(fragment.hanyuRanks.size() > 0)
                        {
                            for(int l = 0; l < fragment.hanyuRanks.size(); l++)
                                fragment.hanyuRanks.get(l).setLabel("hanyu");

                            fragment.applyRankList(fragment.hanyuRanks);
                            fragment.bindRankItem(fragment.hanyuBg, fragment.hanyuTitle, fragment.hanyuTitleTime, fragment.hanyuRanks.get(0));
                            return;
                        }
                    } else
                    if(category.endsWith("oumei"))
                    {
                        fragment.oumeiRanks.addAll(fragment.allRanks);
                        if(fragment.oumeiRanks.size() > 0)
                        {
                            for(int i1 = 0; i1 < fragment.oumeiRanks.size(); i1++)
                                fragment.oumeiRanks.get(i1).setLabel("oumei");

                            fragment.applyRankList(fragment.oumeiRanks);
                            fragment.bindRankItem(fragment.oumeiBg, fragment.oumeiTitle, fragment.oumeiTitleTime, fragment.oumeiRanks.get(0));
                            return;
                        }
                    }
                }
            }
        }


        @Override
        public void onFinish()
        {
            super.onFinish();
        }
    }
