/*
 * Shows a humming ranking list loaded in pages of 10 from a server endpoint through a
 * RefreshableView and a ClaimAdapter over modelDatas. onRefresh fetches the first page, and
 * onPullStart fetches the next one, using modelDatas.size() as the offset. parseClaims turns a
 * response object into OrmClaim entries, and the operate button opens the humming help page.
 */
package com.brirebex.musicclient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.loopj.android.http.RequestParams;
import com.brirebex.musicclient.adapter.ClaimAdapter;
import com.brirebex.musicclient.orm.social.OrmClaim;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.widget.OnRefreshListener;
import com.brirebex.musicclient.widget.RefreshableView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityHumRank extends ActivityBase implements OnRefreshListener {
    List<OrmClaim> modelDatas = new ArrayList<OrmClaim>();
    ClaimAdapter adapter;
    private RefreshableView refreshView;

    /**
     * Reads data.result, and a missing data or result yields an empty list. Items without meta are
     * skipped; score comes from the item itself and the other fields from meta, defaulting to 0
     * and "". For example, {"data":{"result":[{"score":5,"meta":{"uid":"u1"}}]}} gives one claim
     * with score 5, uid "u1" and empty nickname, idesc and photo URL.
     */
    List<OrmClaim> parseClaims(JSONObject json) {
        List<OrmClaim> current = new ArrayList<OrmClaim>();
        JSONObject dataObject = json.optJSONObject("data");
        if (dataObject == null) {
            return current;
        }
        JSONArray array = dataObject.optJSONArray("result");
        if (array == null) {
            return current;
        }
        JSONObject item;
        JSONObject meta;
        OrmClaim model;

        for (int i = 0; i < array.length(); i++) {
            item = array.optJSONObject(i);
            meta = item.optJSONObject("meta");
            if (meta != null) {
                model = new OrmClaim();
                model.setScore(item.optInt("score", 0));
                model.setIdesc(meta.optString("idesc", ""));
                model.setNickname(meta.optString("nickname", ""));
                model.setPhotoUrl(meta.optString("photourl", ""));
                model.setUid(meta.optString("uid", ""));
                current.add(model);
            }
        }
        return current;
    }
    
    private void initViews() {
    	showBackButton();
        findViewById(R.id.btn_back).setOnClickListener(clickListener);
        setTitleText(getResources().getString(R.string.rank_hum_title));
        showOperateButton(R.drawable.sel_claim_rank_help);

        refreshView = (RefreshableView)findViewById(R.id.refreshview);
        refreshView.setOnRefreshListener(this);
        adapter = new ClaimAdapter(this, modelDatas, 1);
        refreshView.getListView().setAdapter(adapter);
        // Starts the first load as soon as the list is wired.
        refreshView.refresh();
    }
    
    /**
     * Start activity of HumRank.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, ActivityHumRank.class));
    }

	@Override
	public void onRefresh(RefreshableView refreshableView) {
		RequestParams params = new RequestParams();
        // The page size is sent as the string "10".
        params.put("limit", "10");
        HttpHelper.request("https://api.humapp.example/v4/rank/humming", params, new HumRankFirstPageHandler(this, refreshableView));
	}

	@Override
	public void onScroll(RefreshableView refreshableView, long lastRefreshTime) {

	}

	@Override
	public void onPullStart(RefreshableView refreshableView) {
		RequestParams params = new RequestParams();
        params.put("limit", "10");
        // With 10 claims loaded, start is "10", which asks for the next page of ten.
        params.put("start", new StringBuilder(String.valueOf(modelDatas.size())).toString());
        HttpHelper.request("https://api.humapp.example/v4/rank/humming", params, new HumRankNextPageHandler(this, refreshableView));
	}

	@Override
	public long getInterval(RefreshableView refreshableView) {
		return 0;
	}
    
    @Override
    protected void onLoadData() {
        super.onLoadData();
        // Type 0 opens the humming help page in ActivityHumHelp.
        ActivityHumHelp.start(this, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hum_rank);
        initViews();
    }
}
