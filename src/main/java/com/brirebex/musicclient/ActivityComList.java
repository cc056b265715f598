/*
 * Lists songs for one user in one of three modes chosen by the intent's type extra: 1 favourites,
 * 2 claims, 3 play history. initView builds a title from the mode label plus either the own-user
 * label or the passed name. It then starts a refresh, which reaches loadData(false). loadData
 * picks the endpoint for the type and gives the result to ComListResponseHandler along with
 * whether the request was a load-more.
 */
package com.brirebex.musicclient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.loopj.android.http.RequestParams;
import com.brirebex.musicclient.adapter.ClaimAdapter2;
import com.brirebex.musicclient.api.ClaimSong;
import com.brirebex.musicclient.orm.history.HistoryHelper;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.util.UserSession;
import com.brirebex.musicclient.widget.RefreshableView;

import java.util.ArrayList;
import java.util.List;

public class ActivityComList extends ActivityBase implements RefreshableView.PullToRefreshListener {
	RefreshableView refreshView;
	ClaimAdapter2 listAdapter;
	List<ClaimSong> claimList; 
	int type;
	private String userName, uid;
	private void initView(){
		// A missing extra defaults to 1, the favourites mode.
		type = getIntent().getIntExtra("type", 1);
		userName = getIntent().getStringExtra("userName");
		uid = getIntent().getStringExtra("uid");
		showBackButton();
		switch (type) {
		case 1:
			// Matching the session uid picks the own-user label; for another user, type 2 becomes
			// the claim label followed by "(name)".
			if(UserSession.uid.equals(uid)){
				setTitleText(ToastUtil.getString(this, R.string.personal_btn_favorite)
						+"(" + ToastUtil.getString(this, R.string.main_per_text)+")");
			}else{
				setTitleText(ToastUtil.getString(this, R.string.personal_btn_favorite)+"("+userName+")");
			}
			break;
		case 2:
			if(UserSession.uid.equals(uid)){
				setTitleText(ToastUtil.getString(this, R.string.claim_num)+"("+ToastUtil.getString(this, R.string.main_per_text)+")");
			}else{
				setTitleText(ToastUtil.getString(this, R.string.claim_num)+"("+userName+")");
			}
			break;
		case 3:
			if(UserSession.uid.equals(uid)){
				setTitleText(ToastUtil.getString(this, R.string.user_play_history)+"("+ToastUtil.getString(this, R.string.main_per_text)+")");
			}else{
				setTitleText(ToastUtil.getString(this, R.string.user_play_history)+"("+userName+")");
			}
			break;
		}
		refreshView = (RefreshableView) findViewById(R.id.refreshableview);
		refreshView.setOnRefreshListener(this);
		claimList = new ArrayList<ClaimSong>();
		// Only the claims mode passes true to the adapter, and it clears the new-claim flags that
		// HistoryHelper stores.
		if(type == 2){
			listAdapter = new ClaimAdapter2(this, claimList,true);
			HistoryHelper.getHelper(context).clealAllNewClaimHistoryFlag();
		}else{
			listAdapter = new ClaimAdapter2(this, claimList,false);
		}
		refreshView.getListView().setAdapter(listAdapter);
		refreshView.getListView().setOnItemClickListener(new ComListItemClickListener(this));
		// The first load goes through onRefresh, so it is sent without paging parameters.
		refreshView.startRefresh();
	}
	/**
	 * type must be 1, 2 or 3 to get a title and an endpoint.
	 */
	public static void start(Context context,String uid, String userName,int type) {
		Intent intent = new Intent(context, ActivityComList.class);
		intent.putExtra("type", type);
		intent.putExtra("userName", userName);
		intent.putExtra("uid", uid);
		context.startActivity(intent);
	}
	@Override
	public void onRefresh(RefreshableView view) {
		loadData(false);
	}
	@Override
	public void setLastUpdateTime(RefreshableView view, long time) {
		
	}
	public void loadData(boolean loadmore){
		// A type outside 1 to 3 leaves the URL empty.
		String url = "";
		switch (type) {
		case 1:
			url = "https://app.service.example/v4/collect";
			break;
		case 2:
			url = "https://app.service.example/v4/discover";
			break;
		case 3:
			url = "https://app.service.example/v4/play";
			break;
		}
		RequestParams params = new RequestParams();
		params.put("uid",uid);
		// Only load-more sends paging; with 30 songs held it asks for start 30 and limit 10.
		if(loadmore){
			params.put("limit", "10");
			params.put("start",
					String.valueOf(claimList.size()));
		}
		HttpHelper.get(url, params,
				new ComListResponseHandler(this, loadmore));
	}

	@Override
	public void onLoadMore(RefreshableView view) {
		loadData(true);
	}
	@Override
	public long getLastUpdateTime(RefreshableView view) {
		return 0;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up the refreshable view.
		setContentView(R.layout.activity_comlist);
		initView();
	}
}
