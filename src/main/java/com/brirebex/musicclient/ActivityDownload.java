/*
 * Shows download entries on two pager pages: page 0 lists completed downloads and page 1 lists
 * incomplete ones, both taken from the shared DownloadManager. A manage button toggles a check
 * mode on the page that is showing, and a bottom bar then lets the user add the checked entries to
 * a playlist or delete them; deleting completed entries goes through a confirm dialog first. The
 * activity registers itself as the manager's listener in onCreate and removes itself in onDestroy,
 * and each callback posts a runnable to the UI thread. The current pager index decides which
 * adapter and which entry list every action uses.
 */
package com.brirebex.musicclient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.brirebex.musicclient.download.DownloadManager;
import com.brirebex.musicclient.download.DownloadManagerListener;
import com.brirebex.musicclient.orm.download.DownloadEntryHelper;
import com.brirebex.musicclient.orm.download.OrmDownloadEntry;
import com.brirebex.musicclient.orm.playlist.PlaylistHelper;
import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.widget.AddToPlaylistDialog;
import com.brirebex.musicclient.widget.ConfirmDialog;
import com.brirebex.musicclient.widget.UITabSwitcherPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ActivityDownload extends ActivityBase implements
		ViewPager.OnPageChangeListener, View.OnClickListener,
		DownloadManagerListener {

	private ViewPager viewPager;

	private Button managerButton;

	private UITabSwitcherPager tabSwitcher;

	private DownloadEntryHelper entryHelper;

	Context context2;
	DownloadManager downloadManager;
	DownloadingListAdapter downloadingAdapter;
	DownloadedListAdapter downloadedAdapter;

	Map<String, DownloadingViewHolder> tasks = new ConcurrentHashMap<String, DownloadingViewHolder>();

	// 正在下载
	private View downloadingBottomView;
	private Button downloadingFavButton;
	private Button downloadingDelButton;

	// 已下载
	private View downloadedBottomView;
	private Button downloadedFavButton;
	private Button downloadedDelButton;

	CheckBox checkBoxDelAll;
	private RelativeLayout delAllLayout;

	ConfirmDialog deleteDialog;

	private AddToPlaylistDialog addToPlaylist;
	private PlaylistHelper playlistHelper;

	/**
	 * Holds the negated list-delete height, so a 48 px dimension is stored as -48.
	 */
	int delHeight;

	/**
	 * Loaded on first use and shared by the bottom bars of both pages.
	 */
	protected Animation hideAnimation;
	protected Animation showAnimation;

	/**
	 * Binds the completed-downloads page; it must run before any call to setDownloadedEditMode,
	 * which uses the bar, checkbox and row found here.
	 */
	private void bindDownloadedTab(View v) {
		downloadedFavButton = (Button) v.findViewById(R.id.btn_bottom_fav);
		downloadedDelButton = (Button) v.findViewById(R.id.btn_bottom_del);

		// 全选复选框
		checkBoxDelAll = (CheckBox) v.findViewById(R.id.common_check_del_all);
		checkBoxDelAll
				.setOnCheckedChangeListener(new DownloadSelectAllListener(this));

		delAllLayout = (RelativeLayout) v
				.findViewById(R.id.rela_common_list_delall);
		delAllLayout.setOnClickListener(new CheckToggleClickListener(this));

		downloadedBottomView = v.findViewById(R.id.view_bottom_del);

		// 事件处理
		downloadedDelButton.setOnClickListener(new DownloadThirdActionListener(
				this));
		downloadedFavButton.setOnClickListener(new DownloadGoClickListener(this));
	}

	/**
	 * Both page layouts use the same button ids, so each lookup goes through this page's inflated
	 * view v rather than the activity.
	 */
	private void bindDownloadingTab(View v) {
		// 事件处理
		v.findViewById(R.id.btn_start_all).setOnClickListener(
				new DownloadDeleteClickListener(this));
		v.findViewById(R.id.btn_pause_all).setOnClickListener(
				new DownloadStopClickListener(this));

		downloadingBottomView = v.findViewById(R.id.view_bottom_del);
		downloadingFavButton = (Button) v.findViewById(R.id.btn_bottom_fav);
		downloadingDelButton = (Button) v.findViewById(R.id.btn_bottom_del);

		downloadingFavButton
				.setOnClickListener(new DownloadPrimaryClickListener(this));
		downloadingDelButton
				.setOnClickListener(new DownloadSecondaryClickListener(this));
	}

	/**
	 * Removes every checked entry on the current page from the DownloadManager, then leaves check
	 * mode. Each key of the checked SparseArray is used as a position in the manager's list, so
	 * key 2 on page 0 reads getCompleteEntries().get(2). deleteFile is passed through unchanged to
	 * removeDownload.
	 */
	void deleteSelectedEntries(boolean deleteFile) {
		SparseArray<Long> array;
		if (viewPager.getCurrentItem() == 0) {
			array = downloadedAdapter.getCheckedIds();
		} else {
			array = downloadingAdapter.getCheckedIds();
		}

		for (int i = 0; i < array.size(); i++) {
			OrmDownloadEntry entry;
			if (viewPager.getCurrentItem() == 0) {
				entry = downloadManager.getCompleteEntries().get(array.keyAt(i));
			} else {
				entry = downloadManager.getIncompleteEntries().get(array.keyAt(i));
			}
			downloadManager.removeDownload(context2, entry, deleteFile);
		}

		if (viewPager.getCurrentItem() == 0) {
			setDownloadedEditMode(false);
		} else {
			setDownloadingEditMode(false);
		}
	}

	/**
	 * With at least one checked entry this goes on to confirmDelete; with none it only leaves
	 * check mode on the current page.
	 */
	final void onManagerClick() {
		SparseArray<Long> array;
		if (viewPager.getCurrentItem() == 0) {
			array = downloadedAdapter.getCheckedIds();
		} else {
			array = downloadingAdapter.getCheckedIds();
		}
		if (array.size() > 0) {
			confirmDelete();
		} else {
			if (viewPager.getCurrentItem() == 0) {
				setDownloadedEditMode(false);
			} else {
				setDownloadingEditMode(false);
			}
		}
	}

	/**
	 * Converts each checked entry to a track with ToastUtil.toTrack, using the keys as list
	 * positions as in deleteSelectedEntries, hands the list to the playlist dialog and leaves
	 * check mode.
	 */
	final void addSelectedToPlaylist() {
		SparseArray<Long> array;
		if (viewPager.getCurrentItem() == 0) {
			array = downloadedAdapter.getCheckedIds();
		} else {
			array = downloadingAdapter.getCheckedIds();
		}

		List<BelletoMusicTrack> list = new ArrayList<BelletoMusicTrack>();
		for (int i = 0; i < array.size(); i++) {
			BelletoMusicTrack track;
			if (viewPager.getCurrentItem() == 0) {
				track = ToastUtil.toTrack(downloadManager.getCompleteEntries().get(
						array.keyAt(i)));
			} else {
				track = ToastUtil.toTrack(downloadManager.getIncompleteEntries().get(
						array.keyAt(i)));
			}
			list.add(track);
		}

		// The playlist helper and dialog are built on first use and reused on later calls.
		if (addToPlaylist == null) {
			playlistHelper = PlaylistHelper.getHelper(this);
			addToPlaylist = new AddToPlaylistDialog(this, playlistHelper);
		}
		addToPlaylist.showForTracks(list);

		if (viewPager.getCurrentItem() == 0) {
			setDownloadedEditMode(false);
		} else {
			setDownloadingEditMode(false);
		}
	}

	/**
	 * Each tab label resource is a format pattern filled with a count: the left tab shows the
	 * completed count and the right tab the incomplete count. The switcher's selection is then
	 * synced to the pager, and the manager button reads cancel while the current page's adapter is
	 * in check mode.
	 */
	final void updateTabTitles() {
		int count = downloadManager.getIncompleteEntries().size();
		String title = getResources().getString(
				R.string.personal_download_tab_downloading);
		title = String.format(title, count);
		tabSwitcher.setRightText(title);

		count = downloadManager.getCompleteEntries().size();
		title = getResources().getString(
				R.string.personal_download_tab_downloaded);
		title = String.format(title, count);
		tabSwitcher.setLeftText(title);

		tabSwitcher.selectTab(viewPager.getCurrentItem());

		switch (viewPager.getCurrentItem()) {
		case 0:
			managerButton.setText(downloadedAdapter.isCheckMode() ? ToastUtil.getString(
					ActivityDownload.this, R.string.local_cancel) : ToastUtil
					.getString(ActivityDownload.this, R.string.common_list_manager));
			break;
		default:
			managerButton.setText(downloadingAdapter.isCheckMode() ? ToastUtil.getString(
					ActivityDownload.this, R.string.local_cancel) : ToastUtil
					.getString(ActivityDownload.this, R.string.common_list_manager));
			break;
		}
	}

	/**
	 * On page 1 the checked entries are deleted at once with deleteFile true; on page 0 a
	 * ConfirmDialog, built on first call and kept, is shown instead.
	 */
	public void confirmDelete() {
		if (viewPager.getCurrentItem() == 1) {
			deleteSelectedEntries(true);
		} else {
			if (deleteDialog == null) {
				deleteDialog = new ConfirmDialog(ActivityDownload.this,
						R.style.TransparentDialog);
				deleteDialog.setMessage(ToastUtil.getString(getApplicationContext(),
						R.string.download_isdellocal));
				deleteDialog.setListener(new DownloadDialogHandler(this));
			}
			deleteDialog.show();
		}
	}

	@Override
	public void onEntryChanged(OrmDownloadEntry entry) {
		// Each DownloadManager callback posts its work through runOnUiThread, so list and view
		// updates run on the main thread whichever thread makes the call.
		runOnUiThread(new DownloadListUpdateRunnable(this));
	}

	/**
	 * The bar animation and button text change only when the list has items; visibility follows
	 * editable in every case, so with an empty list the bar shows or hides without animation.
	 */
	protected void setDownloadingEditMode(boolean editable) {
		downloadingAdapter.setCheckMode(editable);
		if (downloadingAdapter.getCount() > 0) {
			if (downloadingAdapter.isCheckMode()) {
				if (showAnimation == null) {
					showAnimation = AnimationUtils.loadAnimation(
							getApplicationContext(), R.anim.move_up_in);
				}
				managerButton.setText(ToastUtil.getString(context2,
						R.string.local_cancel));
				downloadingBottomView.startAnimation(showAnimation);
			} else {
				if (hideAnimation == null) {
					hideAnimation = AnimationUtils.loadAnimation(
							getApplicationContext(), R.anim.move_down_out);
				}
				managerButton.setText(ToastUtil.getString(context2,
						R.string.common_list_manager));
				downloadingBottomView.startAnimation(hideAnimation);
			}
		}
		downloadingBottomView.setVisibility(editable ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onEntryCompleted(OrmDownloadEntry entry) {
		runOnUiThread(new DownloadFullRefreshRunnable(this));
	}

	/**
	 * Works like setDownloadingEditMode, and also slides the select-all row through
	 * DelAllSlideTask.
	 */
	protected void setDownloadedEditMode(boolean editable) {
		downloadedAdapter.setCheckMode(editable);

		new DelAllSlideTask(this, delAllLayout, editable)
				.execute(new Void[0]);

		if (!editable) {
			// Clearing the select-all box on exit means the next check mode starts unchecked.
			checkBoxDelAll.setChecked(false);
		}

		if (downloadedAdapter.getCount() > 0) {
			if (downloadedAdapter.isCheckMode()) {
				if (showAnimation == null) {
					showAnimation = AnimationUtils.loadAnimation(
							getApplicationContext(), R.anim.move_up_in);
				}
				managerButton.setText(ToastUtil.getString(context2,
						R.string.local_cancel));
				downloadedBottomView.startAnimation(showAnimation);
			} else {
				if (hideAnimation == null) {
					hideAnimation = AnimationUtils.loadAnimation(
							getApplicationContext(), R.anim.move_down_out);
				}
				managerButton.setText(ToastUtil.getString(context2,
						R.string.common_list_manager));
				downloadedBottomView.startAnimation(hideAnimation);
			}
		}

		downloadedBottomView.setVisibility(editable ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onEntryStarted(OrmDownloadEntry entry) {
		runOnUiThread(new DownloadAdapterRefreshRunnable(this));
	}

	@Override
	public void onEntryRemoved(OrmDownloadEntry entry) {
		runOnUiThread(new DownloadAllRefreshRunnable(this));
	}

	@Override
	public void onEntryPaused(OrmDownloadEntry entry) {
		// Unlike the other callbacks, the paused callback hands the entry itself to its runnable.
		runOnUiThread(new DownloadProgressUpdater(this, entry));
	}

	@Override
	public void onEntryFailed(OrmDownloadEntry entry) {
		runOnUiThread(new DownloadUpdateRunnable(this));
	}

	@Override
	public void onEntryProgress(OrmDownloadEntry entry) {
		runOnUiThread(new DownloadStatusRunnable(this));
	}

	@Override
	public void onClick(View v) {
		// Only the manager button is handled; it flips check mode on whichever page is showing.
		switch (v.getId()) {
		case R.id.btn_common_list_manager:
			switch (viewPager.getCurrentItem()) {
			case 0:
				setDownloadedEditMode(!downloadedAdapter.isCheckMode());
				break;
			default:
				setDownloadingEditMode(!downloadingAdapter.isCheckMode());
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// context2 holds this activity for the calls below that need a Context.
		context2 = this;

		// 获取下载中心实例
		downloadManager = DownloadManager.getInstance(context2);
		// The manager's lists are reloaded before the adapters below are built on them.
		downloadManager.reload();

		delHeight = -getResources().getDimensionPixelSize(
				R.dimen.common_list_del_height);

		setContentView(R.layout.activity_download);

		entryHelper = DownloadEntryHelper.getHelper(this);

		viewPager = (ViewPager) findViewById(R.id.viewpager);

		managerButton = (Button) findViewById(R.id.btn_common_list_manager);
		managerButton.setOnClickListener(this);

		tabSwitcher = (UITabSwitcherPager) findViewById(R.id.uitabswitcher);
		tabSwitcher.setViewPager(viewPager);

		LayoutInflater inflater = LayoutInflater.from(this);
		View downloading = inflater.inflate(
				R.layout.tabview_personal_downloading, viewPager, false);
		View downloaded = inflater.inflate(
				R.layout.tabview_personal_downloaded, viewPager, false);

		// double binding
		bindDownloadedTab(downloaded);
		bindDownloadingTab(downloading);

		// pager view
		ArrayList<View> pages = new ArrayList<View>(2);
		// Adding order fixes the indexes, downloaded as page 0 and downloading as page 1, which
		// every getCurrentItem check in this class relies on.
		pages.add(downloaded);
		pages.add(downloading);

		// pager adapter
		viewPager.setAdapter(new DownloadPagerAdapter(this, pages));
		viewPager.setOnPageChangeListener(this);
		viewPager.setCurrentItem(0);

		// 正在下载列表
		ListView downloadingListView = (ListView) downloading
				.findViewById(R.id.listview);
		// The downloading adapter is given the manager's incomplete list directly, while the
		// downloaded adapter is given only the activity.
		downloadingAdapter = new DownloadingListAdapter(this,
				downloadManager.getIncompleteEntries());
		downloadingListView.setAdapter(downloadingAdapter);
		downloadingListView
				.setOnItemClickListener(new DownloadItemClickListener(this));

		// 已下载列表
		ListView downloadedListView = (ListView) downloaded
				.findViewById(R.id.listview);
		downloadedAdapter = new DownloadedListAdapter(this);
		downloadedListView.setAdapter(downloadedAdapter);
		downloadedListView
				.setOnItemClickListener(new DownloadedItemClickListener(this));

		// Runs after both adapters exist, because it reads their check mode.
		updateTabTitles();

		downloadManager.addListener(this);

		// 其他页面操作
		if (getIntent()
				.getBooleanExtra(
						"downloaded",
						getIntent().getBooleanExtra("downloaded", true))) {
			// Without a "downloaded" extra both lookups default to true, so the completed page
			// opens; onNewIntent defaults to false instead.
			viewPager.setCurrentItem(0, false);
		} else {
			viewPager.setCurrentItem(1, false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		entryHelper.close();

		// Removing the listener stops callbacks from reaching this activity once it is destroyed.
		downloadManager.removeListener(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// A missing extra here selects page 1, the incomplete downloads.
		if (intent.getBooleanExtra("downloaded", false)) {
			viewPager.setCurrentItem(0, false);
		} else {
			viewPager.setCurrentItem(1, false);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Refreshing on each page change keeps the manager button text in step with the new page's
		// check mode.
		updateTabTitles();
	}
}
