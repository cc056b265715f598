/*
 * Shows recognition history on two ViewPager pages, each backed by a HistoryAdapter over lists
 * that this activity clears and refills from HistoryHelper. Page 0 lists manual records together
 * with unidentified recordings, and page 1 lists automatic records. The delete and favorite
 * buttons act on the adapter of the current page and switch it into or out of a selection mode,
 * which slides a bottom bar in or out. The activity registers as a database observer in onCreate
 * and unregisters in onDestroy, and every save or delete callback posts a refresh to the UI
 * thread. Callbacks from trackSource are also rerouted through runOnUiThread.
 */
package com.brirebex.musicclient;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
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
import com.brirebex.musicclient.engine.callback.OnPlaybackStateListener;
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

public class ActivityHistory extends ActivityBase implements OnPageChangeListener, View.OnClickListener, OnPlaybackStateListener, DBObserver {
    ViewPager viewPager;
    private ListView autoList;
    private ListView manualList;
    private Button deleteButton;
    private Button sureButton;
    private RelativeLayout allRow;
    CheckBox selectAllBox;
    ProgressDialog progressDialog;

    HistoryAdapter manualAdapter;
    HistoryAdapter autoAdapter;
    /**
     * These three lists are handed to the adapters in initViews and refilled in place, so the
     * adapters keep seeing the same list objects.
     */
    List<OrmHistory> manualHistoryItems;
    List<OrmHistory> autoHistoryItems;
    List<OrmUnidentify> unidentifiedItems;

    int bottomDelOffset;
    protected Animation fadeInAnim, fadeOutAnim;
    private UITabSwitcherPager tabSwitcher;

    protected View bottomDelView;
    protected AddToPlaylistDialog playlistPopup;

    private PlaylistHelper playlistHelper;
    private HistoryHelper historyHelper;

    /**
     * Its getUnidentify() id picks the unidentified recording that saveFuzzyHistory reads and
     * deleteCurrentOutline removes.
     */
    RecognizeThread trackSource;
    Handler handler = new Handler();

    /** What trackSource reports on its own thread, handed to this screen's callbacks. */
    final com.brirebex.musicclient.event.listener.OnPlaybackStateListener recognition = new com.brirebex.musicclient.event.listener.OnPlaybackStateListener() {

        @Override
        public void onStart() {
            // Each of the three callbacks forwards to the matching activity method, which posts
            // its work with runOnUiThread.
            onProgress();
        }

        @Override
        public void onResult(String json) {
            onLookup(json);
        }

        @Override
        public void onError(String info) {
            onNoResult(info);
        }
    };
    /**
     * Cleared by reloadAndReset.
     */
    boolean identifying;

    /**
     * onCreate and onNewIntent read the "isAuto" extra: true opens page 1 and false opens page 0.
     * FLAG_ACTIVITY_NEW_TASK lets a caller that is not an activity start this screen.
     */
    public static Intent newIntent(Context context, boolean isAuto, boolean newTask) {
        Intent intent = new Intent(context, ActivityHistory.class);
        intent.putExtra("isAuto", isAuto);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Delete all selected items in adapter.
     */
    private void deleteSelected(HistoryAdapter adapter, int type) {
        // Each checked item with type 0 removes a history row, each with type 1 removes an
        // unidentified row, and any other type is skipped. The type parameter is the page index,
        // not an item type, and it only picks which list to reload.
        SparseArray<CheckedItem> checked = adapter.getChecked();
        for (int index = 0; index < checked.size(); index++) {
            CheckedItem element = checked.valueAt(index);
            if (element.type == 0) {
                historyHelper.delete(element.id);
            } else if (element.type == 1) {
                historyHelper.deleteOutlineHistory(element.id);
            }
        }
        switch (type) {
        case 0:
            loadManualHistory();
            break;
        case 1:
            loadAutoHistory();
            break;
        default:
            break;
        }
        // The reload runs first, so the adapter already holds the shorter list when selection mode
        // ends and applyMode checks getCount().
        applyMode(View.GONE, adapter);
    }

    /**
     * The trackSource parameter is a String, separate from the field of the same name, and is
     * stored as bytes in the platform default charset. The record id is the current time in
     * milliseconds, and type 1 with success 1 and a fixed duration of 10 marks a single match.
     */
    void saveTrackHistory(BelletoMusicTrack track, String trackSource) {
        OrmHistory history = new OrmHistory();
        history.set_id(System.currentTimeMillis());
        history.setData(trackSource.getBytes());
        history.setDate(TimeUtils.currentDate());
        history.setDesc(track.getDesc());
        history.setDuration(10);
        history.setMark(0);
        history.setMd5(track.getMd5());
        history.setSuccess(1);
        history.setType(1);
        historyHelper.save(history);
        ActivitySingle.start(this, track, true, 5, System.currentTimeMillis());
    }

    /**
     * Exactly one of the sure and delete buttons is visible at any time.
     */
    private void setSureButtonVisible(boolean visible) {
        if (visible) {
            sureButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
        } else {
            sureButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Save fuzzy tracks to database, and open a <code>ActivityFuzzy</code>.
     */
    void saveFuzzyHistory(BelletoMusicTrack[] tracks, String trackSource) {
        // Each description is followed by a newline, so tracks "A" and "B" give the description
        // "A\nB\n".
        final StringBuilder builder = new StringBuilder();
        for (final BelletoMusicTrack track : tracks) {
            builder.append(track.getDesc() + "\n");
        }
        // fcode becomes the record id, the key for the audio file path and the value handed to
        // ActivityFuzzy, which ties the three together.
        final long fcode = System.currentTimeMillis();
        OrmHistory history = new OrmHistory();
        history.set_id(fcode);
        history.setData(trackSource.getBytes());
        history.setDate(TimeUtils.currentDate());
        history.setDesc(builder.toString());
        history.setDuration(10);
        history.setMark(0);
        history.setMd5(null);
        history.setSuccess(1);
        history.setType(0);
        historyHelper.save(history);

        byte[] checked = null;
        // Looks for the unidentified entry whose id matches the current recognition and takes its
        // raw data. If nothing matches, checked stays null and null is passed to saveData.
        for (int i = 0; i < unidentifiedItems.size(); i++) {
            if (unidentifiedItems.get(i).get_id() == this.trackSource.getUnidentify().get_id()) {
                checked = unidentifiedItems.get(i).getData();
                break;
            }
        }
        ToastUtil.saveData(AudioConverter.getFilePath(fcode), checked);
        ActivityFuzzy.start(this, tracks, true, fcode);
    }

    private void favoriteSelected(HistoryAdapter adapter, int type) {
        // The helper and dialog are created on first use and reused afterwards, and onDestroy
        // closes the helper.
        if (playlistPopup == null) {
            playlistHelper = PlaylistHelper.getHelper(this);
            playlistPopup = new AddToPlaylistDialog(this, playlistHelper);
        }
        SparseArray<CheckedItem> checked = adapter.getChecked();
        List<BelletoMusicTrack> tracks = new ArrayList<BelletoMusicTrack>();

        for (int index = 0; index < checked.size(); index++) {
            CheckedItem element = checked.valueAt(index);
            // Only history rows (type 0) yield tracks, so checked unidentified rows are left out
            // of the playlist.
            if (element.type == 0) {
                BelletoMusicTrack[] trackFull;
                // On the manual page, adapter positions count the unidentified rows first. With 3
                // unidentified rows, position 5 maps to manualHistoryItems index 2.
                if (type == 0)
                    trackFull = HistoryAdapter.parseTracks(manualHistoryItems.get(element.position - unidentifiedItems.size()));
                else
                    trackFull = HistoryAdapter.parseTracks(autoHistoryItems.get(element.position));
                // Only the first parsed track of each record is added, and a null or empty parse
                // result adds nothing.
                if (trackFull != null && trackFull.length > 0) {
                    tracks.add(trackFull[0]);
                }
            }
        }
        playlistPopup.showForTracks(tracks);

        applyMode(View.GONE, adapter);
    }

    private void initViews() {
        // The lists must exist before the adapters are built from them further down.
        manualHistoryItems = new ArrayList<OrmHistory>();
        autoHistoryItems = new ArrayList<OrmHistory>();
        unidentifiedItems = new ArrayList<OrmUnidentify>();
        // Stored as the negated height of the delete bar.
        bottomDelOffset = -getResources().getDimensionPixelSize(R.dimen.common_list_del_height);
        findViewById(R.id.btn_bottom_del).setOnClickListener(this);
        findViewById(R.id.btn_bottom_fav).setOnClickListener(this);
        findViewById(R.id.btn_back_new).setOnClickListener(new HistoryBackClickListener(this));

        deleteButton = (Button) findViewById(R.id.btn_del);
        deleteButton.setOnClickListener(this);
        sureButton = (Button) findViewById(R.id.btn_sure);
        sureButton.setOnClickListener(this);
        bottomDelView = findViewById(R.id.view_bottom_del);
        allRow = (RelativeLayout) findViewById(R.id.relative_all);
        selectAllBox = (CheckBox) findViewById(R.id.history_item_checkbox);
        allRow.setOnClickListener(new HistoryToggleClickListener(this));
        selectAllBox.setOnCheckedChangeListener(new HistoryCheckedChangeListener2(this));
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        List<View> viewList = new ArrayList<View>();

        // Both pages are inflated from the same layout: index 0 becomes the manual list and index
        // 1 the automatic list.
        for (int i = 0; i < 2; i++) {
            viewList.add(LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_history_viewpager, null));
        }
        viewPager.setAdapter(new AdapterPager(viewList));

        tabSwitcher = (UITabSwitcherPager) findViewById(R.id.uitabswitcher);
        tabSwitcher.setViewPager(viewPager);
        viewPager.setOnPageChangeListener(this);

        manualList = (ListView) viewList.get(0).findViewById(R.id.listview);
        autoList = (ListView) viewList.get(1).findViewById(R.id.listview);
        // Each list gets its own empty view, added to the list's parent. It is hidden here, and
        // setEmptyView shows it whenever the adapter has no rows.
        View view_manual = LayoutInflater.from(getApplicationContext()).inflate(R.layout.history_emptyview, null);
        View view_auto = LayoutInflater.from(getApplicationContext()).inflate(R.layout.history_emptyview, null);
        view_manual.setVisibility(View.GONE);
        view_auto.setVisibility(View.GONE);

        ((ViewGroup) manualList.getParent()).addView(view_manual);
        ((ViewGroup) autoList.getParent()).addView(view_auto);
        manualList.setEmptyView(view_manual);
        autoList.setEmptyView(view_auto);

        // Only the manual adapter receives the unidentified list; the automatic adapter gets null.
        manualAdapter = new HistoryAdapter(this, manualHistoryItems, unidentifiedItems, null);
        manualList.setAdapter(manualAdapter);
        autoAdapter = new HistoryAdapter(this, autoHistoryItems, null, null);
        autoList.setAdapter(autoAdapter);

        autoList.setOnItemClickListener(new HistoryItemClickListener3(this));
        manualList.setOnItemClickListener(new HistoryItemClickListener(this));
    }

    private void loadManualHistory() {
        // Both manual lists are cleared before refilling, so a reload never leaves duplicates, and
        // a single notify updates the page.
        manualHistoryItems.clear();
        unidentifiedItems.clear();
        manualHistoryItems.addAll(historyHelper.getHistory());
        unidentifiedItems.addAll(historyHelper.getOutlineHistory());
        manualAdapter.notifyDataSetChanged();
    }

    /**
     * Called when page 1 is selected and after deleting on page 1, so the automatic list is loaded
     * lazily.
     */
    final void loadAutoHistory() {
        autoHistoryItems.clear();
        autoHistoryItems.addAll(historyHelper.getAutoHistory());
        autoAdapter.notifyDataSetChanged();
    }

    /* package */
    final void deleteCurrentOutline() {
        // Removes the unidentified entry of the current recognition, reloads the manual page and
        // clears identifying.
        historyHelper.deleteOutlineHistory(trackSource.getUnidentify().get_id());
        reloadAndReset();
    }

    /**
     * Reloading clears identifying.
     */
    void reloadAndReset() {
        loadManualHistory();
        identifying = false;
    }

    /**
     * Posts a refresh of the history list to the UI thread.
     */
    private void refreshOnUi() {
        // runOnUiThread keeps the adapter updates on the UI thread, whichever thread the database
        // callback arrives on.
        runOnUiThread(new HistoryRefreshRunnable(this));
    }

    /**
     * Switches between selection mode and normal mode.
     * @param mode {@link View#VISIBLE View.VISIBLE}: selection mode.<br/>
     * {@link View#GONE View.GONE}: normal.
     */
    protected void applyMode(int mode, HistoryAdapter adapter) {
        // GONE also unchecks the select-all box and animates allRow back. A mode other than
        // VISIBLE or GONE changes neither the adapter nor the buttons.
        switch (mode) {
        case View.GONE:
            setSureButtonVisible(false);
            adapter.setSelectMode(false);
            selectAllBox.setChecked(false);
            new MarginAnimationTask(this, allRow, false).execute();
            break;
        case View.VISIBLE:
            adapter.setSelectMode(true);
            setSureButtonVisible(true);
            new MarginAnimationTask(this, allRow, true).execute();
            break;
        default:
            break;
        }
        // The slide animation runs only when the list has rows, and its direction follows the
        // adapter state set above. Each animation is loaded once and then cached.
        if (adapter.getCount() > 0) {
            if (adapter.isSelectMode()) {
                if (fadeInAnim == null) {
                    fadeInAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_up_in);
                }
                bottomDelView.startAnimation(fadeInAnim);
            } else {
                if (fadeOutAnim == null) {
                    fadeOutAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_down_out);
                }
                bottomDelView.startAnimation(fadeOutAnim);
            }
        }
        // Runs whether or not an animation played, so VISIBLE always shows the bottom bar and GONE
        // always hides it.
        bottomDelView.setVisibility(mode);
    }

    // for db observer
    @Override
    public void onSave(Object history) {
        // The cast fails with ClassCastException if the observer passes anything other than an
        // OrmHistory.
        onHistorySaved((OrmHistory) history);
    }

    public void onHistorySaved(OrmHistory item) {
        // Any saved record triggers a full refresh rather than a change to a single row.
        refreshOnUi();
    }

    @Override
    public void onDelete(Object history, boolean isSucc) {
        onHistoryDeleted((OrmHistory) history, isSucc);
    }

    public void onHistoryDeleted(OrmHistory item, boolean result) {
        refreshOnUi();
    }

    /**
     * List-level database events are ignored by this screen.
     */
    @Override
    public void onDeleteList(List list, boolean isSuc) {
    }

    @Override
    public void onSaveList(List list) {
    }

    // for callback interface
    @Override
    public void onProgress() {
        runOnUiThread(new HistoryProgressRunnable(this));
    }

    @Override
    public void onLookup(String fingerPrint) {
        runOnUiThread(new HistoryLookupRunnable(this, fingerPrint));
    }

    @Override
    public void onNoResult(String lastPrint) {
        runOnUiThread(new HistoryNoResultRunnable(this));
    }

    @Override
    public void onClick(View v) {
        HistoryAdapter adapter;
        // Page 0 maps to the manual adapter, and any other page maps to the automatic adapter.
        switch (viewPager.getCurrentItem()) {
        case 0:
            adapter = manualAdapter;
            break;
        default:
            adapter = autoAdapter;
            break;
        }
        switch (v.getId()) {
        case R.id.btn_bottom_del:
            // The current page index doubles as the type that tells deleteSelected which list to
            // reload.
            deleteSelected(adapter, viewPager.getCurrentItem());
            break;
        case R.id.btn_del:
            applyMode(View.VISIBLE, adapter);
            break;
        case R.id.btn_sure:
            applyMode(View.GONE, adapter);
            break;
        case R.id.btn_bottom_fav:
            favoriteSelected(adapter, viewPager.getCurrentItem());
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        // The helper must be set before loadManualHistory runs below.
        historyHelper = HistoryHelper.getHelper(context);
        initViews();
        // initViews has already attached onPageSelected, so moving to page 1 here also loads the
        // automatic list.
        if (getIntent().getBooleanExtra("isAuto", false))
            viewPager.setCurrentItem(1);
        else
            viewPager.setCurrentItem(0);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(10020);
        // Key 1 must match the key used in unRegeditObserver in onDestroy.
        DbObserverManager.getInstance().regeditObserver(1, this);
        loadManualHistory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each helper is closed at most once and then set to null.
        if (historyHelper != null) {
            historyHelper.close();
            historyHelper = null;
        }
        if (playlistHelper != null) {
            playlistHelper.close();
            playlistHelper = null;
        }
        DbObserverManager.getInstance().unRegeditObserver(1, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the getIntent call below read the extras of the new intent instead of
        // the old ones.
        setIntent(intent);
        loadManualHistory();
        if (getIntent().getBooleanExtra("isAuto", false))
            viewPager.setCurrentItem(1);
        else
            viewPager.setCurrentItem(0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab strip in step with swipes.
        tabSwitcher.selectTab(position);
        switch (position) {
        case 0:
            // Selection mode on the page being left is turned off, so the buttons and bottom bar
            // match the page now shown.
            if (autoAdapter.isSelectMode()) {
                applyMode(View.GONE, autoAdapter);
            }
            break;
        case 1:
            if (manualAdapter.isSelectMode()) {
                applyMode(View.GONE, manualAdapter);
            }
            loadAutoHistory();
            break;
        default:
            break;
        }
    }

}
