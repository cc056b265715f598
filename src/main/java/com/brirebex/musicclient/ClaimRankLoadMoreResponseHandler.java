package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.orm.social.OrmClaim;
import com.brirebex.musicclient.orm.social.OrmClaimAll;
import com.brirebex.musicclient.orm.social.OrmClaimDay;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.util.UserSession;
import com.brirebex.musicclient.widget.RefreshableView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Load-more reply; new claims are appended to the chosen list and saved in addition to the cache.
 */
class ClaimRankLoadMoreResponseHandler extends JsonHttpResponseHandler {

	private final RefreshableView refreshView;
	final ActivityClaimRank activity;

	ClaimRankLoadMoreResponseHandler(
			ActivityClaimRank activityclaimrank,
			RefreshableView refreshableview) {
		super();
		activity = activityclaimrank;
		refreshView = refreshableview;

	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		ToastUtil.showToast(activity.context, R.string.dofail);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		boolean flag;
		if (refreshView == activity.allView) {
			List list = OrmClaim
					.parseJsonClaimList(response, OrmClaimAll.class);
			activity.allClaims.addAll(list);
			activity.allAdapter.notifyDataSetChanged();
			try {
				activity.socialHelper
						.getHelper(UserSession.context)
						.saveClaimAllInBatchTasks(list);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			RefreshableView refreshableview = refreshView;
			// A page of fewer than 10 items is taken as the last page.
			if (list.size() < 10) {
				flag = true;
			} else {
				flag = false;
			}
			refreshableview.setNoMore(flag);
		} else if (refreshView == activity.todayView) {
			List list1 = OrmClaim
					.parseJsonClaimList(response, OrmClaimDay.class);
			activity.todayClaims.addAll(list1);
			activity.todayAdapter.notifyDataSetChanged();
			try {
				activity.socialHelper
						.getHelper(UserSession.context)
						.saveClaimDayInBatchTasks(list1);
			} catch (Exception exception1) {
				exception1.printStackTrace();
			}
			RefreshableView refreshableview1 = refreshView;
			if (list1.size() < 10) {
				flag = true;
			} else {
				flag = false;
			}
			refreshableview1.setNoMore(flag);
		} else {
			List list2 = OrmClaim
					.parseJsonClaimList(response, OrmClaimDay.class);
			activity.secondTodayClaims.addAll(list2);
			activity.secondTodayAdapter.notifyDataSetChanged();
			try {
				activity.socialHelper
						.getHelper(UserSession.context)
						.saveClaimDayInBatchTasks(list2);
			} catch (Exception exception2) {
				exception2.printStackTrace();
			}
			RefreshableView refreshableview2 = refreshView;
			if (list2.size() < 10) {
				flag = true;
			} else {
				flag = false;
			}
			refreshableview2.setNoMore(flag);
		}
	}

	@Override
	public void onFinish() {
		super.onFinish();
		refreshView.finishLoadMore();
	}
}
