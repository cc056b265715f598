/*
 * Replaces one of the claim rank activity's three lists with a fresh first page. The refresh view
 * given at construction selects by identity: allClaims with claim-all rows, todayClaims with
 * claim-day rows, or otherwise secondTodayClaims with claim-day rows. Each branch clears the
 * in-memory list, refills it and notifies its adapter. It then clears the matching table through
 * the social helper before saving the new rows.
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

class ClaimRankRefreshResponseHandler extends JsonHttpResponseHandler {

	private final RefreshableView refreshView;
	final ActivityClaimRank activity;

	ClaimRankRefreshResponseHandler(ActivityClaimRank claimRankActivity,
			RefreshableView refreshableView) {
		super();
		activity = claimRankActivity;
		refreshView = refreshableView;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		ToastUtil.showToast(activity.context, R.string.dofail);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		if (refreshView == activity.allView) {
			List list = OrmClaim.parseJsonClaimList(response, OrmClaimAll.class);
			// Because the list is cleared before adding, an empty response leaves the list empty;
			// the load-more handler only appends.
			activity.allClaims.clear();
			activity.allClaims.addAll(list);
			activity.allAdapter.notifyDataSetChanged();
			// A database failure is printed and ignored, while the screen already shows the new
			// rows.
			try {
				activity.socialHelper.getHelper(UserSession.context)
						.clearTable(OrmClaimAll.class);
				activity.socialHelper
						.getHelper(UserSession.context).saveClaimAllInBatchTasks(list);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		} else if (refreshView == activity.todayView) {
			List list = OrmClaim
					.parseJsonClaimList(response, OrmClaimDay.class);
			activity.todayClaims.clear();
			activity.todayClaims.addAll(list);
			activity.todayAdapter.notifyDataSetChanged();
			try {
				// Both today branches clear the same OrmClaimDay table.
				activity.socialHelper
						.getHelper(UserSession.context)
						.clearTable(OrmClaimDay.class);
				activity.socialHelper
						.getHelper(UserSession.context)
						.saveClaimDayInBatchTasks(list);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		} else {
			List list = OrmClaim
					.parseJsonClaimList(response, OrmClaimDay.class);
			activity.secondTodayClaims.clear();
			activity.secondTodayClaims.addAll(list);
			activity.secondTodayAdapter.notifyDataSetChanged();
			try {
				activity.socialHelper
						.getHelper(UserSession.context)
						.clearTable(OrmClaimDay.class);
				activity.socialHelper
						.getHelper(UserSession.context)
						.saveClaimDayInBatchTasks(list);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
		refreshView.finishRefresh(true);
	}

	/**
	 * onFinish() runs at the end of every request and marks refresh done without success; it can run
	 * after a success call.
	 */
	@Override
	public void onFinish() {
		super.onFinish();
		refreshView.finishRefresh(false);
	}
}
