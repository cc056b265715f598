/*
 * Shows a pull-to-refresh list of the feed posts a user has collected. It starts from the local
 * favourite-topic table and then reloads or pages from the server. Row actions reach this activity
 * through the adapter's listener, which can play, share, collect or uncollect, follow or unfollow,
 * or open comments; network results come back through callback objects that are given this
 * activity. Events from the shared player dispatcher, matched against playingTopicId, show or hide
 * the floating controller and count listens. The player listener added under key 9 in onCreate is
 * cancelled in onDestroy, where the social helper is also released.
 */
package com.brirebex.musicclient;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.brirebex.musicclient.orm.social.OrmTopic;
import com.brirebex.musicclient.orm.social.OrmTopicFav;
import com.brirebex.musicclient.orm.social.SocialHelperAware;
import com.brirebex.musicclient.player.MusicTrack;
import com.brirebex.musicclient.player.PlaybackListener;
import com.brirebex.musicclient.player.PlayerDispatcher;
import com.brirebex.musicclient.player.Playlist;
import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.util.EventUtils;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.util.UserSession;
import com.brirebex.musicclient.widget.OnRefreshListener;
import com.brirebex.musicclient.widget.RefreshableView;
import com.brirebex.musicclient.widget.TopicFollowAdapter;

import java.sql.SQLException;
import java.util.ArrayList;

public class ActivityFavShare extends ActivityBase implements View.OnClickListener, PlaybackListener,
        OnRefreshListener {
    /**
     * Starts hidden and is shown by togglePlay; tapping it pauses playback only when the current
     * track came from this screen.
     */
    private ImageView mFloatingController;

    RefreshableView refreshView;
    TopicFollowAdapter adapter;

    /**
     * Loaded from the local table at start; requestMoreFavList reads the fav time of its last
     * element as the paging cursor.
     */
    ArrayList<OrmTopic> topics = new ArrayList<OrmTopic>();
    ProgressDialog prgDlg;
    SocialHelperAware socialHelper;

    /**
     * Topic id last handed to the player from this screen, and also used as that track's id.
     * Player callbacks compare track ids with it so that tracks started elsewhere are ignored; it
     * is empty until the first play.
     */
    String playingTopicId = "";

    /**
     * Whose collections are listed; comparing it with UserSession.uid decides whether the refresh
     * time is stored.
     */
    String userId = "";

    private void initViews() {
        setTitle(R.string.personal_favshare_title);
        showBackButton();

        // Nothing in the app opens this screen: started by the host with no user, it lists the
        // signed-in user's collected posts.
        userId = getIntent().hasExtra("obj_uid") ? getIntent().getStringExtra("obj_uid") : UserSession.uid;

        prgDlg = new ProgressDialog(this);
        prgDlg.setMessage(ToastUtil.getString(this, R.string.loading));
        prgDlg.setCancelable(true);

        socialHelper = new SocialHelperAware(this, userId);

        try {
            // Cached rows show before any network answer. A SQL failure is only logged and leaves
            // the list empty, which then forces a refresh for the user's own list.
            topics.addAll(socialHelper.getHelper(userId).getDaoTopicFav().queryForAll());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        mFloatingController = (ImageView) findViewById(R.id.floating_controller);
        mFloatingController.setOnClickListener(this);
        mFloatingController.setVisibility(View.INVISIBLE);

        refreshView = (RefreshableView) findViewById(R.id.refreshableView);
        ListView listView = refreshView.getListView();

        adapter = new TopicFollowAdapter(this, topics, 0);

        listView.setAdapter(adapter);

        refreshView.setOnRefreshListener(this);

        adapter.setListener(new FavShareActionListener(this));

        // request data from server to refresh
        if (userId.equals(UserSession.uid)) {
            // For the user's own list, a refresh runs only when ToastUtil.isRecent reports true
            // for the stored key or nothing is cached; another user's list is always refreshed.
            if (ToastUtil.isRecent(getApplicationContext(), "favshare_lasttime")
                    || topics.size() == 0) {
                refreshView.refresh();
            }
        } else {
            refreshView.refresh();
        }

    }
   
 
    /**
     * Builds a track holding only music id, title and artist, and passes both the original and the
     * current topic id to the share screen.
     */
    void shareTopic(OrmTopic topic) {
        BelletoMusicTrack track = new BelletoMusicTrack();
        track.setMusicId(topic.getMusicID());
        track.setTitle(topic.getTitle());
        track.setArtist(topic.getArtist());
        ActivityShare.startShare(this, track, topic.getOriginalTopicID(), topic.getTopicID());
    }

    /**
     * Every topic posted by user_id gets the new flag and is written back, so all rows by that
     * author change together. The cast expects each element to be an OrmTopicFav, as the rows
     * loaded from the favourite table are.
     */
    void updateFollowState(boolean follow, String user_id) {
        for (OrmTopic topic : topics) {
            OrmTopicFav topicFav = (OrmTopicFav) topic;
            if (topicFav.getUserID().equals(user_id)) {
                topicFav.setFollowed(follow);
                try {
                    socialHelper.getHelper(UserSession.uid).getDaoTopicFav().update(topicFav);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /*
     * interactive functions
     */
    void toggleLove(OrmTopic topic) {
        // The dialog is cancellable, so the user can dismiss it while the request is still
        // running.
        prgDlg.show();
        LogUtil.error(tag, "onTotalLovedClicked fid = " + topic.getTopicID());
        RequestParams params = new RequestParams();

        params.put("token", UserSession.token);
        params.put("type", "feed");
        params.put("obj_id", String.valueOf(topic.getTopicID()));

        RequestParams para_pairs = new RequestParams();
        para_pairs.put("uid", UserSession.uid);

        // The current loved flag picks the request: a loved topic goes to uncollect with
        // UnlikeTopicCallback, any other to collect with LikeTopicCallback.
        if (topic.isLoved()) {
            HttpHelper.request("http://api.example/apptest/v2.php/sns/user/uncollect", params, para_pairs,
                    new UnlikeTopicCallback(this, topic));
        } else {
            HttpHelper.request("http://api.example/apptest/v2.php/sns/user/collect", params, para_pairs,
                    new LikeTopicCallback(this, topic));
        }

    }

    void openComments(OrmTopic topic) {
        ActivityComment.start(this, String.valueOf(topic.getTopicID()), "feed");
    }

    /**
     * If the player is playing this topic, it is paused. Otherwise a one-track playlist is built
     * for the topic and playback starts. Any exception, for example when there is no current
     * track, is only logged.
     */
    void togglePlay(OrmTopic topic) {

        mFloatingController.setVisibility(View.VISIBLE);

        try {
            if (AppMRadar.getInstance().getPlayer().isPlaying()) {
                if (AppMRadar.getInstance().getPlayer().getPlaylist().getCurrentTrack().getId()
                        .equals(topic.getTopicID())) {
                    AppMRadar.getInstance().getPlayer().pause();
                } else {
                    playingTopicId = topic.getTopicID();

                    MusicTrack track = new MusicTrack();
                    track.setMusicId(topic.getMusicID());
                    // Using the topic id as the track id lets the playback callbacks match the
                    // track against playingTopicId.
                    track.setId(topic.getTopicID());
                    Playlist playlist = new Playlist();
                    playlist.addTrack(track);
                    PlayerDispatcher.getInstance().setPlaylist(playlist);

                    AppMRadar.getInstance().getPlayer().play();
                }
            } else {
                playingTopicId = topic.getTopicID();

                MusicTrack track = new MusicTrack();
                track.setMusicId(topic.getMusicID());
                track.setId(topic.getTopicID());
                Playlist playlist = new Playlist();
                playlist.addTrack(track);
                PlayerDispatcher.getInstance().setPlaylist(playlist);

                AppMRadar.getInstance().getPlayer().play();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    void toggleFollow(OrmTopic topic) {

        prgDlg.show();

        RequestParams params = new RequestParams();
        params.put("token", UserSession.token);

        RequestParams para_pairs = new RequestParams();
        para_pairs.put("uid", UserSession.uid);
        para_pairs.put("obj_uid", String.valueOf(topic.getUserID()));

        // The topic's followed flag picks unfollow or follow; obj_uid is the author of the post.
        if (topic.isFollowed()) {
            HttpHelper.request("http://api.example/apptest/v2.php/sns/user/unfollow", params, para_pairs,
                    new TopicUserUnfollowCallback(this, topic));
        } else {
            HttpHelper.request("http://api.example/apptest/v2.php/sns/user/follow", params, para_pairs,
                    new TopicUserFollowCallback(this, topic));
        }
    }

    /**
     * First page: unlike requestMoreFavList, it sends no timeline.
     */
    private void requestFavList() {

        RequestParams params = new RequestParams();
        params.add("token", UserSession.token);
        params.add("type", "feed");

        RequestParams para_pairs = new RequestParams();
        para_pairs.add("uid", UserSession.uid);
        para_pairs.add("obj_uid", userId);

        HttpHelper.request("http://api.example/apptest/v2.php/sns/user/get_collect_list", params, para_pairs,
                new FavTopicsLoadCallback(this));

    }

    private void requestMoreFavList() {

        RequestParams params = new RequestParams();
        params.add("token", UserSession.token);
        params.add("type", "feed");
        // Example: if the last item has fav time 1500, then timeline is "1500". With an empty list
        // no cursor is sent, so the request is the same as the first-page load.
        if (!topics.isEmpty()) {
            params.add("timeline",
                    String.valueOf(topics.get(topics.size() - 1).getFav_time()));
        }

        RequestParams para_pairs = new RequestParams();
        para_pairs.add("uid", UserSession.uid);
        para_pairs.add("obj_uid", userId);

        HttpHelper.request("http://api.example/apptest/v2.php/sns/user/get_collect_list", params, para_pairs,
                new FavTopicsPageCallback(this));

    }

    /*
     * media player listeners
     */
    @Override
    public void onProgressChanged(long progress) {

    }

    @Override
    public void onTrackStarted(MusicTrack track) {
        // The controller is shown only for this screen's track, but the list is redrawn for any
        // track so rows reflect the player.
        if (track.getId().equals(playingTopicId)) {
            mFloatingController.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onTrackPrepared(MusicTrack track) {
        if (track.getId().equals(playingTopicId)) {
            mFloatingController.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();

    }

    @Override
    public boolean onTrackError(int errorCode, MusicTrack track) {
        adapter.notifyDataSetChanged();
        return false;
    }

    @Override
    public void onTrackCompleted(MusicTrack track) {
        // When this screen's track finishes, a listen event is logged and the matching topic's
        // count goes up in memory only, for example from 4 to 5; nothing is written to the table
        // here.
        if (track.getId().equals(playingTopicId)) {
            mFloatingController.setVisibility(View.VISIBLE);

            EventUtils.onEvent("listen", String.valueOf(track.getId()));

            // update play counter
            for (OrmTopic topic : topics) {
                if (topic.getTopicID().equals(playingTopicId)) {
                    topic.setTotalListened(topic.getTotalListened() + 1);
                }
            }
        }
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onTrackPaused(MusicTrack track) {

    }

    @Override
    public void onTrackPrevious(MusicTrack track) {
        if (track.getId().equals(playingTopicId)) {
            // Moving away from this screen's track hides the controller.
            mFloatingController.setVisibility(View.INVISIBLE);
        }
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onTrackSeeked(MusicTrack track) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onTrackNext(MusicTrack track) {
        if (track.getId().equals(playingTopicId)) {
            mFloatingController.setVisibility(View.INVISIBLE);
        }
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.floating_controller:
                try {
                    // Pauses only when the player is playing and its current track is this
                    // screen's; in any other case the tap does nothing.
                    if (AppMRadar.getInstance().getPlayer().isPlaying()
                            && AppMRadar.getInstance().getPlayer().getPlaylist().getCurrentTrack().getId()
                                    .equals(playingTopicId)) {
                        AppMRadar.getInstance().getPlayer().pause();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favshare);

        initViews();

        // Key 9 must match the cancelRequest call in onDestroy.
        PlayerDispatcher.getInstance().addListener(this, 9);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // release sources
        PlayerDispatcher.getInstance().cancelRequest(9);

        socialHelper.release();
    }

    /*
     * PullToRefresh callbacks
     */

    @Override
    public long getInterval(RefreshableView view) {
        // Gives the stored last-update time for this screen's key.
        return ToastUtil.getTime(
                getApplicationContext(), "favshare_lasttime");
    }

    @Override
    public void onScroll(RefreshableView view, long lastUpdated) {
        // Only the user's own list stores its update time, so viewing another user's list does not
        // change the refresh decision in initViews.
        if (userId.equals(UserSession.uid)) {
            ToastUtil.putTime(
                    getApplicationContext(), lastUpdated, "favshare_lasttime");
        }
    }

    @Override
    public void onRefresh(RefreshableView view) {
        requestFavList();
    }

    @Override
    public void onPullStart(RefreshableView view) {
        // Pulling from the start loads the next older page, while onRefresh reloads the first
        // page.
        requestMoreFavList();
    }

}
