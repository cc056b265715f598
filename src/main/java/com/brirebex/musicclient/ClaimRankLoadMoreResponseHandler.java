/*
 * Appends the next page of claim ranking results to one of the claim rank activity's three lists.
 * The refresh view given at construction picks the branch by identity. allView extends allClaims
 * with claim-all rows, todayView extends todayClaims, and any other view extends
 * secondTodayClaims; the last two use claim-day rows. Each branch notifies its adapter, saves the
 * new rows through the social helper and sets the view's noMore flag. onFinish always ends the
 * load-more spinner.
 */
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

class ClaimRankLoadMoreResponseHandler extends JsonHttpResponseHandler {

	private final RefreshableView refreshView;
	final ActivityClaimRank activity;

	ClaimRankLoadMoreResponseHandler(
			ActivityClaimRank claimRankActivity,
			RefreshableView refreshableView) {
		super();
		activity = claimRankActivity;
		refreshView = refreshableView;

	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		// Failure only shows a toast, and onFinish still stops the spinner.
		ToastUtil.showToast(activity.context, R.string.dofail);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		boolean noMore;
		if (refreshView == activity.allView) {
			List list = OrmClaim
					.parseJsonClaimList(response, OrmClaimAll.class);
			activity.allClaims.addAll(list);
			activity.allAdapter.notifyDataSetChanged();
			try {
				// Save errors are caught and printed, so the rows already shown on screen stay in
				// the list even if saving fails.
				activity.socialHelper
						.getHelper(UserSession.context)
						.saveClaimAllInBatchTasks(list);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			RefreshableView refreshableView = refreshView;
			// A page with fewer than ten rows counts as the last one. For example, 7 rows sets
			// noMore to true, while 10 rows keeps loading enabled.
			if (list.size() < 10) {
				noMore = true;
			} else {
				noMore = false;
			}
			refreshableView.setNoMore(noMore);
		} else if (refreshView == activity.todayView) {
			List list = OrmClaim
					.parseJsonClaimList(response, OrmClaimDay.class);
			activity.todayClaims.addAll(list);
			activity.todayAdapter.notifyDataSetChanged();
			try {
				activity.socialHelper
						.getHelper(UserSession.context)
						.saveClaimDayInBatchTasks(list);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			RefreshableView refreshableView = refreshView;
			if (list.size() < 10) {
				noMore = true;
			} else {
				noMore = false;
			}
			refreshableView.setNoMore(noMore);
		} else {
			List list = OrmClaim
					.parseJsonClaimList(response, OrmClaimDay.class);
			activity.secondTodayClaims.addAll(list);
			activity.secondTodayAdapter.notifyDataSetChanged();
			try {
				activity.socialHelper
						.getHelper(UserSession.context)
						.saveClaimDayInBatchTasks(list);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			RefreshableView refreshableView = refreshView;
			if (list.size() < 10) {
				noMore = true;
			} else {
				noMore = false;
			}
			refreshableView.setNoMore(noMore);
		}
	}

	@Override
	public void onFinish() {
		super.onFinish();
		refreshView.finishLoadMore();
	}
}
