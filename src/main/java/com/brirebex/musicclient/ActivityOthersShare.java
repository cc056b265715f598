/*
 * Shows a pull-to-refresh list of one user's shared feeds and lets the user play, collect or
 * uncollect, open and, for type 2, delete them. initView reads the extras that start puts in the
 * intent and binds the adapter to the topics list. It also registers this screen with the player
 * dispatcher under key 10, which onDestroy cancels, and then starts a refresh. onRefresh posts for
 * the first page and onPullStart for the next one, handing each response to a handler object.
 * playTopic records playingTopicId, and the player callbacks compare each track's id with it to
 * show or hide the floating controller and to count completed listens; every callback except
 * progress, pause, seek and repeat-mode redraws the list.
 */
package com.brirebex.musicclient;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.loopj.android.http.RequestParams;
import com.brirebex.musicclient.orm.social.OrmTopic;
import com.brirebex.musicclient.player.MusicTrack;
import com.brirebex.musicclient.player.PlaybackListener;
import com.brirebex.musicclient.player.PlayerDispatcher;
import com.brirebex.musicclient.util.EventUtils;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.util.UserSession;
import com.brirebex.musicclient.widget.ConfirmDialog;
import com.brirebex.musicclient.widget.OnRefreshListener;
import com.brirebex.musicclient.widget.RefreshableView;
import com.brirebex.musicclient.widget.ShareFeedAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 其它人分享的列表
 *
 */
public class ActivityOthersShare extends ActivityBase implements View.OnClickListener,
        PlaybackListener, OnRefreshListener {
    RefreshableView refreshView;
    ShareFeedAdapter adapter;
    /**
     * The adapter is built on this same list, so items must be added or removed in place for the
     * adapter to see them. loadMoreFeeds reads the last item as its paging key.
     */
    List<OrmTopic> topics;
    private ImageView floatingController;
    /**
     * Id of the topic last started from this screen. It starts empty, so no track matches it
     * before the first play.
     */
    String playingTopicId = "";
    ProgressDialog progressDialog;
    ConfirmDialog loadingView;
    /**
     * The user whose feeds are listed, read from the intent and sent as obj_uid.
     */
    String uid;
    View returnTopButton;

    /**
     * Must run after setContentView, because every view here is looked up by id.
     */
    private void initView() {
        String userName = getIntent().getStringExtra("user_name");
        uid = getIntent().getStringExtra("uid");
        // A missing extra defaults to 1. Type 1 puts the other user's name in the title, and type
        // 2 puts the "me" string there and adds long-press handling.
        int type = getIntent().getIntExtra("type", 1);
        // Key 10 is the same key that onDestroy cancels, so the two must stay in step.
        PlayerDispatcher.getInstance().addListener(this, 10);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(ToastUtil.getString(this, R.string.loading));
        progressDialog.setCancelable(true);
        returnTopButton = findViewById(R.id.return_top);
        returnTopButton.setOnClickListener(this);
        refreshView = (RefreshableView)findViewById(R.id.refresh_view);
        floatingController = (ImageView)findViewById(R.id.floating_controller);
        floatingController.setOnClickListener(this);
        // Hidden until a track started from this screen is prepared or starts, and then shown only
        // if the user has not turned the controller off.
        floatingController.setVisibility(View.INVISIBLE);
        topics = new ArrayList<OrmTopic>();
        adapter = new ShareFeedAdapter(this, topics, type);
        refreshView.getListView().setAdapter(adapter);
        refreshView.setScrollListener(new FeedScrollListener(this));
        adapter.setFeedClickListener(new FeedItemClickListener(this));
        refreshView.setOnRefreshListener(this);
        // Called only after the adapter, the scroll and click listeners and the refresh listener
        // are all attached.
        refreshView.startRefresh();
        // Any type other than 1 or 2 leaves the title unset and the list without a long-press
        // handler.
        switch (type) {
            case 1:
                setTitleText(ToastUtil.getString(getApplicationContext(), R.string.share_title) + "("
                        + userName + ")");
                break;
            case 2:
                setTitleText(ToastUtil.getString(getApplicationContext(), R.string.share_title) + "("
                        + ToastUtil.getString(getApplicationContext(), R.string.others_title_me) + ")");
                refreshView.getListView().setOnItemLongClickListener(
                        new FeedItemLongClickListener(this));
                break;
            default:
                break;
        }
    }

    /**
     * uid selects whose feeds load. userName is used only in the title for type 1, and type picks
     * between the two layouts that initView switches on.
     */
    public static void start(Context context, String uid, String userName, int type) {
        Intent intent = new Intent(context, ActivityOthersShare.class);
        intent.putExtra("uid", uid);
        intent.putExtra("user_name", userName);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Posts to uncollect when the topic is already loved and to collect otherwise. The token, the
     * object type "feed" and the topic id go in the first parameter set and the current uid in the
     * second. The topic is passed to the callback, and this method shows the progress dialog but
     * does not dismiss it.
     */
    void toggleLove(final OrmTopic topic) {
        progressDialog.show();
        LogUtil.info(tag, "onTotalLovedClicked fid = " + topic.getTopicID());
        RequestParams paramsSign = new RequestParams();
        paramsSign.put("token", UserSession.token);
        paramsSign.put("type", "feed");
        paramsSign.put("obj_id", String.valueOf(topic.getTopicID()));
        RequestParams params = new RequestParams();
        params.put("uid", UserSession.uid);
        if (topic.isLoved()) {
            // 取消收藏
            HttpHelper.post("https://api.example/apptest/v2.php/sns/user/uncollect", paramsSign, params,
                    new UncollectCallback(ActivityOthersShare.this, topic));
        } else {
            // 加入收藏
            HttpHelper.post("https://api.example/apptest/v2.php/sns/user/collect", paramsSign, params,
                    new CollectCallback(ActivityOthersShare.this, topic));
        }
    }

    /**
     * If the player is playing this topic's track, the tap pauses it. Otherwise, whether another
     * track is playing or nothing is, the topic's id is recorded and the topic is played. Example:
     * while track "42" plays, tapping topic "42" pauses it, and tapping topic "7" sets
     * playingTopicId to "7" and plays it.
     */
    void playTopic(OrmTopic topic, int position) {
        if (!ToastUtil.isControllerHidden(getApplicationContext())) {
            floatingController.setVisibility(View.VISIBLE);
        }
        // Any exception from the player chain, such as a null playlist or current track, is only
        // printed, and the tap then does nothing more.
        try {
            if (AppMRadar.getInstance().getPlayer().isPlaying()) {
                if (AppMRadar.getInstance().getPlayer().getPlaylist().getCurrentTrack().getId().equals(topic.getTopicID())) {
                    AppMRadar.getInstance().getPlayer().pause();
                } else {
                    playingTopicId = topic.getTopicID();
                    ToastUtil.playTopic(this, topic, true);
                }
            } else {
                playingTopicId = topic.getTopicID();
                playingTopicId = topic.getTopicID();
                ToastUtil.playTopic(this, topic, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 打开
     *
     * @param topic
     */
    void openFeedInfo(OrmTopic topic) {
        ActivityFeedInfo.launchWithTopic(this, topic);
    }

    /**
     * First page: count 10 and no max_id, with the token and target uid in one parameter set and
     * the current uid in the other.
     */
    private void loadFeeds() {
        RequestParams params = new RequestParams();
        params.put("token", UserSession.token);
        params.put("obj_uid", uid);
        params.put("count", "10");
        RequestParams header = new RequestParams();
        header.put("uid", UserSession.uid);
        HttpHelper.post("https://api.example/apptest/v2.php/sns/feed/get_someone_feeds", params, header,
                new OthersShareResponseHandler(this));
    }

    /**
     * 删除
     *
     * @param position
     */
    void deleteFeed(int position) {
        LogUtil.info("delFeed", "delFeed position:" + position);
        RequestParams params = new RequestParams();
        // position must be a valid index into topics, or get throws IndexOutOfBoundsException.
        params.add("fid", topics.get(position).getTopicID() + "");
        params.add("uid", UserSession.uid);
        RequestParams header = new RequestParams();
        header.add("token", UserSession.token);
        // Here the token set is the first argument and the fid and uid set the second, the
        // opposite order from the load requests.
        HttpHelper.post("https://api.example/apptest/v2.php/sns/feed/del_feeds", header, params,
                new DeleteFeedCallback(this, position));
    }

    /**
     * Next page of 10, keyed on the id of the last loaded topic. With no topics loaded, no max_id
     * is sent and the list starts from the top.
     */
    private void loadMoreFeeds() {
        RequestParams params = new RequestParams();
        params.put("token", UserSession.token);
        params.put("obj_uid", uid + "");
        if (!topics.isEmpty()) {
            // Example: with 25 topics loaded, max_id is the id of topics.get(24).
            params.put("max_id", topics.get((topics.size() - 1)).getTopicID() + "");
        }
        params.put("count", "10");
        RequestParams header = new RequestParams();
        header.put("uid", UserSession.uid);
        HttpHelper.post("https://api.example/apptest/v2.php/sns/feed/get_someone_feeds", params, header,
                new OthersShareLoadHandler(this));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_othersshare);
        initView();
    }

    @Override
    public void onProgressChanged(long progress) {
    }

    @Override
    public void onTrackStarted(MusicTrack track) {
        // The controller appears only for the track this screen started. A track started elsewhere
        // just redraws the rows.
        if (track.getId().equals(playingTopicId)) {
            if (!ToastUtil.isControllerHidden(getApplicationContext())) {
                floatingController.setVisibility(View.VISIBLE);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onTrackPaused(MusicTrack track) {

    }

    @Override
    public boolean onTrackError(int error, MusicTrack track) {
        adapter.notifyDataSetChanged();
        return false;
    }

    @Override
    public void onTrackCompleted(MusicTrack track) {
        // The listen event is logged for every completed track. The count rises only when the
        // finished track is this screen's topic. Example: with playingTopicId "7", completing
        // track "7" moves topic 7 from 3 listens to 4, while completing track "9" logs the event
        // but changes no count. Each topic in the list with a matching id is incremented.
        EventUtils.onEvent("listen", track.getId() + "");
        for (OrmTopic topic : topics) {
            if (topic.getTopicID().equals(playingTopicId) && track.getId().equals(playingTopicId)) {
                topic.setTotalListened(topic.getTotalListened() + 1);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onTrackNext(MusicTrack track) {
        // Hides the controller when the track reported on skip is this screen's topic.
        // onTrackPrevious below does the same.
        if (track.getId().equals(playingTopicId)) {
            floatingController.setVisibility(View.INVISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onTrackPrevious(MusicTrack track) {
        if (track.getId().equals(playingTopicId)) {
            floatingController.setVisibility(View.INVISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onTrackSeeked(MusicTrack track) {

    }

    @Override
    public void onTrackPrepared(MusicTrack track) {
        if (track.getId().equals(playingTopicId)) {
            if (!ToastUtil.isControllerHidden(getApplicationContext())) {
                floatingController.setVisibility(View.VISIBLE);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRepeatModeChanged(int mode) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels key 10, the key registered in initView.
        PlayerDispatcher.getInstance().cancelRequest(10);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.floating_controller:
                // Pauses only while the player is playing this screen's track. A tap at any other
                // time does nothing, and exceptions are only printed.
                try {
                    if (AppMRadar.getInstance().getPlayer().isPlaying()
                            && AppMRadar.getInstance().getPlayer().getPlaylist().getCurrentTrack().getId().equals(playingTopicId)) {
                        AppMRadar.getInstance().getPlayer().pause();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.return_top:
                // Sets stackFromBottom to true if it was not, then back to false, so the list
                // always ends in top-stacked mode.
                if (!refreshView.getListView().isStackFromBottom()) {
                    refreshView.getListView().setStackFromBottom(true);
                }
                refreshView.getListView().setStackFromBottom(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh(RefreshableView view) {
        // A pull-down reloads from the first page, with no max_id.
        loadFeeds();
    }

    @Override
    public void onPullStart(RefreshableView view) {
        // Loads the page after the last loaded topic.
        loadMoreFeeds();
    }

    /**
     * An interval of 0 leaves the refresh header without a last-update time.
     */
    @Override
    public long getInterval(RefreshableView view) {
        return 0;
    }

    @Override
    public void onScroll(RefreshableView view, long offset) {

    }

}
