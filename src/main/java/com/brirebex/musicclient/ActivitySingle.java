/*
 * Shows one song's page: the track comes from the launching intent, either as a custom-scheme deep
 * link that carries JSON metadata or as a parcelable extra, and it fills the title and artist, a
 * two-page pager with cover art and lyrics, and a row of social panels. After the track is read, a
 * series of HTTP requests goes out for MV search, artist text, discover or record info, collecting
 * users, play sources and rank, and the package-private show* methods turn JSON replies into
 * views. As a PlaybackListener it keeps the lyrics in step only while the player's current track
 * matches this page's md5 and type, and image-load callbacks pass the cover bitmap to a Handler.
 * onCreate and onNewIntent both run initFromIntent, so a new intent rebuilds the page on the same
 * instance, and the running lyric task is cancelled first.
 */
package com.brirebex.musicclient;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.brirebex.musicclient.adapter.AdapterPager;
import com.brirebex.musicclient.adapter.CollectListAdapter;
import com.brirebex.musicclient.adapter.StarMvAdapter2;
import com.brirebex.musicclient.api.RankBottom;
import com.brirebex.musicclient.api.SongInfo;
import com.brirebex.musicclient.api.ToSingleEventLogger;
import com.brirebex.musicclient.imageloader.core.ImageLoadInfo;
import com.brirebex.musicclient.imageloader.listener.ImageLoadListener;
import com.brirebex.musicclient.lyric.LyricLoader;
import com.brirebex.musicclient.lyric.ScrollLrcView;
import com.brirebex.musicclient.model.CollectItem;
import com.brirebex.musicclient.orm.playlist.OrmFavorite;
import com.brirebex.musicclient.orm.playlist.PlaylistHelper;
import com.brirebex.musicclient.player.MusicTrack;
import com.brirebex.musicclient.player.PlaybackListener;
import com.brirebex.musicclient.player.PlayerDispatcher;
import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.LocationHelper;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.LoginManager;
import com.brirebex.musicclient.util.NetworkUtils;
import com.brirebex.musicclient.util.InfoUtils;
import com.brirebex.musicclient.util.TimeUtils;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.util.UserSession;
import com.brirebex.musicclient.util.ViewUtils;
import com.brirebex.musicclient.widget.HorizontalGridView;
import com.brirebex.musicclient.widget.NListView;
import com.brirebex.musicclient.widget.OnOffsetChangedListener;
import com.brirebex.musicclient.widget.RoundImageView;
import com.brirebex.musicclient.widget.SocialDataParser;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with PlayerDispatcher in onCreate and with the image loader in initFromIntent,
 * so playback and cover-load events arrive through the listener methods below.
 */
public class ActivitySingle extends ActivityBase implements View.OnClickListener, View.OnTouchListener,
        ImageLoadListener, PlaybackListener, OnOffsetChangedListener {

    private boolean isFromAppwidget = false;

    boolean pendingRefresh = false;

    /**
     * A one-shot receiver for the "play" action: it re-reads the favourite state of the current
     * intent's track, then unregisters itself.
     */
    public class MyReceiver extends BroadcastReceiver {

        /**
         * Kept so the callback can reach the activity's favourite logic explicitly, even though
         * the inner class could also reach it directly.
         */
        final ActivitySingle activity;

        public MyReceiver(ActivitySingle activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            activity.initFavButton(activity.getIntent());
            // The field is cleared right after unregistering because loadTrack and onDestroy
            // unregister only when it is non-null; unregistering a receiver twice makes Android
            // throw IllegalArgumentException.
            unregisterReceiver(playReceiver);
            playReceiver = null;
        }
    }

    /**
     * Null whenever no receiver is registered; loadTrack and onCreate both test it before
     * registering a new one.
     */
    MyReceiver playReceiver = null;

    private SplashActivity splash;
    private ViewGroup bannerContainer;
    private PlaylistHelper playlistHelper;
    /**
     * -1 matches neither tab 0 nor tab 1, so selectTab's guard lets the first call through.
     */
    private int currentTab = -1;
    SongInfo mvResult;

    /**
     * Receives messages from this class: what 0 carries the cover bitmap from the image callbacks,
     * and what 2 is sent by onOffsetChanged when the cover should be near opaque.
     */
    Handler handler = new SingleImageHandler(this);
    private Button correlationButton, detailsButton;
    private FrameLayout resultFrame;
    private ImageView favBtn;
    ImageView otherPlayBtn;
    private ImageView moreDetailsIcon;
    LinearLayout noNetLayout;
    LinearLayout favLayout;
    NListView correlationList;
    private LinearLayout starDetailsLayout;
    TextView singerDetailsText;
    private TextView artistText, singerText;
    TextView playTimeText;
    TextView timeText;
    TextView favorText;
    TextView digText;
    TextView mvTitleText;
    ScrollView scrollView;
    private ScrollLrcView lyricsView;
    private View lyricOver;
    private View closeBtn;
    ImageView songImage;
    ImageView songImageOver;
    /**
     * Summed pixel height of the related list from updateListHeight; it stays 0 until then, and
     * animateHeight falls back to measuring artistInfo while it is 0.
     */
    private int listHeight;
    boolean ready = false;
    private boolean trackStopped = false;
    Bitmap coverBitmap;
    Bitmap albumBitmap;
    Bitmap defaultBitmap;
    /**
     * Makes updateListHeight start the height animation only on its first call that has an
     * adapter.
     */
    private boolean heightAdjusted;
    ImageView mvPlayBtn;
    ImageView mvBg;
    ViewGroup moreInfo;
    private ProgressDialog loadingDialog;
    ImageView claimIcon;
    private boolean isFavorite = false;
    private double longitude, latitude;

    /**
     * Static so the value set by the five-argument start survives the hop through the Intent to
     * the new instance, where initFromIntent passes it to LyricLoader; the three-argument start
     * leaves the previous value untouched.
     */
    private static long recordId;
    ImageView firstIcon;
    TextView firstName;
    TextView firstTime;
    View firstUserView;
    ImageView playMaxIcon;
    TextView playMaxName;
    TextView playMaxTime;
    View playMaxUserView;

    HorizontalGridView recentUserGrid;
    private View recentContent;
    /**
     * Created in onCreate before initFromIntent, so initRelatedList hands a non-null list to the
     * adapter.
     */
    List<SongInfo> correlationItems;
    List<TripleStringHolder> otherPlayItems;
    StarMvAdapter2 correlationAdapter;
    private LyricLoader lyricController;
    BelletoMusicTrack track;
    private FragmentHumming humming;
    private FragmentSimilarSong similarSong;

    /**
     * Passed to the ViewUtils measuring calls in animateHeight; selectTab sets it true for tab 0
     * and false for tab 1.
     */
    private boolean detailsTab = true;
    private boolean showDetails;
    String artistInfo = "";
    private List<RankBottom> rankList;

    boolean preparing;
    String mvParam;
    private String lastTitle;
    int savedPosition;
    private String trackTitle;
    private String artistName;

    /**
     * Logs the entry source, records the id in the static recordId before launching, and marks the
     * track as recorded so initMoreInfo posts record info. FLAG_ACTIVITY_NEW_TASK lets a
     * non-activity Context such as a service or widget start it.
     */
    public static void start(Context context, BelletoMusicTrack track, boolean isRecord, int source, long id) {
        ToSingleEventLogger.logSourceEvent(context, source);
        recordId = id;
        Intent intent = new Intent(context, ActivitySingle.class);
        intent.putExtra("tosingle", track);
        intent.putExtra("isRecord", isRecord);
        intent.putExtra("md5", track.getMd5());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Same as the other start, but without "isRecord" and "md5". The screen therefore treats the
     * track as not recorded and loads discover info instead of record info.
     */
    public static void start(Context context, BelletoMusicTrack track, int source) {
        ToSingleEventLogger.logSourceEvent(context, source);
        Intent intent = new Intent(context, ActivitySingle.class);
        intent.putExtra("tosingle", track);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Order matters here. initViews binds the text views that loadTrack fills. loadTrack always
     * leaves track non-null, and the lyrics and the later init calls read track.getMd5() from it.
     */
    private void initFromIntent(Intent intent) {
        initViews(intent);
        loadTrack(intent);
        // The lyrics are of the track that loadTrack has just read.
        if (track != null) {
            // isRecord is read again by initMoreInfo from the same intent, so both steps agree on
            // record or discover mode.
            boolean isRecord = intent.getBooleanExtra("isRecord", false);
            if (isRecord) {
                InfoUtils.saveSingleGoodRepuation(this);
            }
            // Built anew for each intent; onNewIntent cancels the previous controller's task
            // before this replaces it.
            lyricController = new LyricLoader(recordId, lyricsView, null, isRecord);
            lyricController.prepare(track);
        }
        // Every init call from here reads track.getMd5() for its request, so each of them follows
        // loadTrack.
        initFavButton(intent);
        initRelatedList();
        initTabs();
        refreshHumming();
        refreshSimilarSong();
        initMoreInfo(intent);
        initCollectUsers();
        initOtherPlayButton();
        // Registering with the class's tag makes onImageLoaded and onImageLoadedWithInfo fire for
        // the cover load started below.
        AppMRadar.getInstance().getImageLoader().addListener(this, tag);

        isFromAppwidget = intent.getBooleanExtra("isFromAppwidget", false);
        // Both images get the default album art first, so the page shows something while the large
        // cover downloads.
        songImage.setImageDrawable(AppMRadar.getInstance().getDrawable(this, R.drawable.single_album_default));
        songImageOver.setImageDrawable(AppMRadar.getInstance().getDrawable(this, R.drawable.single_album_default));
        if (track != null) {
            // The large album image is keyed by the track's md5; its view id, song_image_over, is
            // the id that both image callbacks switch on.
            AppMRadar.getInstance().getImageLoader()
                    .displayImage(songImageOver,
                            "http://music.vendor.example/apptest/v2.php/image/get_album?size=big&md5=" + track.getMd5(),
                            true);
        }
    }

    /**
     * Without a connection it shows a toast and sends nothing. The query is title, artist and "MV"
     * joined by spaces and URL-encoded, and a null title or artist enters the query as the text
     * "null" through Java's string concatenation.
     */
    private void searchMv(String title, String artist) {
        if (!NetworkUtils.isConnected(context)) {
            ToastUtil.showToast(context, R.string.connect_error);
            return;
        }
        HttpHelper.get("http://api.tudou.com/v6/video/search?app_key=YOUR_TUDOU_APP_KEY&format=json&kw=" + ToastUtil.encode(title + " "
                + artist + " MV"), null, new MvSearchResponseHandler(this));
    }

    /**
     * Despite the name, the reply is read as the artist's plain-text description; no MV list is
     * parsed here.
     */
    private void loadArtistMvs(String artist) {
        if (!NetworkUtils.isConnected(context)) {
            ToastUtil.showToast(context, R.string.connect_error);
            return;
        }
        // Offline, the method returns before this request, so the details text keeps whatever it
        // showed before.
        HttpHelper.get("http://music.vendor.example/apptest/v1.php/music/artist?artist=" + ToastUtil.encode(artist), null,
                new HttpCallback<String>() {
                    // The reply is the artist's description as plain text. It fills the details
                    // tab, and an empty reply or a failure shows the no-info text there.
                    @Override
                    public void onSuccess(String responseString) {
                        if (!TextUtils.isEmpty(responseString)) {
                            artistInfo = responseString;
                            singerDetailsText.setText(artistInfo);
                        } else {
                            singerDetailsText.setText(R.string.noinfo);
                        }
                    }

                    @Override
                    public void onFailed(String error) {
                        singerDetailsText.setText(R.string.noinfo);
                    }
                });
    }

    /**
     * Turns a JSON array of collectors into grid items. The try sits inside the loop, so a
     * malformed entry is logged and skipped without dropping the others, and entries whose meta
     * has no uid are skipped on purpose.
     */
    void showCollectUsers(JSONArray usersJson) {
        List<CollectItem> items = new ArrayList<CollectItem>();

        for (int i = 0; i < usersJson.length(); i++) {
            try {
                JSONObject userJson = usersJson.getJSONObject(i);
                CollectItem item = new CollectItem();
                JSONObject meta = userJson.getJSONObject("meta");
                if (!meta.has("uid")) {
                    continue;
                }
                item.nickname = meta.getString("nickname");
                item.photoUrl = meta.getString("photourl");
                item.uid = meta.getString("uid");
                // The server time is in seconds and CollectItem.time is in milliseconds:
                // 1500000000 becomes 1500000000000.
                item.time = userJson.getLong("time") * 1000;
                items.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        CollectListAdapter collectUserAdapter = new CollectListAdapter(this, items);
        recentUserGrid.setAdapter(collectUserAdapter);
        recentUserGrid.setColumnWidth(getResources().getDimensionPixelSize(R.dimen.others_item_width));
        recentUserGrid.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.collect_item_hori_space));
        // One column per user puts everyone in a single scrolling row; an empty array gives zero
        // columns.
        recentUserGrid.setColumnCount(items.size());
        collectUserAdapter.notifyDataSetChanged();

    }

    /**
     * Shows the signed-in user as claimer: nickname and icon come from the local session, and only
     * the location comes from resp. Existing panel content is replaced, and the claim button is
     * redrawn one second later.
     */
    void showClaimInfo(JSONObject resp) {
        View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.claim_info, moreInfo, false);
        TextView user = (TextView) view.findViewById(R.id.user);
        user.setText(UserSession.nickname);
        TextView timeAndLocation = (TextView) view.findViewById(R.id.user_time);
        try {
            String location = resp.getJSONObject("data").getString("location");
            // split takes a regex, so the pipe is escaped. For "a|b|c" the three parts give "c b·"
            // followed by the current time; one or two parts give only the time.
            String strs[] = location.split("\\|");
            // location is '|'-separated and ends with the city
            if (strs.length > 2) {
                timeAndLocation.setText(strs[strs.length - 1] + " " + strs[strs.length - 2] + "·"
                        + TimeUtils.formatDateTime(System.currentTimeMillis()));
            } else {
                // not fill with location
                timeAndLocation.setText(TimeUtils.formatDateTime(System.currentTimeMillis()));
            }
        } catch (JSONException e) {
            // A missing data or location field leaves the time text empty, but the panel is still
            // added below.
            e.printStackTrace();
        }

        RoundImageView icon = (RoundImageView) view.findViewById(R.id.icon);
        if (!TextUtils.isEmpty(LoginManager.getIconUrl())) {
            AppMRadar.getInstance().getImageLoader().displayImage(icon, LoginManager.getIconUrl(), false);
        }

        moreInfo.removeAllViews();
        moreInfo.addView(view);
        moreInfo.setVisibility(View.VISIBLE);

        handler.postDelayed(new ClaimButtonRunnable(this), 1000);
    }

    /**
     * Redraws the claim button the way the claim panel does, one second later.
     */
    void refreshClaimButton() {
        handler.postDelayed(new ClaimButtonRunnable(this), 1000);
    }

    /**
     * Starts false (collapsed) and is flipped at the end of every animateHeight call.
     */
    private boolean expanded;

    // Toggles the view between its collapsed and expanded height.
    private void animateHeight(boolean down, View view) {
        // Works with two heights: the artist text's line-limited height and the full height, which
        // is listHeight when known and otherwise the measured full text. They are ordered so start
        // is the smaller. Collapsed with down set, it grows start to end over 300 ms, for example
        // a line height of 120 and a listHeight of 600 animate 120 to 600. Expanded, it animates
        // from the larger value to the smaller. Without down, it sets the height at once.
        int start;
        int end;
        // In this branch end is listHeight, and the line-limited height stands in for start only
        // while listHeight is 0.
        if (expanded) {
            end = listHeight;
            ViewUtils.measureTextHeightForLines(context, artistInfo, view, detailsTab);
            if (listHeight == 0) {
                start = ViewUtils.measureTextHeightForLines(context, artistInfo, view, detailsTab);
            } else {
                start = listHeight;
            }
            if (end < start) {
                int temp = start;
                start = end;
                end = temp;
            }
            if (down) {
                ViewUtils.animateViewHeight(end, start, 300, view);
            } else {
                ViewUtils.setViewHeight(start, view);
            }
        } else {
            start = ViewUtils.measureTextHeightForLines(context, artistInfo, view, detailsTab);
            end = listHeight;
            if (listHeight == 0) {
                end = ViewUtils.measureTextHeight(context, artistInfo, view, detailsTab);
            } else {
                end = listHeight;
            }
            if (start > end) {
                int temp = end;
                end = start;
                start = temp;
            }
            if (down) {
                ViewUtils.animateViewHeight(start, end, 300, view);
            } else {
                ViewUtils.setViewHeight(end, view);
            }
        }
        expanded = !expanded;
    }

    /**
     * Accepts two launch forms: a custom-scheme data string with a "meta=" JSON payload, or a
     * BelletoMusicTrack parcelable under "tosingle". When neither yields a track, it falls through
     * to an empty BelletoMusicTrack and sends no requests.
     */
    private void loadTrack(Intent intent) {
        showBackButton();
        String strScheme = intent.getScheme();
        String strValue = intent.getDataString();

        LogUtil.error(tag, "scheme:" + strScheme + "////value:" + strValue);

        // The null checks come before equals and startsWith, so a plain launch without data skips
        // to the parcelable branch without throwing.
        if (null != strScheme && null != strValue && strScheme.equals("belleto") && strValue.startsWith("belleto://meta=")) {
            track = new BelletoMusicTrack();

            // Stripping the prefix leaves only the JSON object; optString gives "" for a missing
            // key, so each present field is set independently.
            String strMetaData = strValue.replace("belleto://meta=", "");
            try {
                // {"md5":"4ACF4B7275EB869415D729BE6272E26A","artist":"孙燕姿","title":"我要你"}
                JSONObject metaData = new JSONObject(strMetaData);

                track.setArtist(metaData.optString("artist", ""));

                track.setTitle(metaData.optString("title", ""));

                track.setMd5(metaData.optString("md5", ""));

            } catch (Exception e) {
                // A payload that is not valid JSON fails before any setter runs, and the new track
                // keeps its default fields.
                e.printStackTrace();
            }

        } else {
            track = (BelletoMusicTrack) intent.getParcelableExtra("tosingle");
        }
        if (track != null) {
            if (track.getTitle() != null) {
                // Only one receiver is kept: one from an earlier intent is unregistered before the
                // new one replaces the field.
                if (playReceiver != null) {
                    unregisterReceiver(playReceiver);
                }
                playReceiver = new MyReceiver(this);
                IntentFilter filter = new IntentFilter();
                filter.addAction("play");
                registerReceiver(playReceiver, filter);
            }
            // The page opens on the related tab, where the more-details icon does nothing until
            // the details tab is chosen.
            showDetails = false;
            preparing = false;

            if (track.getTitle() != null) {
                setTitleText(track.getTitle());
                lastTitle = track.getTitle();
                mvTitleText.setText(track.getTitle());
                trackTitle = track.getTitle();
            }
            if (track.getArtist() != null) {
                artistText.setText(track.getArtist());
                singerText.setText(track.getArtist());
                artistName = track.getArtist();
            }
            // The stored fields are used rather than the track's getters, so a track with a null
            // title or artist reuses the values from an earlier intent on the same instance.
            searchMv(trackTitle, artistName);
            loadArtistMvs(artistName);
        } else {
            track = new BelletoMusicTrack();
        }
        setTitleSize(18);
    }

    /**
     * Appends a discover panel built from resp.data.user: photo, nickname, uid and the discovery
     * time in seconds. Values set before a missing key keep their effect, because a JSONException
     * stops the remaining fields without removing the panel.
     */
    void showOtherInfo(JSONObject resp) {
        View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.other_info, moreInfo, false);
        firstUserView = view.findViewById(R.id.first_user_view);
        playMaxUserView = view.findViewById(R.id.play_max_user_view);
        firstIcon = (ImageView) view.findViewById(R.id.first_icon);
        firstName = (TextView) view.findViewById(R.id.first_name);
        firstTime = (TextView) view.findViewById(R.id.first_time);
        try {
            CollectItem item = new CollectItem();
            JSONObject data = resp.getJSONObject("data");
            JSONObject user = data.getJSONObject("user");
            String headUrl = user.getString("photourl");
            item.photoUrl = headUrl;
            AppMRadar.getInstance().getImageLoader().displayImage(firstIcon, headUrl, false);
            String nickName = user.getString("nickname");
            firstName.setText(nickName);
            item.nickname = nickName;
            item.uid = user.getString("uid");
            // The CollectItem tag is what SingleUserClickListener receives through the clicked
            // view.
            firstUserView.setTag(item);
            firstUserView.setOnClickListener(new SingleUserClickListener(this));
            Long time = user.getLong("time");
            firstTime.setText(SocialDataParser.formatDate(time * 1000));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The play-max views are bound to this panel before loadRankInfo runs, so the rank reply
        // has views to fill.
        playMaxIcon = (ImageView) view.findViewById(R.id.play_max_icon);
        playMaxName = (TextView) view.findViewById(R.id.play_max_name);
        playMaxTime = (TextView) view.findViewById(R.id.play_max_time);

        moreInfo.addView(view);
        moreInfo.setVisibility(View.VISIBLE);

        // The rank request goes out only once this panel is attached.
        loadRankInfo();
    }

    /**
     * Binds the page's views and builds the pager. The cover image views are looked up on the
     * activity layout, while the lyric view belongs to the inflated lyric page.
     */
    private void initViews(Intent intent) {
        closeBtn = findViewById(R.id.mv_close_btn);
        closeBtn.setOnClickListener(this);
        resultFrame = (FrameLayout) findViewById(R.id.result);
        resultFrame.setOnClickListener(this);
        singerText = (TextView) findViewById(R.id.tv_singer);
        noNetLayout = (LinearLayout) findViewById(R.id.tv_no_net);
        favLayout = (LinearLayout) findViewById(R.id.linear_fav);
        correlationList = (NListView) findViewById(R.id.lv_play_mv_correlation);
        starDetailsLayout = (LinearLayout) findViewById(R.id.lin_star_details);
        mvTitleText = (TextView) findViewById(R.id.tv_mv_title);
        artistText = (TextView) findViewById(R.id.tv_mv_artist);
        playTimeText = (TextView) findViewById(R.id.tv_mv_play_time);
        favorText = (TextView) findViewById(R.id.tv_mv_favor);
        digText = (TextView) findViewById(R.id.tv_mv_dig);
        timeText = (TextView) findViewById(R.id.tv_mv_time);
        mvBg = (ImageView) findViewById(R.id.iv_mv_bg);
        mvPlayBtn = (ImageView) findViewById(R.id.iv_mv_play_btn);
        lyricOver = findViewById(R.id.lyric_over);

        List<View> contents = new ArrayList<View>(2);
        songImage = (ImageView) findViewById(R.id.song_image);
        songImageOver = (ImageView) findViewById(R.id.song_image_over);

        contents.add(LayoutInflater.from(this).inflate(R.layout.single_song_image, null));

        View lyricView = LayoutInflater.from(this).inflate(R.layout.single_lyric, null);
        // The error-info icon inside the lyric page goes through onClick, which rejects local
        // track types 1 and 3.
        lyricView.findViewById(R.id.iv_error_info).setOnClickListener(this);
        lyricsView = (ScrollLrcView) lyricView.findViewById(R.id.lyrics_view);

        scrollView = (ScrollView) findViewById(R.id.nscrollview);
        // The lyric view is given the outer ScrollView that also holds the rest of the page.
        lyricsView.setParentScrollView(scrollView);

        contents.add(lyricView);
        // The cover and the lyrics are the two pages of the song's pager.
        ((ViewPager) findViewById(R.id.single_pager)).setAdapter(new AdapterPager(contents));

        bannerContainer = (ViewGroup) findViewById(R.id.bannerContainerSingle);
        splash = SplashActivity.getInstance();

        splash.isSplashDone();

    }

    /**
     * Also called by MyReceiver when a "play" broadcast arrives. The favourite state is re-read
     * only when playlistHelper exists, which onCreate sets up before initFromIntent; otherwise
     * isFavorite keeps its last value and the icon follows it.
     */
    private void initFavButton(Intent intent) {
        favBtn = (ImageView) findViewById(R.id.fav);
        favBtn.setOnClickListener(this);

        if (playlistHelper != null)
            isFavorite = ToastUtil.isFavourite(playlistHelper.getFavouriteDao(), track.getMd5());
        if (isFavorite) {
            favBtn.setBackgroundResource(R.drawable.more_smarl_widget_new_pres);
        } else {
            favBtn.setBackgroundResource(R.drawable.btn_fav_new);
        }

        // Calling setOnClickListener again replaces the listener, so repeated calls do not stack
        // handlers.
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.iv_mv_artist).setOnClickListener(this);
    }

    /**
     * Clears the info area and hides the claim icon, then picks the request by the isRecord extra:
     * record mode posts location and uid, and discover mode first inflates the other_info panel so
     * the fields exist before the GET reply arrives.
     */
    private void initMoreInfo(Intent intent) {
        moreInfo = (ViewGroup) findViewById(R.id.more_info);
        moreInfo.removeAllViews();
        claimIcon = (ImageView) findViewById(R.id.claim);
        claimIcon.setVisibility(View.GONE);
        boolean isRecord = intent.getBooleanExtra("isRecord", false);
        if (isRecord) {
            loadRecordInfo();
        } else {
            View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.other_info, moreInfo, false);
            firstUserView = view.findViewById(R.id.first_user_view);
            playMaxUserView = view.findViewById(R.id.play_max_user_view);
            firstIcon = (ImageView) view.findViewById(R.id.first_icon);
            firstName = (TextView) view.findViewById(R.id.first_name);
            firstTime = (TextView) view.findViewById(R.id.first_time);
            playMaxIcon = (ImageView) view.findViewById(R.id.play_max_icon);
            playMaxName = (TextView) view.findViewById(R.id.play_max_name);
            playMaxTime = (TextView) view.findViewById(R.id.play_max_time);
            moreInfo.addView(view);
            loadDiscoverInfo();
        }
    }

    /**
     * Items and the touch listener come from this activity; SingleSongClickListener handles taps
     * on related songs.
     */
    private void initRelatedList() {
        correlationAdapter = new StarMvAdapter2(context, correlationItems);
        correlationList.setAdapter(correlationAdapter);
        correlationList.setOnTouchListener(this);

        correlationList.setOnItemClickListener(new SingleSongClickListener(this));
    }

    /**
     * Tab 0 shows the artist details and tab 1 the related list. Any other value changes nothing,
     * and the selected button gets the pressed colour and background.
     */
    private void selectTab(int tab) {
        if (currentTab != tab) {
            switch (tab) {
                case 0:
                    detailsTab = true;
                    starDetailsLayout.setVisibility(View.VISIBLE);
                    correlationList.setVisibility(View.GONE);
                    detailsButton.setTextColor(getResources().getColor(R.color.main_tv_color_pre));
                    detailsButton.setBackgroundResource(R.drawable.mv_details_bg);
                    correlationButton.setTextColor(getResources().getColor(R.color.main_tv_color_nor));
                    correlationButton.setBackgroundResource(R.color.transparent);
                    break;
                case 1:
                    detailsTab = false;
                    starDetailsLayout.setVisibility(View.GONE);
                    correlationList.setVisibility(View.VISIBLE);
                    correlationButton.setTextColor(getResources().getColor(R.color.main_tv_color_pre));
                    correlationButton.setBackgroundResource(R.drawable.mv_details_bg);
                    detailsButton.setTextColor(getResources().getColor(R.color.main_tv_color_nor));
                    detailsButton.setBackgroundResource(R.color.transparent);
                    break;
            }
        }
    }

    /**
     * Binds the tab controls and opens on the related tab, matching showDetails being false after
     * loadTrack.
     */
    private void initTabs() {
        detailsButton = (Button) findViewById(R.id.bt_mv_details);
        correlationButton = (Button) findViewById(R.id.bt_mv_correlation);
        moreDetailsIcon = (ImageView) findViewById(R.id.iv_more_details);
        singerDetailsText = (TextView) findViewById(R.id.tv_mv_singer_details);
        detailsButton.setOnClickListener(this);
        correlationButton.setOnClickListener(this);
        moreDetailsIcon.setOnClickListener(this);
        selectTab(1);
    }

    private void initOtherPlayButton() {
        otherPlayBtn = (ImageView) findViewById(R.id.other_play);
        // loadPlaySource hides the button before its request, so it stays hidden unless the reply
        // shows it.
        loadPlaySource();
    }

    /**
     * With null it checks the player's current track; otherwise it checks the given one. Both
     * require the md5 to equal the trackId and the types to match. Any exception, such as a null
     * md5 from an empty track, is logged and gives false.
     */
    private boolean isCurrentTrack(MusicTrack track) {
        try {
            if (track == null) {
                MusicTrack current = AppMRadar.getInstance().getPlayer().getPlaylist().getCurrentTrack();
                if (current != null && current.getTrackId().equals(this.track.getMd5())
                        && current.getSourceType() == this.track.getType())
                    return true;
            } else {
                if (this.track != null && this.track.getMd5().equals(track.getTrackId())
                        && this.track.getType() == track.getSourceType())
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Adds a login prompt to the info area; its button runs onClick's login case, which opens the
     * login screen with request code 10.
     */
    final void showLoginTip() {
        View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.login_tip, moreInfo, false);
        Button login = (Button) view.findViewById(R.id.login);
        login.setOnClickListener(this);
        moreInfo.addView(view);
        moreInfo.setVisibility(View.VISIBLE);
    }

    /**
     * The fragment is attached through setHumming; until then it is null and nothing is refreshed.
     */
    private void refreshHumming() {
        if (humming != null) {
            humming.searchHumming();
        }
    }

    /**
     * Same pattern as refreshHumming, with the fragment attached through setSimilarSong.
     */
    private void refreshSimilarSong() {
        if (similarSong != null) {
            similarSong.requestSimilarSongs();

        }
    }

    /**
     * Uses the last known location if there is one. Otherwise longitude and latitude keep their
     * previous values, 0.0 on a fresh instance, and are sent as text such as "0.0".
     * onActivityResult calls it again when a result code of 100 comes back.
     */
    private void loadRecordInfo() {
        Location location = LocationHelper.getInstance(this).getLocation();
        if (location != null) {
            longitude = location.getLongitude();
            latitude = location.getLatitude();
        }
        RequestParams params = new RequestParams();
        params.add("md5sum", track.getMd5());
        params.add("uid", UserSession.uid);
        params.add("lng", longitude + "");
        params.add("lat", latitude + "");
        HttpHelper.post("https://app.vendor.example/v4/discover", null, params, new RecordDiscoverResponseHandler(this));
    }

    /**
     * The grid is given the outer ScrollView before the request, so a reply finds it set up.
     */
    private void initCollectUsers() {
        recentUserGrid = (HorizontalGridView) findViewById(R.id.fav_recently_user);
        recentUserGrid.setParentScrollView(scrollView);
        recentContent = findViewById(R.id.fav_recently_content);
        loadCollectUsers();
    }

    /**
     * Tracks of type 1 or 3 cannot be favourited and get a toast. Removing a favourite marks the
     * stored row with type 2 instead of deleting it, and adding one creates the row or sets it
     * back to type 1. Both paths then sync and update the flag, icon and analytics event.
     */
    private void toggleFavorite() {
        try {
            if (track != null) {
                if (track.getType() != 1 && track.getType() != 3) {
                    if (isFavorite) {
                        OrmFavorite item = ToastUtil.findFavourite(playlistHelper.getFavouriteDao(), track.getMd5());
                        if (item != null) {
                            item.setType(2);
                            try {
                                playlistHelper.getFavouriteDao().update(item);
                            } catch (SQLException e) {
                                e.printStackTrace();
                                // A failed update returns before the flag and icon change, so the
                                // page keeps showing the track as a favourite.
                                return;
                            }
                            ToastUtil.syncFavourite(getApplicationContext(), playlistHelper, item);
                        }
                        isFavorite = false;
                        favBtn.setBackgroundResource(R.drawable.btn_fav_new);
                        MobclickAgent.onEvent(this, "single_fav_cancel");
                    } else {
                        OrmFavorite item = ToastUtil.findFavourite(playlistHelper.getFavouriteDao(), track.getMd5());
                        if (item == null) {
                            item = ToastUtil.createFavourite(track);
                            try {
                                playlistHelper.getFavouriteDao().create(item);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        } else {
                            item.setType(1);
                            try {
                                playlistHelper.getFavouriteDao().update(item);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                        ToastUtil.syncFavourite(getApplicationContext(), playlistHelper, item);
                        isFavorite = true;
                        favBtn.setBackgroundResource(R.drawable.more_smarl_widget_new_pres);
                        MobclickAgent.onEvent(this, "single_fav");
                    }

                } else {
                    ToastUtil.showToast(getApplicationContext(), R.string.single_native_fav);
                }
            }
        } catch (Exception e) {
            // Any other exception in this flow shows the same toast as a local track.
            ToastUtil.showToast(getApplicationContext(), R.string.single_native_fav);
        }
    }

    /**
     * GET with the md5 only; ClaimInfoResponseHandler handles the reply.
     */
    private void loadDiscoverInfo() {
        RequestParams params = new RequestParams();
        params.put("md5sum", track.getMd5());
        HttpHelper.get("https://app.vendor.example/v4/discover", params, new ClaimInfoResponseHandler(this));
    }

    final void loadRankInfo() {
        RequestParams params = new RequestParams();
        params.add("md5sum", track.getMd5());
        // Only the top entry is requested for the play-max row.
        params.add("limit", "1");
        HttpHelper.get("https://app.vendor.example/v4/rank/play", params, new PlayMaxResponseHandler(this));
    }

    /**
     * Offline, it shows the fav layout instead of the grid and returns without a request.
     */
    private void loadCollectUsers() {
        if (!NetworkUtils.isConnected(context)) {
            ToastUtil.showToast(context, R.string.connect_error);
            favLayout.setVisibility(View.VISIBLE);
            recentUserGrid.setVisibility(View.GONE);
            return;
        }
        RequestParams params = new RequestParams();
        params.add("md5sum", track.getMd5());
        HttpHelper.get("https://app.vendor.example/v4/collect", params, new CollectInfoResponseHandler(this));
    }

    private void loadPlaySource() {
        otherPlayBtn.setVisibility(View.GONE);
        RequestParams params = new RequestParams();
        params.add("md5sum", track.getMd5());
        // The language parameter is "cn" when ToastUtil.isChinese reports true and "en" otherwise.
        if (ToastUtil.isChinese(this)) {
            params.add("lang", "cn");
        } else {
            params.add("lang", "en");
        }
        HttpHelper.get("https://app.vendor.example/v4/playsource", params, new PlaySourceResponseHandler(this));
    }

    /**
     * Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10 dp at
     * density 1.75 is 17.5 and becomes 18 rather than 17.
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    PopupWindow otherPlayPopup;

    /**
     * Builds the popup once and caches it, so later changes to otherPlayItems do not rebuild the
     * rows. Each row shows value3 as icon URL and value2 as name, and carries its item as the tag
     * for SingleSourceClickListener. With no items it does nothing.
     */
    private void showOtherPlayPopup(Context context) {
        if (otherPlayItems != null && otherPlayItems.size() > 0) {
            if (otherPlayPopup == null) {
                otherPlayPopup = new PopupWindow(context);
                LinearLayout popupLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pop_other_play, null);

                View line = null;
                for (TripleStringHolder item : otherPlayItems) {
                    View view = LayoutInflater.from(this).inflate(R.layout.pop_other_play_item, popupLayout, false);
                    ImageView icon = (ImageView) view.findViewById(R.id.icon);
                    TextView nameView = (TextView) view.findViewById(R.id.name);
                    line = view.findViewById(R.id.line);
                    AppMRadar.getInstance().getImageLoader().displayImage(icon, item.value3, false);
                    nameView.setText(item.value2);
                    view.setTag(item);
                    view.setOnClickListener(new SingleSourceClickListener(this));
                    popupLayout.addView(view);
                }
                // line holds the divider of the last row added, so only the final divider is
                // hidden.
                if (line != null) {
                    line.setVisibility(View.GONE);
                }
                otherPlayPopup.setWidth(dpToPx(this, 152));
                otherPlayPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                otherPlayPopup.setContentView(popupLayout);
                // A non-null background, even a transparent one, lets PopupWindow close on outside
                // touches together with setOutsideTouchable.
                otherPlayPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
                otherPlayPopup.setOutsideTouchable(true);
                otherPlayPopup.setFocusable(true);

            }
            // The popup is centred under the button by shifting left half the width difference: a
            // 304 px popup over a 96 px button shifts 104 px.
            int offset_x = (dpToPx(this, 152) - otherPlayBtn.getWidth()) / 2;
            int offset_y = context.getResources().getDimensionPixelSize(R.dimen.single_pop_y_offset);
            otherPlayPopup.showAsDropDown(otherPlayBtn, -offset_x, -offset_y);
        }
    }

    public void scrollToEnd() {
        // post runs the runnable after the pending layout pass, when the scroll extents are known.
        scrollView.post(new ScrollToTopRunnable(this));
    }

    @SuppressLint("NewApi")
    @Override
    public void onOffsetChanged(float offset) {
        try {
            final float alpha = 1 - offset;
            if (alpha < 0.8) {
                songImageOver.setAlpha(alpha);
            } else {
                handler.obtainMessage(2).sendToTarget();
            }
            lyricOver.setAlpha(0.4f * offset);
            // The first time the shade is shown it starts transparent, overriding the alpha just
            // set.
            if (lyricOver.getVisibility() == View.GONE) {
                lyricOver.setVisibility(View.VISIBLE);
                lyricOver.setAlpha(0);
            }
            if (offset == 0) {
                songImageOver.setAlpha(1f);
            }
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProgressChanged(long progress) {
        try {
            if (isCurrentTrack(null)) {
                if (lyricController.isRefreshEnabled()) {
                    lyricController.cancelLyricTask();
                }
                lyricController.refreshCurrentLine();
                long duration = AppMRadar.getInstance().getPlayer().getDuration();
                if (duration != 0) {
                    int percent = (int) (100 * progress / duration);

                    if (seeking) {
                        // Once a seek is flagged, it is cleared when progress lands more than 10
                        // percentage points from lastPercent.
                        if (Math.abs(percent - lastPercent) > 10) {
                            seeking = false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean seeking = false;
    private int lastPercent;

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        TextView textView = ((TextView) v);
        String text = textView.getText().toString();
        ToastUtil.copyText(getApplicationContext(), text, R.string.song_title_copy_tips);
        MobclickAgent.onEvent(this, "single_title_copy");
    }

    @Override
    public void onImageLoaded(View view, Bitmap bitmap) {
        if (view instanceof ImageView) {
            switch (view.getId()) {
                case R.id.song_image_over:
                    defaultBitmap = ((BitmapDrawable) AppMRadar.getInstance().getDrawable(this,
                            R.drawable.single_album_default)).getBitmap();
                    handler.obtainMessage(0, defaultBitmap).sendToTarget();
                    break;
            }
        }
    }

    @Override
    public void onImageLoadedWithInfo(View view, Bitmap bitmap, ImageLoadInfo imageInfo) {
        if (view instanceof ImageView) {
            switch (view.getId()) {
                case R.id.song_image_over:
                    handler.obtainMessage(0, bitmap).sendToTarget();
                    break;
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {

            default:
                break;
        }
        return false;
    }

    /**
     * Measures each row with unspecified specs (0, 0), sums the heights and adds one divider
     * between each pair: three 100 px rows with a 2 px divider give 304. The result is stored in
     * listHeight for animateHeight, and the first call with an adapter starts the expand
     * animation.
     */
    public void updateListHeight(ListView listView) {
        StarMvAdapter2 listAdapter = (StarMvAdapter2) listView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            for (int i = 0; i < listAdapter.getCount(); i++) {
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            int dividerHeight = listView.getDividerHeight();
            params.height = totalHeight + dividerHeight * (listAdapter.getCount() - 1);
            listHeight = params.height;
            if (!heightAdjusted) {
                heightAdjusted = true;
                animateHeight(true, correlationList);
            }
        }

    }

    /**
     * Lets the humming fragment attach itself so refreshHumming can reach it.
     */
    public void setHumming(FragmentHumming mFragment) {
        humming = mFragment;
    }

    /**
     * Lets the similar-song fragment attach itself so refreshSimilarSong can reach it.
     */
    public void setSimilarSong(FragmentSimilarSong mFragment) {
        similarSong = mFragment;
    }

    @Override
    public void onTrackStarted(MusicTrack track) {
        LogUtil.info("sssss", "onTrackStart");
        if (isCurrentTrack(track)) {
            trackStopped = false;

        }
    }

    @Override
    public boolean onTrackError(int iErrorCode, MusicTrack track) {
        if (isCurrentTrack(track)) {

            LogUtil.error(tag, "onTrackError" + iErrorCode);

            switch (iErrorCode) {

                case 0:
                case 2:
                    ToastUtil.showToast(getApplicationContext(), R.string.trackerror_network);
                    break;

                case 6:
                    ToastUtil.showToast(getApplicationContext(), R.string.trackerror_nosong);
                    break;

                default:
                    ToastUtil.showToast(getApplicationContext(), R.string.trackerror_unknown);
                    break;
            }

        }
        return false;
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        isCurrentTrack(null);
    }

    @Override
    public void onTrackNext(MusicTrack track) {
        LogUtil.info("sssss", "onTrackPause");
        isCurrentTrack(track);
    }

    @Override
    public void onTrackPrepared(MusicTrack track) {

    }

    @Override
    protected boolean allowBackPress() {
        return super.allowBackPress();
    }

    @Override
    protected void onLoadData() {
        super.onLoadData();
        ActivityMore.start(this, track);
    }

    @Override
    public void onTrackPrevious(MusicTrack track) {
        LogUtil.info("sssss", "onTrackStop");
        if (isCurrentTrack(track)) {
            trackStopped = true;
            stopPosition = 0;
        }
    }

    private long stopPosition;

    @Override
    public void onTrackSeeked(MusicTrack track) {
    }

    @Override
    public void onTrackCompleted(MusicTrack track) {
        if (isCurrentTrack(track)) {
            try {
                if (!lyricsView.inflateLyrics()) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            lyricController.refreshCurrentLine();
        }
    }

    @Override
    public void onTrackPaused(MusicTrack track) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 100) {
            loadRecordInfo();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share:
                // Types 1 and 3 are the types that toggleFavorite also rejects, so sharing is
                // refused with a toast.
                if (track != null && (track.getType() == 1 || track.getType() == 3)) {
                    ToastUtil.showToast(getApplicationContext(), R.string.single_native_share);
                } else {
                    MobclickAgent.onEvent(this, "single_share");
                    ActivityShare.startShare(this, track, "", "");
                }
                break;
            case R.id.result:
                // The MV opens only with a connection, a non-null mvResult and an mvParam; without
                // mvParam a text toast is shown.
                if (!NetworkUtils.isConnected(context)) {
                    ToastUtil.showToast(context, R.string.connect_error);
                    return;
                }
                if (mvResult != null) {

                    if (mvParam != null) {
                        ActivityMainMvPlay.launch(context, mvParam, true);
                    } else {
                        ToastUtil.showTextToast(context, "请求的视频没有参数！");
                    }
                }
                break;
            case R.id.mv_close_btn:
                finish();
                break;
            case R.id.other_play:
                showOtherPlayPopup(this);
                break;

            case R.id.fav:
                // Favourites need a signed-in uid; without one the login screen opens and nothing
                // is toggled.
                if (TextUtils.isEmpty(UserSession.uid)) {
                    ActivityLogin.start(this);
                    return;
                }
                toggleFavorite();

                break;
            case R.id.iv_mv_artist:
                if (track != null) {
                    Intent intent = new Intent(this, ActivityArtistRecommend.class);
                    intent.putExtra("toartistrecommand", track);
                    startActivity(intent);
                }

                break;
            case R.id.bt_mv_details:
                showDetails = true;
                selectTab(0);
                break;
            case R.id.bt_mv_correlation:
                showDetails = false;
                selectTab(1);
                break;
            case R.id.iv_more_details:
                // showDetails is true only after the details tab button was pressed, so the icon
                // does nothing on the related tab.
                if (showDetails) {
                    if (artistInfo == null)
                        artistInfo = "没有相关信息！";
                    ActivityArtistMv.start(context, artistInfo);
                }
                break;
            case R.id.more:
                if (track != null) {
                    ActivityMoreCollect.start(this, track.getMd5());
                }

                break;
            case R.id.login:
                Intent intent = new Intent(this, ActivityLogin.class);
                // Request code 10; onActivityResult reacts to the result code, not this value.
                startActivityForResult(intent, 10);
                break;
            case R.id.iv_error_info:

                if (track != null && (track.getType() == 1 || track.getType() == 3)) {
                    ToastUtil.showToast(getApplicationContext(), R.string.single_native_error);
                } else {
                    ActivityErrorInfo.start(this, track);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single);
        rankList = new ArrayList<RankBottom>();
        correlationItems = new ArrayList<SongInfo>();
        playlistHelper = PlaylistHelper.getHelper(context);
        PlayerDispatcher.getInstance().addListener(this, 1);
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setCancelable(true);
        loadingDialog.setMessage(ToastUtil.getString(this, R.string.loading));
        initFromIntent(getIntent());
        if (playReceiver == null) {
            playReceiver = new MyReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("play");
            registerReceiver(playReceiver, filter);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.error(tag, " on key down");
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        cancelLyricRefresh();
        initFromIntent(intent);
    }

    /** A recognised page's lyric refresh runs on AppMRadar's pool until cancelled. */
    @Override
    protected void onDestroy() {
        cancelLyricRefresh();
        // Skipped when MyReceiver already unregistered itself and cleared the field.
        if (playReceiver != null) {
            unregisterReceiver(playReceiver);
            playReceiver = null;
        }
        super.onDestroy();
    }

    private void cancelLyricRefresh() {
        if (lyricController != null) {
            lyricController.cancelLyricTask();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Read under the same "savePosition" key that onSaveInstanceState writes.
        savedPosition = savedInstanceState.getInt("savePosition");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        outState.putInt("savePosition", savedPosition);
    }

}
