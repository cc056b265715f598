package com.brirebex.musicclient.widget;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brirebex.musicclient.R;

/**
 * Pull-down-to-refresh list: a header above a ListView. Dragging the list down from its top pulls
 * the header in; releasing it once the header is fully shown starts a refresh (RefreshStartTask),
 * finishing the refresh slides the header back up (ReturnToTopTask). Scrolling to the end of the
 * list while the footer is shown asks the listener for more rows.
 */
public class RefreshableView extends LinearLayout implements View.OnTouchListener,
		AbsListView.OnScrollListener {

	/**
	 * The header is being pulled but is not fully shown yet; releasing hides it again.
	 */
	static final int STATUS_PULL_TO_REFRESH = 0;
	/**
	 * The header is fully shown; releasing starts a refresh.
	 */
	static final int STATUS_RELEASE_TO_REFRESH = 1;
	static final int STATUS_REFRESHING = 2;
	static final int STATUS_REFRESH_FINISHED = 3;

	/**
	 * Listener of the plaza screens; the view reports to it through an OnRefreshListener.
	 */
	public interface PullToRefreshListener {
		void onRefresh(RefreshableView view);

		void onLoadMore(RefreshableView view);

		long getLastUpdateTime(RefreshableView view);

		void setLastUpdateTime(RefreshableView view, long time);
	}

	View header;
	/**
	 * Stays null until the first layout or the first refresh task, whichever comes first; both
	 * record the hidden margin and attach the touch handling.
	 */
	LinearLayout.LayoutParams headerLayoutParams;
	/**
	 * Top margin of the header while it is hidden, the negative of its height.
	 */
	int hideHeaderHeight;
	ListView listView;
	boolean initialized;
	int currentStatus = STATUS_REFRESH_FINISHED;
	/**
	 * Status that the header last showed; -1 makes the next updateHeaderView redraw it.
	 */
	int lastStatus = -1;
	OnRefreshListener listener;

	private PullToRefreshListener pullListener;
	private ProgressBar headerProgress;
	private TextView headerText;
	private View footer;
	private boolean footerAdded;
	private boolean footerHidden;
	private boolean noMore;
	private boolean loadingMore;
	private AbsListView.OnScrollListener scrollListener;
	private int touchSlop;
	/**
	 * Raw y where the current pull started; -1 when no pull is going on.
	 */
	private float pullStartY = -1;

	public RefreshableView(Context context) {
		super(context);
		init(context);
	}

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		LinearLayout headerLayout = new LinearLayout(context);
		headerLayout.setOrientation(HORIZONTAL);
		headerLayout.setGravity(Gravity.CENTER);
		headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headerProgress.setVisibility(View.INVISIBLE);
		headerLayout.addView(headerProgress);
		headerText = new TextView(context);
		headerText.setPadding((int) (8 * getResources().getDisplayMetrics().density), 0, 0, 0);
		headerLayout.addView(headerText);
		header = headerLayout;

		// The header starts hidden above the list: its top margin is minus its height.
		int headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, headerHeight);
		params.topMargin = -headerHeight;
		addView(header, params);

		listView = new ListView(context);
		addView(listView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		listView.setOnScrollListener(this);

		footer = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_footer, listView, false);
		updateFooter();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (!initialized) {
			headerLayoutParams = (LinearLayout.LayoutParams) header.getLayoutParams();
			hideHeaderHeight = headerLayoutParams.topMargin;
			listView.setOnTouchListener(this);
			initialized = true;
		}
	}

	public ListView getListView() {
		return listView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.pullListener = null;
		this.listener = listener;
	}

	/**
	 * The plaza listener is reached through an OnRefreshListener: onPullStart (the end of the list
	 * was reached) becomes onLoadMore, and the interval is the time since its last update.
	 */
	public void setOnRefreshListener(final PullToRefreshListener pullListener) {
		this.pullListener = pullListener;
		this.listener = new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshableView view) {
				pullListener.onRefresh(view);
			}

			@Override
			public void onPullStart(RefreshableView view) {
				pullListener.onLoadMore(view);
			}

			@Override
			public long getInterval(RefreshableView view) {
				long last = pullListener.getLastUpdateTime(view);
				return last > 0 ? System.currentTimeMillis() - last : 0;
			}

			@Override
			public void onScroll(RefreshableView view, long offset) {
			}
		};
	}

	public void setScrollListener(AbsListView.OnScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	/**
	 * Shows the header and calls the listener's onRefresh once it is in place.
	 */
	public void startRefresh() {
		new RefreshStartTask(this).execute();
	}

	public void refresh() {
		startRefresh();
	}

	/**
	 * Ends a refresh: the header slides back up. On success the listener's update time is set to
	 * now and noMore tells whether the list has all its rows (the footer then goes). A call while
	 * no refresh is running does nothing, so a second report of the same request is harmless.
	 */
	public void finishRefreshing(boolean success, boolean noMore) {
		if (currentStatus != STATUS_REFRESHING) {
			return;
		}
		currentStatus = STATUS_REFRESH_FINISHED;
		if (success && pullListener != null) {
			pullListener.setLastUpdateTime(this, System.currentTimeMillis());
		}
		this.noMore = noMore;
		updateFooter();
		new ReturnToTopTask(this).execute();
	}

	public void finishRefreshing(boolean success) {
		finishRefreshing(success, false);
	}

	public void finishRefresh(boolean success) {
		finishRefreshing(success);
	}

	public void completeRefresh(boolean success, boolean noMore) {
		finishRefreshing(success, noMore);
	}

	public void onRefreshComplete(boolean success) {
		finishRefreshing(success);
	}

	/**
	 * Called by the request handlers when a refresh request ends; the flag tells whether it
	 * succeeded. It never starts a refresh.
	 */
	public void setRefreshing(boolean success) {
		finishRefreshing(success);
	}

	public void finishLoadMore() {
		loadingMore = false;
	}

	/**
	 * Ends a load-more; noMore true removes the footer until the next refresh.
	 */
	public void finishLoadMore(boolean noMore) {
		loadingMore = false;
		this.noMore = noMore;
		updateFooter();
	}

	public void completeLoadMore(boolean noMore) {
		finishLoadMore(noMore);
	}

	public void stopLoadMore() {
		finishLoadMore();
	}

	public void stopLoadMore(boolean noMore) {
		finishLoadMore(noMore);
	}

	public void setLoadingMore(boolean loadingMore) {
		this.loadingMore = loadingMore;
	}

	public void setNoMore(boolean noMore) {
		this.noMore = noMore;
		updateFooter();
	}

	public void setNoMoreData(boolean noMore) {
		setNoMore(noMore);
	}

	void setFooterHidden(boolean hidden) {
		footerHidden = hidden;
		updateFooter();
	}

	private void updateFooter() {
		boolean show = !footerHidden && !noMore;
		if (show && !footerAdded) {
			listView.addFooterView(footer, null, false);
			footerAdded = true;
		} else if (!show && footerAdded) {
			listView.removeFooterView(footer);
			footerAdded = false;
		}
	}

	/**
	 * Shows the header's state when it differs from what the header last showed: a spinner and
	 * the loading text while refreshing, otherwise the time since the last update.
	 */
	void updateHeaderView() {
		if (lastStatus == currentStatus) {
			return;
		}
		if (currentStatus == STATUS_REFRESHING) {
			updateHeaderProgress();
		} else {
			headerProgress.setVisibility(View.INVISIBLE);
			headerText.setText(lastUpdateText());
		}
		lastStatus = currentStatus;
	}

	/**
	 * Shows the spinner while the header slides into its refreshing place.
	 */
	void updateHeaderProgress() {
		headerProgress.setVisibility(View.VISIBLE);
		headerText.setText(R.string.loading);
	}

	private CharSequence lastUpdateText() {
		if (listener == null) {
			return "";
		}
		long interval = listener.getInterval(this);
		if (interval <= 0) {
			return "";
		}
		long now = System.currentTimeMillis();
		return DateUtils.getRelativeTimeSpanString(now - interval, now,
				DateUtils.MINUTE_IN_MILLIS);
	}

	/**
	 * Pauses the refresh tasks' sliding loop between steps.
	 */
	static void sleepBetweenSteps(RefreshableView view, int time) {
		view.sleep(time);
	}

	private void sleep(int time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A pull starts only while the first row is fully shown (or the list is empty).
	 */
	private boolean isListAtTop() {
		View first = listView.getChildAt(0);
		if (first == null) {
			return true;
		}
		return listView.getFirstVisiblePosition() == 0 && first.getTop() >= listView.getPaddingTop();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!isListAtTop()) {
			if (headerLayoutParams.topMargin != hideHeaderHeight && currentStatus != STATUS_REFRESHING) {
				headerLayoutParams.topMargin = hideHeaderHeight;
				header.setLayoutParams(headerLayoutParams);
			}
			pullStartY = -1;
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pullStartY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The list may reach its top in the middle of a drag; the pull starts there.
			if (pullStartY < 0) {
				pullStartY = event.getRawY();
			}
			int distance = (int) (event.getRawY() - pullStartY);
			if (distance <= 0 && headerLayoutParams.topMargin <= hideHeaderHeight) {
				return false;
			}
			if (distance < touchSlop) {
				return false;
			}
			if (currentStatus != STATUS_REFRESHING) {
				// The header follows half the drag distance.
				headerLayoutParams.topMargin = hideHeaderHeight + distance / 2;
				header.setLayoutParams(headerLayoutParams);
				currentStatus = headerLayoutParams.topMargin > 0 ? STATUS_RELEASE_TO_REFRESH
						: STATUS_PULL_TO_REFRESH;
				if (listener != null) {
					listener.onScroll(this, distance);
				}
			}
			break;
		default:
			pullStartY = -1;
			if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
				new RefreshStartTask(this).execute();
			} else if (currentStatus == STATUS_PULL_TO_REFRESH) {
				new ReturnToTopTask(this).execute();
			}
			break;
		}
		if (currentStatus == STATUS_PULL_TO_REFRESH || currentStatus == STATUS_RELEASE_TO_REFRESH) {
			updateHeaderView();
			// While the header is pulled the list neither scrolls nor shows a pressed row.
			listView.setPressed(false);
			return true;
		}
		return false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Reaching the end with the footer shown asks for more rows once, until finishLoadMore.
		if (scrollState == SCROLL_STATE_IDLE && footerAdded && !loadingMore
				&& currentStatus != STATUS_REFRESHING && listener != null
				&& view.getLastVisiblePosition() >= view.getCount() - 1) {
			loadingMore = true;
			listener.onPullStart(this);
		}
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	public void stopLoadingMore() {
		finishLoadMore();
	}
}
