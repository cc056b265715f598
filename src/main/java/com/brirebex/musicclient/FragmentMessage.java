/*
 * Displays recognition history on two ViewPager pages and lets the user select entries to delete
 * them or add their tracks to a playlist. Page 0 lists unidentified recordings first and
 * identified records after them, and page 1 lists automatically recognized records. HistoryHelper
 * fills the shared lists historyList, outlineHistoryList and autoHistoryList, which the two
 * HistoryAdapter instances read by reference, so every reload clears and refills those same lists
 * and then notifies the adapter. Database and search callbacks can arrive off the main thread and
 * are moved onto it before they touch the lists or views.
 */
package com.brirebex.musicclient;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirebex.musicclient.adapter.AdapterPager;
import com.brirebex.musicclient.adapter.CheckedItem;
import com.brirebex.musicclient.adapter.HistoryAdapter;
import com.brirebex.musicclient.msg.MsgManager;
import com.brirebex.musicclient.msg.MsgUpdateListener;
import com.brirebex.musicclient.orm.history.HistoryHelper;
import com.brirebex.musicclient.orm.history.OrmHistory;
import com.brirebex.musicclient.orm.history.OrmUnidentify;
import com.brirebex.musicclient.orm.main.DBObserver;
import com.brirebex.musicclient.orm.main.DbObserverManager;
import com.brirebex.musicclient.orm.playlist.PlaylistHelper;
import com.brirebex.musicclient.orm.social.SocialHelperAware;
import com.brirebex.musicclient.playback.listener.OnPlaybackStateListener;
import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.thread.RecognizeThread;
import com.brirebex.musicclient.util.AudioConverter;
import com.brirebex.musicclient.util.TimeUtils;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.util.UserSession;
import com.brirebex.musicclient.widget.AddToPlaylistDialog;
import com.brirebex.musicclient.widget.UITabSwitcherPager;

import java.util.ArrayList;
import java.util.List;

public class FragmentMessage extends FragmentBase implements ViewPager.OnPageChangeListener, View.OnClickListener, OnPlaybackStateListener, PageCallback, MsgUpdateListener, DBObserver {
    
    /**
     * Backs page 0 and reads both outlineHistoryList and historyList, so its positions count the
     * unidentified entries first.
     */
    HistoryAdapter historyAdapter;
    
    /**
     * Backs page 1 with autoHistoryList only, because a null outline list is passed.
     */
    HistoryAdapter autoAdapter;

    /**
     * Identified records, refilled in place by reloadHistory; the adapter keeps this same
     * reference, so the field must not be reassigned after initViews.
     */
    List<OrmHistory> historyList;

    List<OrmHistory> autoHistoryList;

    /**
     * Unidentified recordings shown ahead of historyList; its size is the offset that turns a
     * page-0 list position into a historyList index.
     */
    List<OrmUnidentify> outlineHistoryList;

    /**
     * Created when the fragment is constructed, so runnables posted by the recognition callbacks
     * run on that thread.
     */
    Handler handler = new Handler();

    /**
     * saveTracksHistory and deleteOutlineAndRefresh both read getUnidentify() from this, so it
     * must be set before either of them runs.
     */
    RecognizeThread playerController;

    /** What playerController reports on its own thread, handed to the UI thread. */
    final com.brirebex.musicclient.event.listener.OnPlaybackStateListener recognition = new com.brirebex.musicclient.event.listener.OnPlaybackStateListener() {

        @Override
        public void onStart() {
            handler.post(new ShowProgressRunnable(FragmentMessage.this));
        }

        @Override
        public void onResult(String json) {
            handler.post(new SearchResultRunnable(FragmentMessage.this, json));
        }

        @Override
        public void onError(String info) {
            handler.post(new NoResultRunnable(FragmentMessage.this));
        }
    };

    private ListView historyListView;

    private ListView autoListView;

    protected View bottomDelView;

    protected Animation moveUpAnimation;

    protected Animation moveDownAnimation;

    ProgressDialog progressDialog;

    private TextView moreMusicText;

    /**
     * Reset to false by refreshHistory after every reload.
     */
    boolean refreshing;

    private RelativeLayout allLayout;

    private Button delButton;

    private Button sureButton;

    /**
     * Checkbox inside allLayout, flipped by taps on that row and cleared whenever selection mode
     * ends.
     */
    CheckBox itemCheckBox;

    private HistoryHelper historyHelper;

    private PlaylistHelper playlistHelper;

    protected AddToPlaylistDialog playlistAdder;

    private SocialHelperAware socialHelper;

    ViewPager viewPager;

    /**
     * Created on the first onCreateView only, so it survives later view recreation.
     */
    private SparseArray<View> viewCache;

    private UITabSwitcherPager tabSwitcher;

    /**
     * The three lists must exist before the adapters are built, because the adapters keep these
     * exact references.
     */
    private void initViews(View view) {
        // 数据初始化
        historyList = new ArrayList<OrmHistory>();
        autoHistoryList = new ArrayList<OrmHistory>();
        outlineHistoryList = new ArrayList<OrmUnidentify>();
        // Negative height of the delete bar, used by AnimProcess as the x start or end point; with
        // a 48px dimension the row slides between -48 and 0.
        hiddenOffset = -getResources().getDimensionPixelSize(R.dimen.common_list_del_height);

        view.findViewById(R.id.btn_bottom_del).setOnClickListener(this);
        view.findViewById(R.id.btn_bottom_fav).setOnClickListener(this);

        moreMusicText = (TextView) view.findViewById(R.id.tv_history_more_music);
        delButton = (Button) view.findViewById(R.id.btn_del);
        delButton.setOnClickListener(this);
        sureButton = (Button) view.findViewById(R.id.btn_sure);
        sureButton.setOnClickListener(this);
        bottomDelView = view.findViewById(R.id.view_bottom_del);
        allLayout = (RelativeLayout) view.findViewById(R.id.relative_all);
        itemCheckBox = (CheckBox) view.findViewById(R.id.history_item_checkbox);

        allLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                itemCheckBox.setChecked(!itemCheckBox.isChecked());
            }
        });

        itemCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }

        });

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        List<View> views = new ArrayList<View>();
        View itemView = null;

        // Exactly two pages are inflated, index 0 for history and index 1 for auto records, both
        // from the same layout.
        for (int i = 0; i < 2; i++) {
            itemView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.item_history_viewpager, null);
            views.add(itemView);
        }
        // set adapter
        viewPager.setAdapter(new AdapterPager(views));

        // bind the tab switcher to the pager
        tabSwitcher = (UITabSwitcherPager) view.findViewById(R.id.uitabswitcher);
        tabSwitcher.setViewPager(viewPager);
        tabSwitcher.setTextSiza(16);

        viewPager.setOnPageChangeListener(this);
        // Both pages reuse the id R.id.listview, so each list is looked up inside its own page
        // view rather than in the fragment view.
        historyListView = (ListView) views.get(0).findViewById(R.id.listview);
        autoListView = (ListView) views.get(1).findViewById(R.id.listview);

        // add empty view
        View historyEmptyView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.history_emptyview, null);
        View autoEmptyView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.history_emptyview, null);
        historyEmptyView.setVisibility(View.GONE);
        autoEmptyView.setVisibility(View.GONE);

        ((ViewGroup) historyListView.getParent()).addView(historyEmptyView);
        ((ViewGroup) autoListView.getParent()).addView(autoEmptyView);
        historyListView.setEmptyView(historyEmptyView);
        autoListView.setEmptyView(autoEmptyView);

        // history List View
        historyAdapter = new HistoryAdapter(activity, historyList, outlineHistoryList, this);
        historyListView.setAdapter(historyAdapter);

        // auto List View
        autoAdapter = new HistoryAdapter(activity, autoHistoryList, null, this);
        autoListView.setAdapter(autoAdapter);
        // In selection mode a tap only toggles the item; otherwise the record's tracks are parsed
        // and the fuzzy screen opens, even for a single result; unparsable records are ignored.
        autoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> pv, View v, int position, long id) {
                if (autoAdapter.isSelectMode()) {
                    autoAdapter.toggleItem(position);
                    return;
                }
                OrmHistory history = autoHistoryList.get(position);
                BelletoMusicTrack[] results = HistoryAdapter.parseTracks(history);
                if (results != null) {
                    ActivityFuzzy.start(activity, results, false, history.get_id());
                }
            }
        });

        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> pv, View v, int position, long id) {
                if (historyAdapter.isSelectMode()) {
                    historyAdapter.toggleItem(position);
                    return;
                }
                // 未识别的录音排在列表前面
                if (position < outlineHistoryList.size()) {
                    new UnidentifyItemClickListener(FragmentMessage.this).onItemClick(pv, v, position, id);
                    return;
                }
                OrmHistory history = historyList.get(position - outlineHistoryList.size());
                BelletoMusicTrack[] results = HistoryAdapter.parseTracks(history);
                if (results == null) {
                    return;
                }

                // One parsed track opens the single-result screen and several open the fuzzy
                // screen; an empty array does nothing.
                if (results.length == 1) {
                    //单条识别记录
                    ActivitySingle.start(activity, results[0], false, 5, history.get_id());
                } else if (results.length > 1) {
                    //多条模糊记录
                    ActivityFuzzy.start(activity, results, false, history.get_id());
                }
            }
        });
    }

    int hiddenOffset;

    /**
     * Registers for message updates, makes this the main activity's listener, reloads page 0 and
     * starts fast polling; onHide removes the listener and stops polling.
     */
    @Override
    protected void onShow() {
        MsgManager.addListener(this);
        ActivityMain.getInstance().setListener(this);
        reloadHistory();
        MsgManager.startFastPolling(activity);
    }

    @Override
    protected void onHide() {
        MsgManager.removeListener(this);
        MsgManager.stopFastPolling();
    }

    /**
     * mode is a View visibility constant that is also applied to the bottom bar at the end; any
     * other value skips the switch but still animates the bar according to the adapter's current
     * selection mode.
     */
    protected void onSelectionModeChanged(int mode, HistoryAdapter curAdapter) {
        switch (mode) {
            case View.GONE:
                setDeleteButtonsVisible(false);
                curAdapter.setSelectMode(false);
                itemCheckBox.setChecked(false);
                new AnimProcess(allLayout, false).execute();
                break;
            case View.VISIBLE:
                curAdapter.setSelectMode(true);
                setDeleteButtonsVisible(true);
                new AnimProcess(allLayout, true).execute();
                break;

            default:
                break;
        }
        // The bar slides only when the current list has items; for an empty list its visibility
        // simply changes with no animation.
        if (curAdapter.getCount() > 0) {
            if (curAdapter.isSelectMode()) {
                // Both animations are loaded once on first use and then reused.
                if (moveUpAnimation == null) {
                    moveUpAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.move_up_in);
                }
                bottomDelView.startAnimation(moveUpAnimation);
            } else {
                if (moveDownAnimation == null) {
                    moveDownAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.move_down_out);
                }
                bottomDelView.startAnimation(moveDownAnimation);
            }
        }

        bottomDelView.setVisibility(mode);
    }

    /**
     * The sure and del buttons are shown as alternatives, exactly one visible at a time.
     */
    private void setDeleteButtonsVisible(boolean isVisible) {
        if (isVisible) {
            sureButton.setVisibility(View.VISIBLE);
            delButton.setVisibility(View.GONE);
        } else {
            sureButton.setVisibility(View.GONE);
            delButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResumeData() {

    }

    @Override
    public void updateTitle() {
        super.updateTitle();
        setRightButtonText(R.string.common_list_manager);
    }

    /**
     * Page 0 maps to historyAdapter and every other page to autoAdapter; the bottom-bar actions
     * also receive the page index so they know which list the checked positions refer to.
     */
    @Override
    public void onClick(View v) {
        HistoryAdapter curAdapter = null;
        switch (viewPager.getCurrentItem()) {
            case 0:
                curAdapter = historyAdapter;
                break;
            default:
                curAdapter = autoAdapter;
                break;
        }
        switch (v.getId()) {
            case R.id.btn_del:
                onSelectionModeChanged(View.VISIBLE, curAdapter);
                break;
            case R.id.btn_sure:
                onSelectionModeChanged(View.GONE, curAdapter);
                break;
            case R.id.btn_bottom_del: // 删除
                handleDeleteAction(curAdapter, viewPager.getCurrentItem());
                break;
            case R.id.btn_bottom_fav: // 收藏到歌单
                addSelectedToPlaylist(curAdapter, viewPager.getCurrentItem());
                break;
        }

    }

    /**
     * 删除选中的历史记录
     */
    private void handleDeleteAction(HistoryAdapter curAdapter, int listIndex) {
        // Type 0 items are deleted as history records and type 1 items as unidentified recordings
        // by id; other types are skipped. With nothing checked, the loop does nothing, but the
        // list is still reloaded and selection mode still ends.
        SparseArray<CheckedItem> checkeds = curAdapter.getChecked();
        CheckedItem item;
        for (int i = 0; i < checkeds.size(); i++) {
            item = checkeds.valueAt(i);
            if (item.type == 0) {
                historyHelper.delete(item.id);
            } else if (item.type == 1) {
                historyHelper.deleteOutlineHistory(item.id);
            }
        }

        // Only the list of the current page is reloaded; an index other than 0 or 1 reloads
        // neither.
        switch (listIndex) {
            case 0:
                reloadHistory();
                break;
            case 1:
                loadAutoHistory();
                break;
        }
        onSelectionModeChanged(View.GONE, curAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // historyHelper must be created here, before onShow calls reloadHistory, or that reload
        // would leave both lists empty.
        super.onCreate(savedInstanceState);
        socialHelper = new SocialHelperAware(activity, UserSession.uid);
        historyHelper = HistoryHelper.getHelper(activity);
        ((NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(10020);

        // Registered under key 1 so that onSave and onDelete receive database changes; onDestroy
        // unregisters with the same key.
        DbObserverManager.getInstance().regeditObserver(1, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_msg_list, container, false);
        initViews(v);
        // Lazily created so a recreated view keeps the existing cache.
        if (viewCache == null) {
            viewCache = new SparseArray<View>();
        }
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        socialHelper.release();
        DbObserverManager.getInstance().unRegeditObserver(1, this);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The ViewPager index 1 is turned into tab index 2 before selectTab and the switch, so the
        // auto page is handled by case 2. For example, swiping to page 1 ends selection mode on
        // historyAdapter, shows the auto count and reloads the auto list.
        if (position == 1) {
            position = 2;
        }
        tabSwitcher.selectTab(position);
        switch (position) {
            case 0:
                if (autoAdapter.isSelectMode()) { // 手动结束选择模式
                    onSelectionModeChanged(View.GONE, autoAdapter);
                }
                // The count is only updated when the list is non-empty, so with an empty list the
                // previous text stays visible.
                if (historyList.size() > 0) {
                    showSearchCount(historyList.size() + "", true); // show count
                }
                break;
            case 2:
                if (historyAdapter.isSelectMode()) { // 手动结束选择模式
                    onSelectionModeChanged(View.GONE, historyAdapter);
                }

                if (autoHistoryList.size() > 0) {
                    showSearchCount(autoHistoryList.size() + "", true); // show count
                }
                // 加载自动识别记录
                loadAutoHistory();
                break;
        }
    }

    /**
     * num is placed inside fixed count text; needShow false hides the label and ignores num.
     */
    public void showSearchCount(String num, boolean needShow) {
        if (needShow) {
            moreMusicText.setVisibility(View.VISIBLE);
            moreMusicText.setText("已搜" + num + "首歌曲");
        } else {
            moreMusicText.setVisibility(View.GONE);
        }
    }

    /**
     * 加载自动识别记录
     */
    final void loadAutoHistory() {
        // The list is cleared and refilled in place because autoAdapter holds this same instance.
        autoHistoryList.clear();
        autoHistoryList.addAll(historyHelper.getAutoHistory());
        if (autoHistoryList.size() > 0) {
            showSearchCount(autoHistoryList.size() + "", true); // show count
        }
        autoAdapter.notifyDataSetChanged();
    }

    /**
     * Add the first track of each selected history to a playlist
     */
    private void addSelectedToPlaylist(HistoryAdapter curAdapter, int listIndex) {
        // The playlist helper and dialog are created on first use and kept for later calls.
        if (playlistAdder == null) {
            playlistHelper = PlaylistHelper.getHelper(activity);
            playlistAdder = new AddToPlaylistDialog(activity, playlistHelper);
        }
        SparseArray<CheckedItem> checked = curAdapter.getChecked();
        List<BelletoMusicTrack> tracks = new ArrayList<BelletoMusicTrack>();
        OrmHistory history;
        CheckedItem item;
        BelletoMusicTrack[] parsed;

        for (int i = 0; i < checked.size(); i++) {
            item = checked.valueAt(i);
            // Only type 0 items contribute tracks, so checked unidentified recordings are skipped.
            if (item.type == 0) {
                // On page 0 the unidentified entries come first, so with 1 of them position 4 maps
                // to historyList index 3; page 1 uses the position directly.
                history = listIndex == 0 ? historyList.get(item.position - outlineHistoryList.size()) : autoHistoryList.get(item.position);
                parsed = HistoryAdapter.parseTracks(history);
                // Only the first parsed track of each record is added; records that parse to null
                // or to no tracks add nothing.
                if (parsed != null && parsed.length > 0) {
                    tracks.add(parsed[0]);
                }
            }
        }
        // The dialog is shown even when no tracks were collected.
        playlistAdder.showForTracks(tracks);

        onSelectionModeChanged(View.GONE, curAdapter);
    }

    @Override
    public void onMsgUpdated() {
    }

    @Override
    public void onSearchStarted(String query) {
    }

    /**
     * May be called from another thread, so the label update is moved onto the UI thread; the
     * progress string is shown in place of the count.
     */
    @Override
    public void onSearchProgress(final String progress) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                showSearchCount(progress, true);
            }
        });
    }

    @Override
    public void onSearchFinished() {
        // When a search finishes or fails, the label goes back to the page-0 history count.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                showSearchCount(historyList.size() + "", true);
            }
        });
    }

    @Override
    public void onSearchError(String msg) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                showSearchCount(historyList.size() + "", true);
            }
        });
    }

    @Override
    public boolean isSelectionEnabled() {
        return false;
    }

    @Override
    public void onPlayStarted() {
    }

    @Override
    public void onPlayStopped() {
    }

    @Override
    public void onSave(Object data) {
        // The cast runs even though onHistorySaved ignores the record, so anything delivered under
        // key 1 that is not an OrmHistory throws ClassCastException.
        onHistorySaved((OrmHistory) data);
    }

    @Override
    public void onDelete(Object data, boolean sure) {
        onHistoryDeleted((OrmHistory) data, sure);
    }

    @Override
    public void onSaveList(List data) {
    }

    @Override
    public void onDeleteList(List data, boolean sure) {
    }

    /*******************************************************************************
     * 功能：保存一条单曲历史记录
     */
    void saveTrackHistory(BelletoMusicTrack track, String waveFilePath) {
        // The id is the current time in milliseconds, the stored data is the wave file path
        // encoded with the platform default charset, and type 1 marks a single-track record.
        OrmHistory history = new OrmHistory();
        history.set_id(System.currentTimeMillis());
        history.setData(waveFilePath.getBytes());
        history.setDate(TimeUtils.getCurrentTime());
        history.setDesc(track.getDesc());
        history.setDuration(10);
        history.setMark(0);
        history.setMd5(track.getMd5());
        history.setSuccess(1);
        history.setType(1);

        historyHelper.save(history);

        ActivitySingle.start(activity, track, true, 5, System.currentTimeMillis());
    }

    /*******************************************************************************
     * 功能：保存一条模糊历史记录
     */
    void saveTracksHistory(BelletoMusicTrack[] tracks, String waveFilePath) {
        // Each description is followed by a newline, so two tracks A and B give "A\nB\n".
        StringBuilder info = new StringBuilder();
        for (BelletoMusicTrack track : tracks) {
            info.append(track.getDesc()).append("\n");
        }
        
        // The same id is used as the record id, the name of the audio file written below and the
        // id passed to the fuzzy screen, which keeps all three linked.
        long historyId = System.currentTimeMillis();
        OrmHistory orm = new OrmHistory();
        orm.set_id(historyId);
        orm.setData(waveFilePath.getBytes());
        orm.setDate(TimeUtils.getCurrentTime());
        orm.setDesc(info.toString());
        orm.setDuration(10);
        orm.setMark(0);

        orm.setMd5(null);
        orm.setSuccess(1);
        orm.setType(0);

        historyHelper.save(orm);

        byte[] outlineData = null;

        // Looks for the unidentified entry matching the current recognition's id; if none matches,
        // outlineData stays null and null is passed to saveFile.
        for (int i = 0; i < outlineHistoryList.size(); i++) {
            if (outlineHistoryList.get(i).get_id() == playerController.getUnidentify().get_id()) {
                outlineData = outlineHistoryList.get(i).getData();
                break;
            }
        }

        ToastUtil.saveFile(AudioConverter.getFilePath(historyId), outlineData);

        ActivityFuzzy.start(activity, tracks, true, historyId);
    }

    /**
     * Both page-0 lists are cleared first, so if historyHelper is null page 0 ends up empty; only
     * historyAdapter is notified, and the auto list is not touched.
     */
    private void reloadHistory() {
        historyList.clear();
        outlineHistoryList.clear();
        if (historyHelper != null) {
            historyList.addAll(historyHelper.getHistory());

            outlineHistoryList.addAll(historyHelper.getOutlineHistory());
        }
       
        if (historyList != null && historyList.size() > 0) {
            showSearchCount(historyList.size() + "", true);
        }
        historyAdapter.notifyDataSetChanged();

    }

    private void refreshHistory() {
        reloadHistory();
        refreshing = false;
    }

    /**
     * Deletes the unidentified entry that belongs to the current recognition and then reloads page
     * 0.
     */
    final void deleteOutlineAndRefresh() {
        historyHelper.deleteOutlineHistory(playerController.getUnidentify().get_id());
        refreshHistory();
    }

    public void onHistorySaved(OrmHistory history) {
        refreshOnUiThread();
    }

    public void onHistoryDeleted(OrmHistory history, boolean sure) {
        refreshOnUiThread();
    }

    /**
     * Database callbacks may arrive on any thread, and the adapter lists must only change on the
     * UI thread, so the refresh is posted there.
     */
    private void refreshOnUiThread() {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                refreshHistory();
            }

        });
    }
    
	/*******************************************************************************
	 * 功能：完成切换动画的异步任务
	 */
	private class AnimProcess extends AsyncTask<Void, Void, Void> {
		/**
		 * allLayout, the row that slides in or out.
		 */
		private RelativeLayout view;
		private boolean in;
		public AnimProcess(RelativeLayout view, boolean isIn){
			this.view = view;
			this.in = isIn;
		}
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Animation animation;
	        LayoutAnimationController controller;

			if (in) { // move in
	            // Moving in slides from hiddenOffset to 0 along x; the 0.5 delay starts each child
	            // half an animation duration after the previous one.
	            animation = new TranslateAnimation(hiddenOffset, 0, 0, 0);
	            controller = new LayoutAnimationController(animation, 0.5f);
	            view.setLayoutAnimation(controller);
	            view.startLayoutAnimation();
	        } else { // move out
	            animation = new TranslateAnimation(0, hiddenOffset, 0, 0);
	            controller = new LayoutAnimationController(animation, 0.5f);
	            view.setLayoutAnimation(controller);
	            view.startLayoutAnimation();
	        }
		}
		
	}
}
