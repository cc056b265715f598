/*
 * Shows the user's profile page: avatar, name, sign and sex icon, follow, fan and claim counters,
 * and counts of local songs, songlists and collections, plus entries that open other screens.
 * onCreate gets the playlist helper and header height. onCreateView binds the views and registers
 * a refresh receiver. onPageShow repaints from UserSession and local storage, then asks the server
 * for fresh user info and the collect count. The HTTP callbacks, listeners, handler and background
 * task each receive this fragment.
 */
package com.brirebex.musicclient;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.brirebex.musicclient.orm.history.HistoryHelper;
import com.brirebex.musicclient.orm.playlist.PlaylistHelper;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.LoginManager;
import com.brirebex.musicclient.util.SkinPreferences;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.util.UserSession;
import com.brirebex.musicclient.widget.BlurUtils;
import com.brirebex.musicclient.widget.CircleImageView;
import com.brirebex.musicclient.widget.CircleView;
import com.brirebex.musicclient.widget.StretchScrollView;

/**
 * 我的界面
 */
public class FragmentPersonal extends FragmentBase implements View.OnClickListener, PageCallback {
    private TextView titleText;
    private Button backButton;
    private CircleImageView avatarView;
    private TextView userNameText, signText, localCountText, songlistCountText;
    /**
     * Package-private, unlike the text views above; refreshUserInfo resets these three to zero
     * when no uid is stored.
     */
    TextView claimCountText, followCountText, fansCountText, collectCountText;
    private ImageView sexView;
    private PlaylistHelper playlistHelper;
    private CircleView redDotView;

    /**
     * The songlist entry is hidden when ToastUtil.isSonglistEnabled returns false, but its
     * listener is still attached.
     */
    private void bindViews(View view) {
        View localView = view.findViewById(R.id.personal_music_local);
        View songlistView = view.findViewById(R.id.personal_music_songlist);
        View helpView = view.findViewById(R.id.linear_help);
        View settingView = view.findViewById(R.id.personal_setting);

        if (!ToastUtil.isSonglistEnabled(activity)) {
            songlistView.setVisibility(View.GONE);
        }
        localView.setOnClickListener(this);
        songlistView.setOnClickListener(this);
        helpView.setOnClickListener(this);
        settingView.setOnClickListener(this);

        localCountText = (TextView) view.findViewById(R.id.tv_num_local);
        songlistCountText = (TextView) view.findViewById(R.id.tv_num_songlist);
        collectCountText = (TextView) view.findViewById(R.id.tv_collect_num);

    }

    ImageView topBgView;
    TextView blurText;

    FrameLayout frameLayout;
    LinearLayout.LayoutParams frameLayoutParams;
    int topBgHeight;
    int scrollOffset;

    /**
     * Registers a PersonalPreDrawListener, built with this fragment, on the header image's view
     * tree observer so it runs before the next draw pass.
     */
    final void setupBlurOnPreDraw() {
        topBgView.getViewTreeObserver().addOnPreDrawListener(new PersonalPreDrawListener(this));
    }

    /**
     * Cuts out the part of image behind view, blurs it and sets it as the background. With scale 1
     * the bitmap matches the measured size, and translating by minus left and top brings that
     * region to the origin: a 1080x120 view at top 300 gets image rows 300 to 419. The view must
     * already be laid out. SuppressLint covers setBackground, which needs API 16.
     */
    @SuppressLint("NewApi")
    final void blurViewBackground(Bitmap image, View view) {
        float scale = 1f;
        Bitmap bitmap = Bitmap.createBitmap((int) (view.getMeasuredWidth() / scale), (int) (view.getMeasuredHeight() / scale), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-view.getLeft() / scale, -view.getTop() / scale);
        canvas.scale(1 / scale, 1 / scale);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(image, 0, 0, paint);
        bitmap = BlurUtils.blur(bitmap, 20, true);
        view.setBackground(new BitmapDrawable(getResources(), bitmap));
    }

    private void openAddUser() {
        ActivityAddUser.start(getActivity());
    }

    /**
     * With a uid and a name it loads the icon URL into both avatar and header, starts
     * TopBackgroundTask on a new thread and shows name, sign and sex (0 gives the male icon,
     * anything else female). A uid without a name leaves the profile views unchanged. Without a
     * uid it shows the not-logged-in texts. Song counts and the collect request run in every case.
     */
    final void refreshUserInfo() {
        if (!TextUtils.isEmpty(UserSession.uid)) {
            if (!TextUtils.isEmpty(UserSession.name)) {
                LogUtil.info("FragmentPersonal", LoginManager.getIconUrl() + "\n" + UserSession.sign);
                AppMRadar.getInstance().getImageLoader().loadImage(avatarView, LoginManager.getIconUrl(), false);
                AppMRadar.getInstance().getImageLoader().loadImage(topBgView, LoginManager.getIconUrl(), false);

                new Thread(new TopBackgroundTask(this)).start();

                userNameText.setText(UserSession.name);
                signText.setText(UserSession.sign);
                if (UserSession.sex == 0) {
                    sexView.setBackgroundResource(R.drawable.personal_male);
                } else {
                    sexView.setBackgroundResource(R.drawable.personal_female);
                }
            }
        } else {
            userNameText.setText(ToastUtil.getString(activity, R.string.personal_notlogin));
            signText.setText(ToastUtil.getString(activity, R.string.app_sign));
            avatarView.setImageResource(0);
            sexView.setBackgroundResource(0);
            followCountText.setText("0\n" + ToastUtil.getString(getActivity(), R.string.personal_btn_follow));
            fansCountText.setText("0\n" + ToastUtil.getString(getActivity(), R.string.personal_btn_followed));
            claimCountText.setText("0\n" + ToastUtil.getString(getActivity(), R.string.claim_num));
        }

        // If countOf throws, the error is only printed and the local count keeps its previous
        // text.
        try {
            long count = playlistHelper.getDao_local().countOf();
            localCountText.setText(count + ToastUtil.getString(activity, R.string.songmenu_shou));
        } catch (Exception e) {
            e.printStackTrace();
        }

        long songlistCount = playlistHelper.getSonglistCount();
        songlistCountText.setText(songlistCount + ToastUtil.getString(activity, R.string.songmenu_ge));

        loadCollectCount();
    }

    /**
     * Skipped entirely when no uid is stored.
     */
    private void loadUserInfo() {
        if (!TextUtils.isEmpty(UserSession.uid)) {
            HttpHelper.request("https://app.tunefinder.example/v4/user/info?uid=" + UserSession.uid, null, new UserInfoCallback(this));
        }
    }

    /**
     * Sends the uid whether or not a user is signed in, and hands the reply to
     * CollectCountCallback built with this fragment.
     */
    public void loadCollectCount() {
        RequestParams params = new RequestParams();
        params.put("uid", UserSession.uid);
        HttpHelper.request("https://app.tunefinder.example/v4/collect", params, new CollectCountCallback(this));
    }

    @Override
    public void onTextInput(String text) {
    }

    /**
     * Always returns false; this page adds no back-key behaviour.
     */
    @Override
    public boolean onBackKey() {
        return false;
    }

    @Override
    public void onEnter() {

    }

    @Override
    public void onLeave() {

    }

    /**
     * The local repaint runs before the network reload. The cast to ActivityMain requires that
     * activity as host.
     */
    @Override
    protected void onPageShow() {
        refreshUserInfo();
        loadUserInfo();
        ((ActivityMain) activity).setListener(this);
        ((ActivityMain) activity).checkNewMessages();
        // The red dot shows only when at least one new claim is reported; if the query throws, it
        // keeps its previous visibility.
        try {
            int newClaimCount = HistoryHelper.getHelper(activity).getNewClaimCount();
            if (newClaimCount > 0) {
                redDotView.setVisibility(View.VISIBLE);
            } else {
                redDotView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageHide() {

    }

    /**
     * Only local, songlist and setting build an Intent, started after the switch; the other cases
     * use static start helpers and leave intent null.
     */
    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.linear_help:
                ActivityComList.start(getActivity(), UserSession.uid, UserSession.name, 1);
                break;
            // No uid opens the login screen, otherwise the user's own ActivityOthers page; the
            // analytics event is logged either way.
            case R.id.linear_me:
                if (TextUtils.isEmpty(UserSession.uid)) {
                    ActivityLogin.start(activity);
                } else {
                    ActivityOthers.start(getActivity(), UserSession.uid, UserSession.name, LoginManager.getIconUrl(), false);
                }
                MobclickAgent.onEvent(activity, "personal_icon");
                break;
            case R.id.tv_claim:
                ActivityComList.start(getActivity(), UserSession.uid, UserSession.name, 2);
                break;
            case R.id.tv_follow:
                ActivityFollowList.start(getActivity(), UserSession.uid, UserSession.name);
                break;
            case R.id.tv_fans:
                ActivityFanList.start(getActivity(), UserSession.uid, UserSession.name);
                break;
            case R.id.personal_music_local:// 本地音乐
                intent = new Intent(activity, ActivityLocalList.class);
                break;
            case R.id.personal_music_songlist:// 歌单
                // Without a uid the login screen opens and the method returns before any Intent is
                // built.
                if (TextUtils.isEmpty(UserSession.uid)) {
                    ActivityLogin.start(activity);
                    return;
                }
                intent = new Intent(activity, ActivitySongMenu.class);
                break;
            case R.id.personal_setting:// 设置
                intent = new Intent(activity, ActivitySetting.class);
                break;
            // The button bound as personal_btn_back opens ActivityAddUser.
            case R.id.personal_btn_back:
                openAddUser();
                break;
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playlistHelper = PlaylistHelper.getHelper(activity);
        SkinPreferences.init(activity);
        topBgHeight = getResources().getDimensionPixelSize(R.dimen.personal_viewpager_height);
    }

    Handler handler = new PersonalHandler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_personal, container, false);
        redDotView = (CircleView) v.findViewById(R.id.circle_red);
        titleText = (TextView) v.findViewById(R.id.tv_personal_title);
        titleText.setText(R.string.personal_title);
        backButton = (Button) v.findViewById(R.id.personal_btn_back);
        backButton.setOnClickListener(this);
        topBgView = (ImageView) v.findViewById(R.id.iv_persomal_top_bg);
        blurText = (TextView) v.findViewById(R.id.personal_blur_text);
        frameLayout = (FrameLayout) v.findViewById(R.id.frame);
        // This cast only succeeds while the frame's parent in fragment_personal is a LinearLayout.
        frameLayoutParams = (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
        StretchScrollView stretchView = (StretchScrollView) v.findViewById(R.id.scrollview);
        stretchView.setTouchListener(new PersonalStretchListener(this));
        v.findViewById(R.id.linear_me).setOnClickListener(this);
        sexView = (ImageView) v.findViewById(R.id.iv_sex);
        userNameText = (TextView) v.findViewById(R.id.tv_user);
        avatarView = (CircleImageView) v.findViewById(R.id.iv_user);
        signText = (TextView) v.findViewById(R.id.tv_sign);
        if (TextUtils.isEmpty(UserSession.sign)) {
            signText.setText(ToastUtil.getString(activity, R.string.app_sign));
        } else {
            signText.setText(UserSession.sign);
        }
        bindViews(v);
        // These counters are bound only here, so refreshUserInfo must not run before onCreateView
        // returns.
        followCountText = (TextView) v.findViewById(R.id.tv_follow);
        fansCountText = (TextView) v.findViewById(R.id.tv_fans);
        claimCountText = (TextView) v.findViewById(R.id.tv_claim);
        followCountText.setOnClickListener(this);
        fansCountText.setOnClickListener(this);
        claimCountText.setOnClickListener(this);
        followCountText.setText("0\n" + ToastUtil.getString(getActivity(), R.string.personal_btn_follow));
        fansCountText.setText("0\n" + ToastUtil.getString(getActivity(), R.string.personal_btn_followed));
        claimCountText.setText("0\n" + ToastUtil.getString(getActivity(), R.string.claim_num));

        refreshReceiver = new PersonalRefreshReceiver(this);
        IntentFilter filter = new IntentFilter("com.brirebex.musicclient.refresh");
        // Registered on the activity in onCreateView and removed in onDestroyView, so each view
        // has exactly one receiver.
        activity.registerReceiver(refreshReceiver, filter);

        return v;
    }

    private PersonalRefreshReceiver refreshReceiver;

    /**
     * Nulling the field makes the check in onDestroy skip a second unregister.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (refreshReceiver != null) {
            activity.unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, refreshUserInfo must not run, as playlistHelper is null.
        if (playlistHelper != null) {
            playlistHelper.close();
            playlistHelper = null;
        }
        try {
            // onDestroyView has normally removed the receiver already. Unregistering can throw if
            // the receiver was never registered; the error is only logged.
            if (refreshReceiver != null)
                activity.unregisterReceiver(refreshReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
