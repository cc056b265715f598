/*
 * Loads a paged ranking into a pull-to-refresh list. onRefresh asks for the first 10 entries, and
 * onPullStart asks for 10 more starting at the current row count. Both hand the reply to a
 * PageHandler, which shares the items list with the adapter. The handler's first flag decides
 * whether rows are replaced or appended, and which finish call the view gets.
 */
package com.brirebex.musicclient;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.adapter.ClaimAdapter;
import com.brirebex.musicclient.orm.social.OrmClaim;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.widget.OnRefreshListener;
import com.brirebex.musicclient.widget.RefreshableView;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The humming page of ActivityExpertList: the users ranked by their humming score, in pages of 10
 * from the humming ranking (the list ActivityHumRank shows as a screen of its own).
 */
public class FragmentHummingData extends FragmentBase implements OnRefreshListener {
	private static final String URL = "https://api.humapp.example/v4/rank/humming";

	List<OrmClaim> items = new ArrayList<OrmClaim>();
	ClaimAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		RefreshableView view = (RefreshableView) inflater.inflate(R.layout.refreshableview, container, false);
		adapter = new ClaimAdapter(getActivity(), items, 1);
		view.getListView().setAdapter(adapter);
		view.setOnRefreshListener(this);
		view.refresh();
		return view;
	}

	@Override
	public void onRefresh(RefreshableView view) {
		RequestParams params = new RequestParams();
		params.put("limit", "10");
		HttpHelper.request(URL, params, new PageHandler(view, true));
	}

	@Override
	public void onPullStart(RefreshableView view) {
		RequestParams params = new RequestParams();
		params.put("limit", "10");
		// start is the number of rows already held, so with 20 rows the next page asks for entries
		// from 20 on.
		params.put("start", String.valueOf(items.size()));
		HttpHelper.request(URL, params, new PageHandler(view, false));
	}

	@Override
	public long getInterval(RefreshableView view) {
		return 0;
	}

	@Override
	public void onScroll(RefreshableView view, long offset) {
	}

	/** A first page replaces the rows, a later one is appended; a short page is the last. */
	private class PageHandler extends JsonHttpResponseHandler {
		private final RefreshableView view;
		private final boolean first;

		PageHandler(RefreshableView view, boolean first) {
			this.view = view;
			this.first = first;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			ToastUtil.show(view.getContext(), R.string.dofail);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			List<OrmClaim> page = OrmClaim.parseJsonClaimList(response, OrmClaim.class);
			if (first) {
				// Rows are cleared only once a new first page has arrived, so a failed refresh
				// leaves the old rows on screen.
				items.clear();
			}
			items.addAll(page);
			adapter.notifyDataSetChanged();
			// A page of fewer than 10 rows ends paging, so 7 rows set noMore. A page of exactly 10
			// leaves paging open, so one more request may come back empty before noMore is set.
			view.setNoMore(page.size() < 10);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			if (first) {
				view.finishRefresh(true);
			} else {
				view.finishLoadMore();
			}
		}
	}
}
