/*
 * A two-tab history screen. Tab 0 lists unidentified (outline) recordings followed by manual
 * histories, and tab 1 lists auto histories. HistoryHelper fills lists that are shared with two
 * HistoryAdapters, and the reload methods refill those same lists in place and notify the
 * adapters. Edit mode belongs to one adapter at a time and is switched by updateBottomBar; delete
 * and favorite act on that adapter's checked items. Database and recognition callbacks are moved
 * onto the UI thread as tasks. onCreate must obtain historyHelper before onCreateView reloads
 * data, and onDestroy closes the helpers and unregisters the observer.
 */
package com.brirebex.musicclient;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.brirebex.musicclient.adapter.AdapterPager;
import com.brirebex.musicclient.adapter.CheckedItem;
import com.brirebex.musicclient.adapter.HistoryAdapter;
import com.brirebex.musicclient.player.callback.OnPlaybackStateListener;
import com.brirebex.musicclient.orm.history.HistoryHelper;
import com.brirebex.musicclient.orm.history.OrmHistory;
import com.brirebex.musicclient.orm.history.OrmUnidentify;
import com.brirebex.musicclient.orm.main.DBObserver;
import com.brirebex.musicclient.orm.main.DbObserverManager;
import com.brirebex.musicclient.orm.playlist.PlaylistHelper;
import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.thread.RecognizeThread;
import com.brirebex.musicclient.util.AudioConverter;
import com.brirebex.musicclient.util.TimeUtils;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.widget.AddToPlaylistDialog;
import com.brirebex.musicclient.widget.UITabSwitcherPager;

import java.util.ArrayList;
import java.util.List;

public class FragmentToHistory extends FragmentBase implements
		OnPageChangeListener, OnClickListener, OnPlaybackStateListener,
		PageCallback, DBObserver {
	CheckBox allCheckBox;
	protected View bottomDelView;

	private Button delButton;

	protected AddToPlaylistDialog playlistDialog;

	private HistoryHelper historyHelper;

	private ListView historyList;

	private ListView autoHistoryList;

	List<OrmHistory> histories;

	List<OrmHistory> autoHistories;

	List<OrmUnidentify> outlineHistories;

	HistoryAdapter historyAdapter;

	HistoryAdapter autoHistoryAdapter;

	private Button sureButton;

	ViewPager viewPager;

	protected Animation moveUpAnim;

	protected Animation moveDownAnim;

	private PlaylistHelper playlistHelper;

	/**
	 * Created on the thread that constructs the fragment.
	 */
	Handler uiHandler = new Handler();

	private UITabSwitcherPager tabSwitcher;

	/**
	 * Must be set before saveTracksHistory or removeOutlineCurrent run, because both read its
	 * unidentified record.
	 */
	RecognizeThread recognizeTask;

	/**
	 * Cleared by resetAndRefresh after the history tab is reloaded.
	 */
	boolean pendingRefresh;

	ProgressDialog progressDialog;

	private RelativeLayout allLayout;

	private View rootView;

	/**
	 * Stored negated: the dimension is read as a positive pixel size and the sign is flipped here.
	 */
	int bottomDelHeight;

	/**
	 * Needs rootView to be inflated already. The three lists are created before the adapters so
	 * each adapter gets the instances that the reload methods later refill.
	 */
	private void initViews(LayoutInflater inflater) {
		histories = new ArrayList<OrmHistory>();
		autoHistories = new ArrayList<OrmHistory>();
		outlineHistories = new ArrayList<OrmUnidentify>();

		bottomDelHeight = -getResources().getDimensionPixelSize(
				R.dimen.common_list_del_height);
		rootView.findViewById(R.id.btn_bottom_del).setOnClickListener(this);
		rootView.findViewById(R.id.btn_bottom_fav).setOnClickListener(this);
		rootView.findViewById(R.id.btn_back).setOnClickListener(backClickListener);
		delButton = (Button) rootView.findViewById(R.id.btn_del);
		delButton.setOnClickListener(this);
		sureButton = (Button) rootView.findViewById(R.id.btn_sure);
		sureButton.setOnClickListener(this);
		bottomDelView = rootView.findViewById(R.id.view_bottom_del);

		allLayout = (RelativeLayout) rootView.findViewById(R.id.relative_all);
		allCheckBox = (CheckBox) rootView
				.findViewById(R.id.history_item_checkbox);

		allLayout.setOnClickListener(new HistoryEditToggleClickListener(this));
		allCheckBox.setOnCheckedChangeListener(new HistoryCheckedChangeListener(this));

		viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
		List<View> views = new ArrayList<View>();
		// Two pages are inflated from one layout; page 0 hosts historyList and page 1 hosts
		// autoHistoryList.
		for (int i = 0; i < 2; i++) {
			views.add(inflater.inflate(R.layout.item_history_viewpager, null));
		}
		AdapterPager adapterPager = new AdapterPager(views);
		viewPager.setAdapter(adapterPager);

		tabSwitcher = (UITabSwitcherPager) rootView
				.findViewById(R.id.uitabswitcher);
		tabSwitcher.setViewPager(viewPager);

		viewPager.setOnPageChangeListener(this);

		historyList = (ListView) views.get(0).findViewById(R.id.listview);
		autoHistoryList = (ListView) views.get(1).findViewById(R.id.listview);

		View historyEmptyview = inflater
				.inflate(R.layout.history_emptyview, null);
		View autoHistoryEmptyView = inflater.inflate(
				R.layout.history_emptyview, null);

		// The empty views start hidden and are added next to each list, so setEmptyView can switch
		// between the list and its placeholder.
		historyEmptyview.setVisibility(View.GONE);
		autoHistoryEmptyView.setVisibility(View.GONE);
		((ViewGroup) historyList.getParent()).addView(historyEmptyview);
		((ViewGroup) autoHistoryList.getParent()).addView(autoHistoryEmptyView);

		historyList.setEmptyView(historyEmptyview);
		autoHistoryList.setEmptyView(autoHistoryEmptyView);

		// Only the tab 0 adapter is given outlineHistories; the auto tab passes null.
		historyAdapter = new HistoryAdapter(activity, histories, outlineHistories, null);
		historyList.setAdapter(historyAdapter);

		autoHistoryAdapter = new HistoryAdapter(activity, autoHistories, null, null);
		autoHistoryList.setAdapter(autoHistoryAdapter);

		autoHistoryList.setOnItemClickListener(new HistoryItemClickListener2(
				this));
		historyList.setOnItemClickListener(new HistoryUnidentifyItemClickListener(
				this));
	}

	/**
	 * Type 0 items are deleted as histories and type 1 items as outline records; any other type is
	 * ignored. Only the data for the given tab is reloaded, and edit mode is then closed.
	 */
	private void deleteSelected(HistoryAdapter adapter, int index) {
		SparseArray<CheckedItem> items = adapter.getChecked();
		for (int i = 0; i < items.size(); i++) {
			CheckedItem item = items.valueAt(i);
			if (item.type == 0) {
				historyHelper.delete(item.id);
			} else if (item.type == 1) {
				historyHelper.deleteOutlineHistory(item.id);
			}
		}
		switch (index) {
			case 0:
				reloadHistories();
				break;
			case 1:
				reloadAutoHistory();
				break;
		}
		updateBottomBar(View.GONE, adapter);
	}

	/**
	 * The record id is the current millisecond time and the data is the file path as bytes. A
	 * second clock read is passed to ActivitySingle.
	 */
	private void saveTrackHistory(BelletoMusicTrack track, String filepath) {
		OrmHistory history = new OrmHistory();
		history.set_id(System.currentTimeMillis());
		history.setData(filepath.getBytes());
		history.setDate(TimeUtils.getCurrentDate());
		history.setDesc(track.getName());
		history.setDuration(10);
		history.setMark(0);
		history.setMd5(track.getMd5());
		history.setSuccess(1);
		history.setType(1);
		historyHelper.save(history);
		ActivitySingle.startRecordSingle(activity, track, true, 5,
				System.currentTimeMillis());
	}

	private void setSureVisible(boolean visible) {
		if (visible) {
			sureButton.setVisibility(View.VISIBLE);
			delButton.setVisibility(View.GONE);
		} else {
			sureButton.setVisibility(View.GONE);
			delButton.setVisibility(View.VISIBLE);
		}
	}

	public void onHistoryChanged(OrmHistory arg0) {
		postRefresh();
	}

	public void onHistoryDeleted(OrmHistory arg0, boolean arg1) {
		postRefresh();
	}

	/**
	 * The description is each track name followed by a newline, so tracks "A" and "B" give
	 * "A\nB\n".
	 */
	private void saveTracksHistory(BelletoMusicTrack[] tracks, String filepath) {
		StringBuilder des = new StringBuilder();
		for (BelletoMusicTrack belletoMusicTrack : tracks) {
			des.append(belletoMusicTrack.getName()).append("\n");
		}
		// This one timestamp is the record id, names the audio file and is passed to
		// ActivityFuzzy, which ties all three together.
		long timestamp = System.currentTimeMillis();
		OrmHistory history = new OrmHistory();
		history.set_id(timestamp);
		history.setData(filepath.getBytes());
		history.setDate(TimeUtils.getCurrentDate());
		history.setDesc(des.toString());
		history.setDuration(10);
		history.setMark(0);
		history.setMd5(null);
		history.setSuccess(1);
		history.setType(0);
		historyHelper.save(history);

		byte[] data = null;
		// Finds the audio bytes of the outline record that matches the recognition task. If none
		// matches, data stays null and null is written.
		for (int i = 0; i < outlineHistories.size(); i++) {
			if (outlineHistories.get(i).get_id() == recognizeTask
					.getUnidentify().get_id()) {
				data = outlineHistories.get(i).getData();
				break;
			}
		}
		ToastUtil.writeFile(AudioConverter.getFilePath(timestamp), data);
		ActivityFuzzy.start(activity, tracks, true, timestamp);
	}// end saveTracksHistory

	private void postRefresh() {
		// Runs the refresh on the UI thread, whatever thread the database callback arrived on.
		activity.runOnUiThread(new HistoryRefreshTask(this));
	}

	/**
	 * The dialog and playlist helper are created on first use and reused after that. Only type 0
	 * items are collected, and only the first parsed track of each.
	 */
	private void addToFavorites(HistoryAdapter adapter, int index) {
		if (playlistDialog == null) {
			playlistHelper = PlaylistHelper.getHelper(activity);
			playlistDialog = new AddToPlaylistDialog(activity, playlistHelper);
		}
		SparseArray<CheckedItem> items = adapter.getChecked();
		List<BelletoMusicTrack> selected = new ArrayList<BelletoMusicTrack>();
		for (int i = 0; i < items.size(); i++) {
			CheckedItem fav = items.valueAt(i);
			if (fav.type == 0) {
				OrmHistory h = null;
				if (index == 0) {
					// Tab 0 positions count outline rows first: with 2 outline rows, position 3
					// maps to histories index 1.
					h = histories.get(fav.position - outlineHistories.size());
				} else {
					h = autoHistories.get(fav.position);
				}
				BelletoMusicTrack[] tracks = HistoryAdapter.parseTracks(h);
				if (tracks != null && tracks.length > 0) {
					selected.add(tracks[0]);
				}
			}
		}
		playlistDialog.showForTracks(selected);
		updateBottomBar(View.GONE, adapter);
	}

	/**
	 * Clears and refills the same list instance rather than replacing it, so the adapter keeps
	 * seeing the current data.
	 */
	final void reloadAutoHistory() {
		autoHistories.clear();
		autoHistories.addAll(historyHelper.getAutoHistory());
		autoHistoryAdapter.notifyDataSetChanged();
	}

	final void removeOutlineCurrent() {
		historyHelper.deleteOutlineHistory(recognizeTask.getUnidentify().get_id());
		resetAndRefresh();
	}

	private void resetAndRefresh() {
		reloadHistories();
		pendingRefresh = false;
	}

	/**
	 * Both lists behind the tab 0 adapter are refilled before a single notify.
	 */
	private void reloadHistories() {
		histories.clear();
		outlineHistories.clear();
		histories.addAll(historyHelper.getHistory());
		outlineHistories.addAll(historyHelper.getOutlineHistory());
		historyAdapter.notifyDataSetChanged();
	}

	/**
	 * View.GONE leaves select mode, unchecks the select-all box and slides the select-all row out;
	 * View.VISIBLE enters select mode and slides it in. Select mode is set before the check below,
	 * so the correct animation is chosen. Animations run only when the adapter has items; each is
	 * loaded once and reused. Any other value only sets the bar's visibility.
	 */
	protected void updateBottomBar(int visibility, HistoryAdapter adapter) {
		switch (visibility) {
			case View.GONE:
				setSureVisible(false);
				adapter.setSelectMode(false);
				allCheckBox.setChecked(false);
				new HistoryItemSlideTask(this,allLayout, false).execute();
				break;
			case View.VISIBLE:
				adapter.setSelectMode(true);
				setSureVisible(true);
				new HistoryItemSlideTask(this, allLayout, true).execute();
				break;
		}
		if (adapter.getCount() > 0) {
			if (adapter.isSelectMode()) {
				if (moveUpAnim == null) {
					moveUpAnim = AnimationUtils.loadAnimation(
							activity.getApplicationContext(), R.anim.move_up_in);
				}
				bottomDelView.startAnimation(moveUpAnim);
			} else {
				if (moveDownAnim == null) {
					moveDownAnim = AnimationUtils.loadAnimation(
							activity.getApplicationContext(), R.anim.move_down_out);
				}
				bottomDelView.startAnimation(moveDownAnim);
			}
		}
		bottomDelView.setVisibility(visibility);
	}

	/**
	 * The playback callbacks do nothing here, and isPlaying always returns false.
	 */
	@Override
	public void playUrl(String url) {

	}

	@Override
	public void pausePlayback() {

	}

	@Override
	public void stopPlayback() {

	}

	@Override
	public boolean isPlaying() {
		return false;
	}

	@Override
	public void onShowProgress() {
		activity.runOnUiThread(new HistoryShowProgressTask(this));
	}

	@Override
	public void onIdentifyResult(String data) {
		activity.runOnUiThread(new HistoryIdentifyResultTask(this, data));
	}

	@Override
	public void onNoResult(String data) {
		activity.runOnUiThread(new HistoryNoResultTask(this));
	}

	@Override
	protected void onFragmentShown() {
		// Registers as ActivityMain's listener, reloads tab 0, then posts a refresh.
		System.out.println("有没有执行呢");
		ActivityMain.getInstance().setListener(this);
		((ActivityMain) activity).checkNewMessages();
		reloadHistories();
		postRefresh();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * Selecting a tab closes edit mode on the other tab, because both tabs share one bottom bar.
	 * Each time tab 1 is selected, its auto history is reloaded.
	 */
	@Override
	public void onPageSelected(int arg0) {
		tabSwitcher.selectTab(arg0);
		switch (arg0) {
			case 0:
				if (autoHistoryAdapter.isSelectMode()) {
					updateBottomBar(View.GONE, autoHistoryAdapter);
				}
				break;
			case 1:
				if (historyAdapter.isSelectMode()) {
					updateBottomBar(View.GONE, historyAdapter);
				}
				reloadAutoHistory();
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// Every action applies to the adapter of the page currently shown.
		HistoryAdapter adapter = (viewPager.getCurrentItem() == 0) ? historyAdapter
				: autoHistoryAdapter;
		switch (v.getId()) {
			case R.id.btn_del:
				updateBottomBar(View.VISIBLE, adapter);
				break;

			case R.id.btn_sure:
				updateBottomBar(View.GONE, adapter);
				break;

			case R.id.btn_bottom_del:
				deleteSelected(adapter, viewPager.getCurrentItem());
				break;

			case R.id.btn_bottom_fav:
				addToFavorites(adapter, viewPager.getCurrentItem());
				break;
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		historyHelper = HistoryHelper.getHelper(activity);
		NotificationManager nt = (NotificationManager) getActivity()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nt.cancel(10020);
		// Registered under key 1; onDestroy unregisters with the same key.
		DbObserverManager.getInstance().regeditObserver(1, this);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_history,
				container, false);
		initViews(inflater);
		reloadHistories();
		return rootView;
	}

	@Override
	public void onDelete(Object obj, boolean success) {
		// Throws ClassCastException if the object passed in is not an OrmHistory; onSave has the
		// same cast.
		onHistoryDeleted((OrmHistory) obj, success);	
	}

	@Override
	public void onDeleteList(List list, boolean success) {
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The helpers are set to null after closing, so a repeated onDestroy skips them.
		if (historyHelper != null) {
			historyHelper.close();
			historyHelper = null;
		}

		if (playlistHelper != null) {
			playlistHelper.close();
			playlistHelper = null;
		}
		
		DbObserverManager.getInstance().unRegeditObserver(1,this);
	}

	@Override
	public void onSave(Object obj) {
		onHistoryChanged((OrmHistory) obj);
	}

	@Override
	public void onSaveList(List list) {
		
	}

}
