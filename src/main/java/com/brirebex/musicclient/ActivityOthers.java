/*
 * Profile screen for a user: a header view sits above a pull-up list of that user's humming
 * tracks. onCreate reads uid, name, avatar URL and follow flag from the extras, inflates the
 * header with a one-page ViewPager, and calls initLists. initLists creates the lists and adapters
 * and starts the collect, play and first humming requests, and onCreate then loads the follow
 * relationship. onResume reloads user info on each visit. Dragging stretches the header frame, and
 * pulling up at the list's end appends the next humming page.
 */
package com.brirebex.musicclient;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.brirebex.musicclient.adapter.AdapterPager;
import com.brirebex.musicclient.adapter.GridAdapter;
import com.brirebex.musicclient.adapter.HumPlayAdapter;
import com.brirebex.musicclient.api.ClaimSong;
import com.brirebex.musicclient.api.HumTrackParser;
import com.brirebex.musicclient.player.PlayerDispatcher;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.util.UserSession;
import com.brirebex.musicclient.widget.BlurUtils;
import com.brirebex.musicclient.widget.CircleImageView;
import com.brirebex.musicclient.widget.HorizontalView;
import com.brirebex.musicclient.widget.PullUpRefreshCallback;
import com.brirebex.musicclient.widget.PullUpRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ActivityOthers extends ActivityBase implements View.OnClickListener,
		View.OnTouchListener, PullUpRefreshCallback {

	String uid, userName, avatarUrl;
	private View headerView;
	/**
	 * The follow state taken from the extras. toggleFollow picks the follow or unfollow endpoint
	 * from it.
	 */
	boolean followed;
	List<ClaimSong> favList;
	List<ClaimSong> playList;

	List<HumTrackParser> hummingList;
	ImageView bannerView, sexView;
	ProgressDialog progressDialog;
	LinearLayout favLayout, playLayout, titleLayout;
	TextView followView, fansView, claimView, followButton;
	TextView infoText, blurText, averageView;
	private TextView backButton, titleView;
	CircleImageView avatarView;
	HorizontalView favHorizontal, playHorizontal;
	PullUpRefreshListView listView;
	GridAdapter favAdapter, playAdapter;
	HumPlayAdapter hummingAdapter;
	LinearLayout.LayoutParams headerLayoutParams;
	FrameLayout headerFrame;
	/**
	 * Resting height of the header frame in pixels. onTouch stretches the frame from this base.
	 */
	int topHeight;
	/**
	 * Raw Y where the current drag began. Zero means no start has been recorded.
	 */
	private int touchStartY;

	/**
	 * Defers work to the banner's next pre-draw pass, by which time it has been measured.
	 */
	final void setupBannerBlur() {
		bannerView.getViewTreeObserver().addOnPreDrawListener(
				new OthersPreDrawListener(this));
	}

	public static void start(Context context, String uid, String user_name,
			String url, boolean isFollowed) {
		Intent intent = new Intent(context, ActivityOthers.class);
		intent.putExtra("uid", uid);
		intent.putExtra("user_name", user_name);
		intent.putExtra("url", url);
		intent.putExtra("isFollowed", isFollowed);
		context.startActivity(intent);
	}

	/**
	 * Copies the part of bkg behind the view into a bitmap of the view's measured size, blurs it
	 * with radius 20, and sets it as the view's background. For example, a 1080x300 view with left
	 * 0 and top 100 gets a 1080x300 bitmap, with the canvas shifted by (0, -100). A scaleFactor of
	 * 1 means no down-scaling. A view that is not yet measured has width 0, which makes
	 * createBitmap throw.
	 */
	final void blurView(Bitmap bkg, View view) {
		float scaleFactor = 1;
		float radius = 20;
		Bitmap overlay = Bitmap.createBitmap(
				(int) (view.getMeasuredWidth() / scaleFactor),
				(int) (view.getMeasuredHeight() / scaleFactor),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		canvas.translate(-view.getLeft() / scaleFactor, -view.getTop()
				/ scaleFactor);
		canvas.scale(1 / scaleFactor, 1 / scaleFactor);
		Paint paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bkg, 0, 0, paint);
		overlay = BlurUtils.blur(overlay, (int) radius, true);
		view.setBackground(new BitmapDrawable(getResources(), overlay));
	}

	/**
	 * Paging is offset-based: start is the number of tracks already held, and limit is 10. For
	 * example, with 20 tracks loaded, the next request asks for start 20.
	 */
	private void loadHumming(final boolean append) {
		RequestParams params = new RequestParams();
		params.put("limit", "10");
		params.put("uid", uid);
		params.put("start", "" + hummingList.size());
		String url = "https://api.backend.example/v4/humming";
		HttpHelper.request(url, params, new HummingRequestCallback(this, append));
	}

	/**
	 * headerView must already be inflated. The header is added before setAdapter, which older
	 * ListView versions require.
	 */
	private void initLists() {
		favList = new ArrayList<ClaimSong>();
		playList = new ArrayList<ClaimSong>();
		hummingList = new ArrayList<HumTrackParser>();

		titleLayout = (LinearLayout) headerView
				.findViewById(R.id.linear_humming_title);
		averageView = (TextView) headerView.findViewById(R.id.tv_average);
		listView = (PullUpRefreshListView) findViewById(R.id.pulluplistview);
		listView.setOnLoadMoreListener(this);
		listView.addHeaderView(headerView);
		hummingAdapter = new HumPlayAdapter(this, hummingList);
		listView.setAdapter(hummingAdapter);

		favLayout = (LinearLayout) headerView.findViewById(R.id.linear_fav);
		playLayout = (LinearLayout) headerView.findViewById(R.id.linear_play);
		TextView favMoreView = (TextView) headerView
				.findViewById(R.id.tv_more_fav);
		TextView playMoreView = (TextView) headerView
				.findViewById(R.id.tv_more_play);
		favMoreView.setOnClickListener(this);
		playMoreView.setOnClickListener(this);

		favHorizontal = (HorizontalView) headerView
				.findViewById(R.id.horizontal_fav);
		playHorizontal = (HorizontalView) headerView
				.findViewById(R.id.horizontal_play);
		favAdapter = new GridAdapter(this, favList);
		playAdapter = new GridAdapter(this, playList);
		favHorizontal.setAdapter(favAdapter);
		playHorizontal.setAdapter(playAdapter);

		// Starts the three list requests in parallel, and each request fills its own list through
		// its callback.
		loadCollect();
		loadPlay();
		loadHumming(false);

	}

	private void loadUserInfo() {
		// For the signed-in user's own profile, an extra info request goes to
		// RadarResponseHandler. For anyone else, the avatar URL from the extras is shown at once
		// in both avatar and banner, and AvatarLoadTask runs on a new thread. uid must be non-null
		// for equals.
		if (!TextUtils.isEmpty(UserSession.uid) && uid.equals(UserSession.uid)) {
			HttpHelper
					.request("https://api.backend.example/v4/user/info?uid="+ UserSession.uid, null,
							new RadarResponseHandler(this));
		} else {
			AppMRadar.getInstance().getImageLoader().display(avatarView, avatarUrl, false);
			AppMRadar.getInstance().getImageLoader().display(bannerView, avatarUrl, false);
			new Thread(new AvatarLoadTask(this)).start();
		}
		// Runs in both branches, so the profile info is refetched on every resume.
		HttpHelper.request("https://api.backend.example/v4/user/info?uid=" + uid, null,
				new UserInfoRefreshCallback(this));
	}

	/**
	 * 是否关注关系
	 */
	private void loadRelationship() {
		RequestParams params = new RequestParams();
		params.add("token", UserSession.token);
		RequestParams sparams = new RequestParams();
		sparams.add("obj_uid", "" + uid);
		sparams.add("uid", UserSession.uid);
		HttpHelper
				.requestWithUser("https://sns.backend.example/apptest/v2.php/sns/user/get_relationship",
						params, sparams, new RelationshipCallback(this));
	}

	/**
	 * 关注按钮切换
	 */
	private void toggleFollow() {
		// The dialog is shown before the request is sent.
		progressDialog.show();
		RequestParams params = new RequestParams();
		params.put("token", UserSession.token);
		RequestParams sparams = new RequestParams();
		sparams.put("uid", UserSession.uid);
		sparams.put("obj_uid", String.valueOf(uid));
		// followed is only read here. The request callbacks receive this activity.
		if (followed) {
			HttpHelper.requestWithUser(
					"https://sns.backend.example/apptest/v2.php/sns/user/unfollow",
					params, sparams, new UnfollowCallback(this));
		} else {
			HttpHelper.requestWithUser(
					"https://sns.backend.example/apptest/v2.php/sns/user/follow",
					params, sparams, new FollowCallback(this));
		}
	}

	/**
	 * 收藏
	 */
	private void loadCollect() {
		RequestParams params = new RequestParams();
		// Only the first 10 entries are requested, with no offset, and the play list below does
		// the same.
		params.put("limit", "10");
		params.put("uid", uid);
		String url = "https://api.backend.example/v4/collect";
		HttpHelper.request(url, params, new TopicListHandler(this));
	}

	/**
	 * 播放
	 */
	private void loadPlay() {
		RequestParams params = new RequestParams();
		params.put("limit", "10");
		params.put("uid", uid);
		String url = "https://api.backend.example/v4/play";
		HttpHelper.request(url, params, new PlayCallback(this));
	}

	private void openMessage() {
		ActivityConversation.start(context, uid, userName);
	}


	@Override
	public void onPullUpRefresh(PullUpRefreshListView listView) {
		// Each pull-up appends the next page of 10 humming tracks.
		loadHumming(true);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.icon:
			// On the user's own avatar, the login-info screen opens. Otherwise the avatar URL from
			// the extras opens in full view.
			if(String.valueOf(uid).equals(UserSession.uid)){
				ActivityLoginInfo.start(this);
			}else{
				ActivityOthersIcon.start(this,getIntent().getStringExtra("url"));
			}
			break;
		case R.id.btn_msg:
			openMessage();
			break;
		case R.id.btn_follow:
			toggleFollow();
			break;
		case R.id.linear_help:
			ActivityOtherHelp.start(this, uid, userName);
			break;
		case R.id.tv_follow:
			ActivityFollowList.start(this, uid, userName);
			break;
		case R.id.tv_fans:
			ActivityFanList.start(this, uid, userName);
			break;
		case R.id.tv_claim:
			// ActivityComList receives mode 2 for claims, 1 for favourites and 3 for plays.
			ActivityComList.start(this, uid, userName, 2);
			break;
		case R.id.linear_sharelist:
			ActivityOthersShare.start(this, uid, userName,1);
			break;
		case R.id.tv_more_fav:
			ActivityComList.start(this, uid, userName, 1);
			break;
		case R.id.tv_more_play:
			ActivityComList.start(this, uid, userName, 3);
			break;
		case R.id.others_btn_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_others);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(ToastUtil.getString(this, R.string.loading));
		// The dialog is cancelable, so the user can dismiss it while a follow request is pending.
		progressDialog.setCancelable(true);
		Intent intent = getIntent();
		uid = intent.getStringExtra("uid");
		userName = intent.getStringExtra("user_name");
		avatarUrl = intent.getStringExtra("url");
		followed = intent.getBooleanExtra("isFollowed", false);

		// The header's ViewPager holds this single info page.
		List<View> viewList = new ArrayList<View>();
		View infoView = LayoutInflater.from(this).inflate(
				R.layout.personal_viewpager_info1, null);
		viewList.add(infoView);
		
		backButton = (TextView) findViewById(R.id.others_btn_back);
		titleView = (TextView) findViewById(R.id.tv_others_title);
		titleView.setText(userName);
		backButton.setOnClickListener(this);
		
		infoText = (TextView) infoView.findViewById(R.id.tv_idesc);
		headerView = LayoutInflater.from(this).inflate(
				R.layout.headview_others, null);
		bannerView = (ImageView) headerView.findViewById(R.id.iv_banner);
		blurText = (TextView) headerView.findViewById(R.id.personal_blur_text);

		followView = (TextView) headerView.findViewById(R.id.tv_follow);
		followView.setOnClickListener(this);
		fansView = (TextView) headerView.findViewById(R.id.tv_fans);
		fansView.setOnClickListener(this);
		claimView = (TextView) headerView.findViewById(R.id.tv_claim);
		claimView.setOnClickListener(this);
		sexView = (ImageView) infoView.findViewById(R.id.iv_sex);

		avatarView = (CircleImageView) infoView.findViewById(R.id.icon);
		avatarView.setImageResource(R.drawable.user_icon);
		avatarView.setOnClickListener(this);
		// On the user's own profile, the other-user rows are hidden and the help and share-list
		// clicks are never hooked up, so those onClick cases only fire for other users.
		if (String.valueOf(uid).equals(UserSession.uid)) {
			headerView.findViewById(R.id.linear_ta).setVisibility(View.GONE);
			infoView.findViewById(R.id.linear_other_info).setVisibility(
					View.GONE);
		} else {
			headerView.findViewById(R.id.linear_help).setOnClickListener(this);
			headerView.findViewById(R.id.linear_sharelist).setOnClickListener(
					this);
		}
		headerFrame = (FrameLayout) headerView.findViewById(R.id.frame);
		followButton = (TextView) infoView.findViewById(R.id.btn_follow);
		infoView.findViewById(R.id.btn_msg).setOnClickListener(this);
		followButton.setOnClickListener(this);
		followButton
				.setText(followed ? R.string.others_follow_yes
						: R.string.others_follow_no);

		ViewPager headerPager = (ViewPager) headerView.findViewById(R.id.viewpager);
		headerPager.setAdapter(new AdapterPager(viewList));
		// The counters show 0 until user info arrives. Each counter is a number, a newline, and a
		// label.
		followView.setText(0 + "\n"+ ToastUtil.getString(this, R.string.personal_btn_follow));
		fansView.setText(0 + "\n"+ ToastUtil.getString(this, R.string.personal_btn_followed));
		claimView.setText(0 + "\n"+ ToastUtil.getString(this, R.string.claim_num));

		topHeight = getResources().getDimensionPixelSize(R.dimen.other_top_height);
		// The cast requires headerFrame's parent to be a LinearLayout. onTouch mutates this same
		// params object.
		headerLayoutParams = (LinearLayout.LayoutParams) headerFrame.getLayoutParams();

		// initLists needs headerView and the header widgets set above.
		initLists();

		loadRelationship();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PlayerDispatcher.getInstance().cancelRequest(16);
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadUserInfo();
	}

	/**
	 * A downward drag grows the header frame by a quarter of the distance. For example, with
	 * topHeight 300, a 400 px drag gives a height of 300 + 100 = 400. Once distance/4 reaches
	 * topHeight, updates stop, so the frame stays just under twice its resting height. Returning
	 * false lets the list keep handling the touch.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchStartY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A MOVE that arrives before any DOWN has been recorded becomes the drag's start.
			if (touchStartY == 0) {
				touchStartY = (int) event.getRawY();
			}
			int distance = (int) (event.getRawY() - touchStartY);
			if (distance > 0 && distance/4 < topHeight) {
				headerLayoutParams.height = (distance / 4) + topHeight;
				headerFrame.setLayoutParams(headerLayoutParams);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Release hands the frame over to OthersTouchTask.
			new OthersTouchTask(this).execute();
			break;
		default:
			break;
		}

		return false;
	}

}
