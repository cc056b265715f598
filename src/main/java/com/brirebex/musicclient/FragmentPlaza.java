/*
 * Runs a three-page social screen inside a ViewPager: a hot topic list, a newer topic list and a
 * list of help requests, each in its own pull-to-refresh view. onCreate reads cached rows from the
 * per-user database so the lists can draw before the network answers. A pull-to-refresh replaces
 * both a list and its table, while load-more appends to both. Taps on topics send like or follow
 * requests, open share or detail screens whose results return through onActivityResult, or start
 * playback through a broadcast receiver. Music-player and voice-player callbacks then keep the
 * adapters, the floating controller and the help rows' play marks in step.
 */
package com.brirebex.musicclient;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.brirebex.musicclient.adapter.AdapterPager;
import com.brirebex.musicclient.adapter.AdapterUserHelp;
import com.brirebex.musicclient.audiotrack.SpeexPlayerManager;
import com.brirebex.musicclient.orm.social.OrmAgr;
import com.brirebex.musicclient.orm.social.OrmTopic;
import com.brirebex.musicclient.orm.social.OrmTopicFollow;
import com.brirebex.musicclient.orm.social.OrmTopicSquare;
import com.brirebex.musicclient.orm.social.OrmUserHelp;
import com.brirebex.musicclient.orm.social.SocialHelperAware;
import com.brirebex.musicclient.player.MusicTrack;
import com.brirebex.musicclient.player.PlayerEngineListener;
import com.brirebex.musicclient.player.PlayerManager;
import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.util.Logger;
import com.brirebex.musicclient.util.MRadar;
import com.brirebex.musicclient.util.MRadarRestClient;
import com.brirebex.musicclient.util.MRadarUtil;
import com.brirebex.musicclient.util.NetUtil;
import com.brirebex.musicclient.widget.RefreshableView;
import com.brirebex.musicclient.widget.TopicListAdaptor;
import com.brirebex.musicclient.widget.TopicUtil;
import com.brirebex.musicclient.widget.UITabSwitcherPager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own listener for tab, page, refresh, main-activity, player and voice-player
 * events, so every callback below reads and writes the same list, adapter and view fields.
 */
public class FragmentPlaza extends FragmentBase implements View.OnClickListener,
		ViewPager.OnPageChangeListener, PlayerEngineListener, RefreshableView.PullToRefreshListener,
		ActivityMain.OnMainListener, SpeexPlayerManager.SpeexPlayerListener,
		UITabSwitcherPager.UITabSwitcherListener {
	public static final String TAG = "FragmentPlaza";
	private UITabSwitcherPager mSwitcher;
	private ViewPager mViewPager;
	private View mRootView;
	private TopicListAdaptor mSquareAdaptor_hot;
	private TopicListAdaptor mSquareAdaptor_new;
	private RefreshableView mSquareView_hot;
	private RefreshableView mSquareView_new;
	/**
	 * Page 0 items. They come from the square table on create and on refresh, so they are expected
	 * to be OrmTopicSquare instances when they are cast for DAO updates in the like and follow
	 * paths.
	 */
	private List<OrmTopic> mSquareTopics_hot = new ArrayList<OrmTopic>();
	/**
	 * Page 1 items. They come from the follow table, so the DAO update paths cast them to
	 * OrmTopicFollow.
	 */
	private List<OrmTopic> mSquareTopics_new = new ArrayList<OrmTopic>();
	/**
	 * Page 2 items. The first entry supplies current_aid for refresh and the last entry supplies
	 * max_id for load-more, and the help listeners index this list by adapter position.
	 */
	private List<OrmUserHelp> mHelps = new ArrayList<OrmUserHelp>();
	private SocialHelperAware mSocialHelperAware;

	private AdapterUserHelp mHelpAdapter;
	private RefreshableView mHelpView;
	private View mToHelp;
	private ProgressDialog progress;
	/**
	 * Chooses which list, adapter and table the like and follow helpers work on; any value other
	 * than TYPE_SQUARE_HOT is treated as the new list in updateSquareFollowed.
	 */
	private static final int TYPE_SQUARE_HOT = 0;
	private static final int TYPE_SQUARE_NEW = 1;
	/**
	 * Category list that feeds agr_num. When it has more than one entry, the hot view reads index
	 * 1 and the new view reads index 0.
	 */
	private List<OrmAgr> mOrmAgrs;
	private ImageView mIvFloatingController;
	/**
	 * Topic id of the track started from this screen. Player callbacks compare track topic ids
	 * with it to show or hide the floating controller. It starts empty, so no track matches until
	 * mRadarUtil sets it.
	 */
	private String mCurPlayingTopicID = "";
	/**
	 * Topic saved by the latest artwork tap; it is played when a "play" broadcast arrives.
	 */
	private OrmTopic myTopic;
	/**
	 * Set true in onHidden and false in onShow. The float window is only shown while it is false.
	 */
	private boolean isPause = false;
	/**
	 * Stays null until the first artwork tap registers it, and onDestroy unregisters it. The null
	 * check keeps it to one registration.
	 */
	private MyReceiver receiver = null;
	private boolean isFollow;
	private TextView tv_update_num;
	private Animation animation_in;
	private Animation animation_out;
	/**
	 * New-item count taken from updated_sum in the last refresh response. It is reset to 0
	 * whenever a refresh starts, and the banner only appears when it is nonzero.
	 */
	private int refresh_update_num;
	private ImageView iv_return_top;

	/**
	 * Every broadcast with the "play" action starts playback of myTopic. The receiver is
	 * registered only in clickArtwork, which sets myTopic right after registering.
	 */
	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			mRadarUtil();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every DAO call in this class asks this holder for the helper of the same
		// MRadar.Login.UID. onDestroy releases it.
		mSocialHelperAware = new SocialHelperAware(mActivity,
				MRadar.Login.UID);
		// The three reads share one try block, so an exception skips the reads after it. For
		// example, if the square query throws, the follow and help lists stay empty and wait for
		// the refresh that empty lists trigger.
		try {
			// 加载本地广场数据
			mSquareTopics_hot.addAll(mSocialHelperAware
					.getHelper(MRadar.Login.UID).getDaoTopicSquare()
					.queryForAll());
			mSquareTopics_new.addAll(mSocialHelperAware
					.getHelper(MRadar.Login.UID).getDaoTopicFollow()
					.queryForAll());
			// 加载本地帮助数据
			mHelps.addAll(mSocialHelperAware.getHelper(MRadar.Login.UID)
					.getDaoHelp().queryForAll());

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Registered under TAG so that help voice playback reports back to onThreadStart,
		// onPlayerStart, onPlayerComplete and the error callbacks below.
		SpeexPlayerManager.getInstance().addListener(TAG, this);
		mOrmAgrs = new ArrayList<OrmAgr>();
		try {
			// 加载分类列表
			if (mSocialHelperAware.getHelper(MRadar.Login.UID).getDaoAgr()
					.countOf() > 0) {
				mOrmAgrs.addAll(mSocialHelperAware
						.getHelper(MRadar.Login.UID).getDaoAgr().queryForAll());
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Fallback when nothing is cached or the query failed. The two defaults have agr_num 1 and
		// 2, so refresh requests send agr_num 2 for the hot view (index 1) and 1 for the new view
		// (index 0).
		if (mOrmAgrs.size() == 0) {
			OrmAgr agr = new OrmAgr();
			agr.setAgr_name(getResources().getString(R.string.plaza_agr_default_1));
			agr.setAgr_num(1);
			mOrmAgrs.add(agr);
			OrmAgr agr2 = new OrmAgr();
			agr2.setAgr_name(getResources().getString(R.string.plaza_agr_default_2));
			agr2.setAgr_num(2);
			mOrmAgrs.add(agr2);
		}
		// The request is asynchronous. The current categories stay in use until a response parses
		// to exactly two entries.
		getAgrData();
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Key 8 matches the key that onShow passes to setPlayEngineListener.
		PlayerManager.getInstance().removePlayListener(8);
		// Android throws IllegalArgumentException when unregistering a receiver that was never
		// registered, so this only runs if an artwork tap created one.
		if (receiver != null) {
			mActivity.unregisterReceiver(receiver);
			receiver = null;
		}
		mSocialHelperAware.release();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_plaza, container, false);
		// One dialog is reused by every follow request. It is cancelable, so the user can dismiss
		// it while a request is still pending.
		progress = new ProgressDialog(mActivity);
		progress.setMessage(MRadarUtil.getString(mActivity, R.string.loading));
		progress.setCancelable(true);

		mSwitcher = (UITabSwitcherPager) mRootView
				.findViewById(R.id.uitabswitcher);
		mSwitcher.setListener(this);
		tv_update_num = (TextView) mRootView.findViewById(R.id.tv_update_num);
		// initView has to run first because initViewHelp reads mHelpView, which initView inflates.
		initView(inflater);
		initViewHelp();

		return mRootView;
	}

	private void initView(LayoutInflater inflater) {
		Logger.e(TAG, "init view");
		mViewPager = (ViewPager) mRootView.findViewById(R.id.viewpager);
		mViewPager.setOnPageChangeListener(this);
		// All three pages come from the same layout. onRefresh, onLoadMore and the update-time
		// methods tell them apart only by comparing references.
		mSquareView_hot = (RefreshableView) inflater.inflate(
				R.layout.refreshableview, null);
		mSquareView_new = (RefreshableView) inflater.inflate(
				R.layout.refreshableview, null);
		mHelpView = (RefreshableView) inflater.inflate(R.layout.refreshableview,
				null);
		mSquareView_hot.setOnRefreshListener(this);
		mSquareView_new.setOnRefreshListener(this);
		mHelpView.setOnRefreshListener(this);
		iv_return_top = (ImageView) mRootView.findViewById(R.id.return_top);
		iv_return_top.setOnClickListener(this);

		// The order of this list fixes the page indices used by onPageSelected, refreshAgain and
		// onTabSelect: 0 is hot, 1 is new and 2 is help.
		List<View> list = new ArrayList<View>();
		list.add(mSquareView_hot);
		list.add(mSquareView_new);
		list.add(mHelpView);

		AdapterPager mAdapter = new AdapterPager(list);
		mViewPager.setAdapter(mAdapter);

		mSquareAdaptor_hot = new TopicListAdaptor(mActivity, mSquareTopics_hot,
				TYPE_SQUARE_HOT);
		mSquareAdaptor_new = new TopicListAdaptor(mActivity, mSquareTopics_new,
				TYPE_SQUARE_HOT);
		// The two click listeners differ only in their list constant and request codes: hot uses
		// 1001 and 1003, new uses 1002 and 1004. onActivityResult uses these codes to choose which
		// list to update.
		mSquareAdaptor_hot
				.setClickListener(new TopicListAdaptor.TopicItemClickListener() {

					@Override
					public void onViewLongClick(OrmTopic topic, int pos) {
					}

					@Override
					public void onTotalSharedClicked(OrmTopic topic,
							TopicListAdaptor.ViewHolderTopic holder, int type) {
						// holder.mPosition goes to the share screen and comes back as the index
						// into mSquareTopics_hot.
						clickTotalShared(topic, holder.mPosition,
								1001);
					}

					@Override
					public void onTotalLovedClicked(OrmTopic topic,
							TopicListAdaptor.ViewHolderTopic holder, int type) {
						clickTotalLoved(TYPE_SQUARE_HOT, topic);
					}

					@Override
					public void onTotalCommentsClicked(OrmTopic topic,
							TopicListAdaptor.ViewHolderTopic holder, int type) {
						clickTotalComments(topic, holder.mPosition,
								1003);
					}

					@Override
					public void onIconClicked(OrmTopic topic,
							TopicListAdaptor.ViewHolderTopic holder, int type) {
						// Opens the poster's profile with its followed flag. The C1 handler below
						// passes the C1 user fields with followed always false, and the original
						// handler passes the original poster's fields with this topic's followed
						// flag.
						ActivityOthers.toActivity(mActivity,
								topic.getUserID(), topic.getUserName(),
								topic.getIconUrl(), topic.isFollowed());
					}

					@Override
					public void onIcon1Clicked(OrmTopic topic,
							TopicListAdaptor.ViewHolderTopic holder, int type) {
						ActivityOthers.toActivity(mActivity,
								topic.getC1UserID(), topic.getC1UserName(),
								topic.getC1IconUrl(), false);
					}

					@Override
					public void onOriginalClicked(OrmTopic topic,
							TopicListAdaptor.ViewHolderTopic holder, int type) {
						ActivityOthers.toActivity(mActivity,
								topic.getOriginalUserID(),
								topic.getOriginalUserName(),
								topic.getOriginalIconUrl(),
								topic.isFollowed());
					}

					@Override
					public void onArtworkClicked(OrmTopic topic,
							TopicListAdaptor.ViewHolderTopic holder, int type) {
						MobclickAgent.onEvent(mActivity, "square_play");
						// Cleared on every artwork tap so that onTrackPrepared adds the listen to
						// the local counts.
						isFollow = false;
						clickArtwork(TYPE_SQUARE_HOT, topic,
								type);
					}

					@Override
					public void onFollowClicked(OrmTopic topic,
							TopicListAdaptor.ViewHolderTopic holder, int type) {
						clickFollow(TYPE_SQUARE_HOT, topic);
					}

					@Override
					public void onAlbumClicked(OrmTopic topic, TopicListAdaptor.ViewHolderTopic holder, int type) {
						// Adds the topic and plays it directly, passing false as the third
						// argument; mRadarUtil passes true on the broadcast path.
						MRadarUtil.addPlayListAndPlay(getActivity(), topic, false);
					}
				});
		mSquareAdaptor_new
				.setClickListener(new TopicListAdaptor.TopicItemClickListener() {

					@Override
					public void onViewLongClick(OrmTopic topic, int pos) {
					}

					@Override
					public void onTotalSharedClicked(OrmTopic topic,
							TopicListAdaptor.ViewHolderTopic holder, int type) {
						clickTotalShared(topic, holder.mPosition,
								1002);
					}

					@Override
					public void onTotalLovedClicked(OrmTopic topic,
							TopicListAdaptor.ViewHolderTopic holder, int type) {
						clickTotalLoved(TYPE_SQUARE_NEW, topic);
					}

					@Override
					public void onTotalCommentsClicked(OrmTopic topic,
							TopicListAdaptor.ViewHolderTopic holder, int type) {
						clickTotalComments(topic, holder.mPosition,
								1004);
					}

					@Override
					public void onIconClicked(OrmTopic topic,
							TopicListAdaptor.ViewHolderTopic holder, int type) {
						ActivityOthers.toActivity(mActivity,
								topic.getUserID(), topic.getUserName(),
								topic.getIconUrl(), topic.isFollowed());
					}
					@Override
					public void onIcon1Clicked(OrmTopic topic,
							TopicListAdaptor.ViewHolderTopic holder, int type) {
						ActivityOthers.toActivity(mActivity,
								topic.getC1UserID(), topic.getC1UserName(),
								topic.getC1IconUrl(), false);
					}
					@Override
					public void onOriginalClicked(OrmTopic topic,
							TopicListAdaptor.ViewHolderTopic holder, int type) {
						ActivityOthers.toActivity(mActivity,
								topic.getOriginalUserID(),
								topic.getOriginalUserName(),
								topic.getOriginalIconUrl(),
								topic.isFollowed());
					}

					@Override
					public void onArtworkClicked(OrmTopic topic,
							TopicListAdaptor.ViewHolderTopic holder, int type) {
						MobclickAgent.onEvent(mActivity, "square_play");
						isFollow = false;
						clickArtwork(TYPE_SQUARE_NEW, topic,
								type);
					}

					@Override
					public void onFollowClicked(OrmTopic topic,
							TopicListAdaptor.ViewHolderTopic holder, int type) {
						clickFollow(TYPE_SQUARE_NEW, topic);
					}

					@Override
					public void onAlbumClicked(OrmTopic topic, TopicListAdaptor.ViewHolderTopic holder, int type) {
						MRadarUtil.addPlayListAndPlay(getActivity(), topic, false);
					}
				});
		mSquareView_hot.getListView().setAdapter(mSquareAdaptor_hot);
		mSquareView_new.getListView().setAdapter(mSquareAdaptor_new);

		// Only the hot page refreshes while the view is built, and only when its stored time says
		// it is due or nothing is cached. The other pages wait until onPageSelected picks them.
		if (MRadarUtil.isRefresh(mActivity, "plaza_square_hot_lasttime")
				|| mSquareTopics_hot.size() == 0) {
			mSquareView_hot.Refresh();
		}
	}

	/**
	 * Holder of the help row most recently handled by helpPlay. Its position tells the
	 * voice-player callbacks which row to mark.
	 */
	private AdapterUserHelp.ViewHolder viewholder;

	private void initViewHelp() {
		mToHelp = mRootView.findViewById(R.id.to_help);
		mToHelp.setOnClickListener(this);
		mIvFloatingController = (ImageView) mRootView
				.findViewById(R.id.floating_controller);
		mIvFloatingController.setOnClickListener(this);
		// Hidden until an artwork tap or a matching track start or resume shows it.
		mIvFloatingController.setVisibility(View.INVISIBLE);
		final ListView mHelpListView = mHelpView.getListView();
		mHelpView.setScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		mHelpView.setOnRefreshListener(this);
		// The adapter reads mHelps, and the listener below indexes the same list by position, so
		// mHelps and the adapter have to change together.
		mHelpAdapter = new AdapterUserHelp(mActivity, mHelps,
				2);
		mHelpAdapter.setClickListener(new AdapterUserHelp.HelpClickListener() {
			@Override
			public void onUserIconClicked(int position) {
				ActivityOthers.toActivity(mActivity, mHelps.get(position).getUid(), mHelps.get(position).getNickname(), mHelps.get(position).getIcon_url(),
						mHelps.get(position).isFollowed());
			}

			@Override
			public void onPlayClicked(AdapterUserHelp.ViewHolder iv, int position) {
				// Play and stop both go through helpPlay, which uses viewholder to decide which
				// one this tap is.
				helpPlay(iv, position);
			}

			@Override
			public void onCommentClicked(int position) {

			}

			@Override
			public void onItemClicked(int position) {
				// Opens the detail screen with the tapped help entry.
				ActivityHelpInfo.toActivity(mActivity,
						mHelps.get(position));
			}
		});
		mHelpListView.setAdapter(mHelpAdapter);
	}

	@Override
	protected void onShow() {
		isPause = false;
		// Registers for track events under key 8 each time the page is shown; onDestroy removes
		// the same key.
		PlayerManager.getInstance().setPlayEngineListener(this, 8);
		// Also routes main-activity events such as refreshAgain and onBackListener to this
		// fragment while it is shown.
		ActivityMain.getInstance().setListener(this);
		// Lets the activity react to this fragment being resumed.
		if (mActivity != null) {
			((ActivityMain) mActivity).fragmentResume();
		}
	}

	@Override
	protected void onHidden() {
		// Only the float-window branch in onTrackStart and onTrackResume reads this flag.
		isPause = true;
	}

	private void helpPlay(AdapterUserHelp.ViewHolder iv, int position) {
		boolean isPlay = false;
		try {
			// Pauses the music player first so the voice clip does not play over a track.
			if (AppMRadar.getInstance().getIPlayerService().isPlaying()) {
				AppMRadar.getInstance().getIPlayerService().pause();
			}
			if (viewholder != null) {
				boolean isPlaying = SpeexPlayerManager.getInstance()
						.isPlaying();
				// A tap on the row that is already playing stops it and calls the completion
				// callbacks directly to clear its mark. A tap on any other row, or the first tap,
				// plays. For example, if row 3 is playing, tapping row 3 stops it and tapping row
				// 5 plays row 5's play_url.
				if (position == viewholder.position && isPlaying) {
					SpeexPlayerManager.getInstance().stop();
					onThreadComplete();
					onPlayerComplete();
				} else {
					isPlay = true;
				}
			} else {
				isPlay = true;
			}
			// Updated on both paths, so onThreadStart marks the row whose clip is starting.
			viewholder = iv;
			if (isPlay) {
				MobclickAgent.onEvent(mActivity, "plaza_help_play");
				String playUrl = mHelps.get(position).getPlay_url();
				SpeexPlayerManager.getInstance().play(playUrl);
			} else {
				MobclickAgent.onEvent(mActivity, "plaza_help_stop");
			}

		} catch (Exception e) {
			e.printStackTrace();
			MRadarUtil.show(mActivity, R.string.loadfail);
		}
	}

	/**
	 * Builds a track from the topic's music id, title and artist. It always passes 1000 as the
	 * activity request code and passes the list's own code (1001 or 1002) as the type.
	 */
	private void clickTotalShared(OrmTopic topic, int position, int requestCode) {
		BelletoMusicTrack track = new BelletoMusicTrack();
		track.setMd5(topic.getMusicID());
		track.setName(topic.getTitle());
		track.setArtist(topic.getArtist());
		toActivityResult(track, topic.getOriginalTopicID(), topic.getTopicID(),
				1000, position, requestCode);
	}

	private void toActivityResult(BelletoMusicTrack track2, String originalTopicID,
			String topicID, int requestCode, int position, int type) {
		// originalTopicID must not be null because equals is called on it. If it is "0", both ids
		// become topicID: original "0" with topic "42" gives ffid "42" and pfid "42", and original
		// "17" gives ffid "17" and pfid "42".
		String ffid = originalTopicID;
		String pfid = topicID;
		if (originalTopicID.equals("0")) {
			ffid = topicID;
		}
		Intent intent = new Intent(mActivity, ActivityShare.class);
		intent.putExtra("toshare", track2);
		intent.putExtra("toshareffid", ffid);
		intent.putExtra("tosharepfid", pfid);
		// The share screen starts with empty text.
		intent.putExtra("tosharepcontent", "");
		intent.putExtra("position", position);
		intent.putExtra("type", type);
		// The parameter named requestCode here receives 1000 from clickTotalShared. The result
		// comes back to onActivityResult under that code.
		startActivityForResult(intent, requestCode);
	}

	private void clickTotalLoved(final int type, final OrmTopic topic) {
		// With no network, nothing changes locally and no request is sent.
		if (!NetUtil.isNetworkEnable(mActivity)) {
			MRadarUtil.show(mActivity, R.string.connect_error);
			return;
		}
		// An empty UID sends the user to login instead of sending a request.
		if (!TextUtils.isEmpty(MRadar.Login.UID)) {

		} else {
			ActivityLogin.toActivity(mActivity);
			return;
		}
		Logger.e(TAG, "onTotalLovedClicked fid = " + topic.getTopicID());
		// The token and target object id go in urlParams, while the user id goes in the post body.
		RequestParams urlParams = new RequestParams();
		urlParams.put("token", MRadar.Login.TOKEN);
		urlParams.put("type", "feed");
		urlParams.put("obj_id", String.valueOf(topic.getTopicID()));
		RequestParams postParams = new RequestParams();
		postParams.put("uid", MRadar.Login.UID);
		// The count and flag change before the request is sent, and the notify at the end shows
		// them at once. rollbackLoved undoes the change if the response has status 0 or the
		// request fails.
		if (topic.isLoved()) {
			// 取消收藏
			topic.setTotalLoved(topic.getTotalLoved() - 1);
			topic.setLoved(false);
			MRadarRestClient.post("http://music.api.example/apptest/v2.php/sns/user/uncollect", urlParams,
					postParams, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							Logger.e(TAG, "onSuccess = " + response.toString());
							int status = response.optInt("status");
							if (status == 0) {
								MRadarUtil.LoginUtil.checkLogin(mActivity, response);
								// Passing true restores the previous state. For example, 5 loved
								// becomes 4 not loved on the tap, then returns to 5 loved.
								rollbackLoved(type, topic, true);
							} else if (status == 1) {
								try {
									// 刷新数据
									if (type == TYPE_SQUARE_HOT) {
										mSocialHelperAware
												.getHelper(MRadar.Login.UID)
												.getDaoTopicSquare()
												.update((OrmTopicSquare) topic);
									} else if (type == TYPE_SQUARE_NEW) {
										mSocialHelperAware
												.getHelper(MRadar.Login.UID)
												.getDaoTopicFollow()
												.update((OrmTopicFollow) topic);
									}
								} catch (SQLException e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							Logger.e(TAG, "onFailure statusCode = "
									+ statusCode);
							MRadarUtil.show(mActivity, R.string.dofail);
							// Shows a failure message, then restores the count and flag.
							rollbackLoved(type, topic, true);
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}
					});
		} else {
			// 收藏
			topic.setTotalLoved(topic.getTotalLoved() + 1);
			topic.setLoved(true);
			MRadarRestClient.post("http://music.api.example/apptest/v2.php/sns/user/collect", urlParams,
					postParams, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							Logger.e(TAG, "onSuccess = " + response.toString());
							int status = response.optInt("status");
							if (status == 0) {
								MRadarUtil.LoginUtil.checkLogin(mActivity, response);
								// Passing false undoes a like. For example, 5 not loved becomes 6
								// loved on the tap, then returns to 5 not loved.
								rollbackLoved(type, topic, false);
							} else if (status == 1) {
								// 刷新数据
								try {
									if (type == TYPE_SQUARE_HOT) {
										mSocialHelperAware
												.getHelper(MRadar.Login.UID)
												.getDaoTopicSquare()
												.update((OrmTopicSquare) topic);
									} else if (type == TYPE_SQUARE_NEW) {
										mSocialHelperAware
												.getHelper(MRadar.Login.UID)
												.getDaoTopicFollow()
												.update((OrmTopicFollow) topic);
									}
								} catch (SQLException e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							Logger.e(TAG, "onFailure statusCode = "
									+ statusCode);
							// This path restores the state without a message; the unlike failure
							// path also shows dofail.
							rollbackLoved(type, topic, false);
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}
					});
		}

		// Runs as soon as the request is queued, before any response, so the list shows the
		// optimistic change.
		if (type == TYPE_SQUARE_HOT) {
			mSquareAdaptor_hot.notifyDataSetChanged();
		} else if (type == TYPE_SQUARE_NEW) {
			mSquareAdaptor_new.notifyDataSetChanged();
		}
	}

	private void rollbackLoved(int type, OrmTopic topic, boolean loved) {
		// loved is the state to restore: true adds 1 to the count and false subtracts 1.
		topic.setTotalLoved(topic.getTotalLoved() + (loved ? 1 : -1));
		topic.setLoved(loved);
		if (type == TYPE_SQUARE_HOT) {
			mSquareAdaptor_hot.notifyDataSetChanged();
		} else if (type == TYPE_SQUARE_NEW) {
			mSquareAdaptor_new.notifyDataSetChanged();
		}
	}

	// 看详情
	private void clickTotalComments(OrmTopic topic, int position, int requestCode) {
		// requestCode becomes the type extra (1003 or 1004), not the activity request code.
		toActivityForResult(position, topic, requestCode);
	}

	public void toActivityForResult(int position, OrmTopic ormTopic, int type) {
		// The detail screen always starts under request code 1000 with isResult set. Its position
		// and type extras are what onActivityResult relies on to find the topic.
		Intent intent = new Intent(getActivity(), ActivityFeedInfo.class);
		intent.putExtra("ormtopic", ormTopic);
		intent.putExtra("position", position);
		intent.putExtra("isResult", true);
		intent.putExtra("type", type);
		startActivityForResult(intent, 1000);
	}

	private void clickArtwork(int type, OrmTopic topic, int position) {
		// 封面点击
		if (receiver == null) {
			receiver = new MyReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("play");
			mActivity.registerReceiver(receiver, filter);
		}

		myTopic = topic;
		// The floating controller appears only when isCH returns false.
		if (!MRadarUtil.isCH(mActivity) && !MRadarUtil.isCH(mActivity)) {
			mIvFloatingController.setVisibility(View.VISIBLE);
		}
		try {
			// If the selected track already belongs to this topic, the tap pauses it. Otherwise
			// the title goes to MusicStreamUrl, and this class starts playback from the receiver
			// rather than in this method.
			if (AppMRadar.getInstance().getIPlayerService().isPlaying()) {
				// 正在播放
				MusicTrack curTrack = AppMRadar.getInstance()
						.getIPlayerService().getPlaylist().getSelectedTrack();
				if (curTrack.getTopicID().equals(topic.getTopicID())) {
					// 同一首，暂停
					AppMRadar.getInstance().getIPlayerService().pause();
				} else {
					MusicStreamUrl mu = new MusicStreamUrl(mActivity);
					mu.musicQuery(topic.getTitle());
				}
			} else {
				MusicStreamUrl mu = new MusicStreamUrl(mActivity);
				mu.musicQuery(topic.getTitle());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 进行播放
	 */
	private void mRadarUtil() {
		// The id is recorded before playback starts so the player callbacks that follow can match
		// it.
		mCurPlayingTopicID = myTopic.getTopicID();
		MRadarUtil.addPlayListAndPlay(getActivity(), myTopic, true);
	}

	private void clickFollow(final int type, final OrmTopic topic) {
		// The dialog shows before the request and is dismissed in onSuccess, onFailure and
		// onFinish, so every outcome hides it.
		progress.show();
		RequestParams urlParams = new RequestParams();
		urlParams.put("token", MRadar.Login.TOKEN);
		RequestParams postParams = new RequestParams();
		postParams.put("uid", MRadar.Login.UID);
		// Follow works on the topic's author, not on the topic, so obj_uid is the author's user
		// id.
		postParams.put("obj_uid", String.valueOf(topic.getUserID()));

		if (topic.isFollowed()) {
			// 取消关注
			MRadarRestClient.post("http://music.api.example/apptest/v2.php/sns/user/unfollow", urlParams,
					postParams, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							Logger.e(TAG, "onSuccess = " + response.toString());
							progress.dismiss();
							int status = response.optInt("status");
							if (status == 0) {
								MRadarUtil.LoginUtil.checkLogin(mActivity, response);
							} else if (status == 1) {
								// Status 1 updates every topic by this author in the same list.
								// Status 0 only runs the login check, and the list stays
								// unchanged.
								updateSquareFollowed(type, false,
										topic.getUserID());
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							Logger.e(TAG, "onFailure statusCode = "
									+ statusCode);
							MRadarUtil.show(mActivity, R.string.dofail);
							progress.dismiss();
						}

						@Override
						public void onFinish() {
							super.onFinish();
							progress.dismiss();
						}
					});
		} else {
			// 关注
			MRadarRestClient.post("http://music.api.example/apptest/v2.php/sns/user/follow", urlParams,
					postParams, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							Logger.e(TAG, "onSuccess = " + response.toString());
							progress.dismiss();
							int status = response.optInt("status");
							if (status == 0) {
								MRadarUtil.LoginUtil.checkLogin(mActivity, response);
							} else if (status == 1) {
								updateSquareFollowed(type, true,
										topic.getUserID());
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							Logger.e(TAG, "onFailure statusCode = "
									+ statusCode);
							MRadarUtil.show(mActivity, R.string.dofail);
							progress.dismiss();
						}

						@Override
						public void onFinish() {
							super.onFinish();
							progress.dismiss();
						}
					});
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.to_help:
			MobclickAgent.onEvent(mActivity, "help_text");
			ActivityTextHelp.toActivity(mActivity, "");
			break;
		// The controller can only pause, and only when the playing track belongs to the topic last
		// started from this screen; in any other case it does nothing.
		case R.id.floating_controller:
			try {
				if (AppMRadar.getInstance().getIPlayerService().isPlaying()) {
					// 正在播放
					MusicTrack curTrack = AppMRadar.getInstance()
							.getIPlayerService().getPlaylist()
							.getSelectedTrack();
					if (curTrack.getTopicID().equals(mCurPlayingTopicID)) {
						// 同一首，暂停
						AppMRadar.getInstance().getIPlayerService().pause();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	private void getAgrData() {
		RequestParams params = new RequestParams();
		// The category request sends only the country code as lang.
		params.add("lang", MRadarUtil.getCountry(mActivity));
		MRadarRestClient.get("http://music.api.example/apptest/v2.php/sns/square/get_agr", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONArray response) {
						super.onSuccess(statusCode, headers, response);
						List<OrmAgr> list = new ArrayList<OrmAgr>();
						// An entry missing agr_name or agr_num throws JSONException and is
						// skipped, so the parsed list can be shorter than the response.
						for (int i = 0; i < response.length(); i++) {
							OrmAgr agr = new OrmAgr();
							try {
								JSONObject object = response
										.getJSONObject(i);
								agr.setAgr_name(object.getString("agr_name"));
								agr.setAgr_num(object.getInt("agr_num"));
								list.add(agr);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Exactly two categories are needed because refresh and load-more read
						// indices 0 and 1. Any other count, such as 3 parsed entries, keeps the
						// current list and table.
						if (list.size() == 2) {
							mOrmAgrs.clear();
							mOrmAgrs.addAll(list);
							// Clearing the table before the batch save keeps the cache identical
							// to mOrmAgrs.
							try {
								mSocialHelperAware.getHelper(MRadar.Login.UID)
										.clearTable(OrmAgr.class);
								mSocialHelperAware.getHelper(MRadar.Login.UID)
										.saveAgrInBatchTasks(mOrmAgrs);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}

				});

	}

	// 刷新广场关注状态
	private void updateSquareFollowed(int type, boolean followed,
			String uid) {
		// The author's topics are looked up in the list selected by type; any type other than hot
		// uses the new list.
		List<OrmTopic> topics;
		if (type == TYPE_SQUARE_HOT) {
			topics = mSquareTopics_hot;
		} else {
			topics = mSquareTopics_new;
		}
		// Removes topics with empty titles from the list in place, walking backwards so each
		// removal only shifts entries already visited. For example, with empty titles at 1 and 3,
		// index 3 is removed first and then index 1.
		for (int i = topics.size() - 1; i >= 0; i--) {
			if (TextUtils.isEmpty(topics.get(i).getTitle())) {
				topics.remove(i);
			}
		}
		for (OrmTopic topic : topics) {
			// Every topic by that author changes, so three posts by one author all flip together.
			// getUserID must not return null.
			if (topic.getUserID().equals(uid)) {
				topic.setFollowed(followed);
				try {
					if (type == TYPE_SQUARE_HOT) {
						mSocialHelperAware.getHelper(MRadar.Login.UID)
								.getDaoTopicSquare().update((OrmTopicSquare) topic);
					} else {
						mSocialHelperAware.getHelper(MRadar.Login.UID)
								.getDaoTopicFollow().update((OrmTopicFollow) topic);
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		if (type == TYPE_SQUARE_HOT) {
			mSquareAdaptor_hot.notifyDataSetChanged();
		} else {
			mSquareAdaptor_new.notifyDataSetChanged();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Picking a page refreshes it when its stored time is due or its list is empty. The
		// to_help button is visible only on the help page.
		switch (position) {
		case 0:
			if (MRadarUtil.isRefresh(mActivity, "plaza_square_hot_lasttime")
					|| mSquareTopics_hot.size() == 0) {
				mSquareView_hot.Refresh();
			}
			mToHelp.setVisibility(View.GONE);
			// Page and tab numbers differ for the last two pages: page 1 is tab 2 and page 2 is
			// tab 1, the reverse of onTabSelect.
			mSwitcher.select(position);
			break;
		case 1:
			if (MRadarUtil.isRefresh(mActivity, "plaza_square_new_lasttime")
					|| mSquareTopics_new.size() == 0) {
				mSquareView_new.Refresh();
			}
			mToHelp.setVisibility(View.GONE);
			mSwitcher.select(2);
			break;
		case 2:
			if (MRadarUtil.isRefresh(mActivity, "plaza_help_lasttime")
					|| mHelps.size() == 0) {
				mHelpView.Refresh();
			}
			mToHelp.setVisibility(View.VISIBLE);
			mSwitcher.select(1);
			break;
		default:
			break;
		}

	}

	@Override
	public void onTrackStart(MusicTrack track) {
		// Only the track started from this screen changes the controller or float window, but any
		// track start renotifies both adapters.
		if (track.getTopicID().equals(mCurPlayingTopicID)) {
			// When isCH is false the controller shows. When it is true and the fragment is
			// visible, the float window shows with the converted track.
			if (!MRadarUtil.isCH(mActivity)) {
				mIvFloatingController.setVisibility(View.VISIBLE);
			} else if (!isPause) {
				AppMRadar.getInstance().showFloatWindow(MRadarUtil.getBelletoMusicTrack(track));
			}
		}
		mSquareAdaptor_hot.notifyDataSetChanged();
		mSquareAdaptor_new.notifyDataSetChanged();
	}

	@Override
	public void onTrackPause(final MusicTrack track) {
		// Posts its view changes to the main thread with runOnUiThread.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (track.getTopicID().equals(mCurPlayingTopicID)) {
						mIvFloatingController.setVisibility(View.INVISIBLE);
				}
				mSquareAdaptor_hot.notifyDataSetChanged();
				mSquareAdaptor_new.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onTrackStop(MusicTrack track) {
		// This callback accepts a null track and checks for it before matching the topic id.
		if (track != null && track.getTopicID().equals(mCurPlayingTopicID)) {
			mIvFloatingController.setVisibility(View.INVISIBLE);
		}
		mSquareAdaptor_hot.notifyDataSetChanged();
		mSquareAdaptor_new.notifyDataSetChanged();
	}

	@Override
	public void onTrackResume(MusicTrack track) {
		if (track.getTopicID().equals(mCurPlayingTopicID)) {
			if (!MRadarUtil.isCH(mActivity)) {
				mIvFloatingController.setVisibility(View.VISIBLE);
			} else if (!isPause) {
				AppMRadar.getInstance().showFloatWindow(MRadarUtil.getBelletoMusicTrack(track));
			}
		}
		mSquareAdaptor_hot.notifyDataSetChanged();
		mSquareAdaptor_new.notifyDataSetChanged();
	}

	@Override
	public void onTrackBuffering(int percent) {
	}

	@Override
	public void onTrackProgress(long miliSeconds) {

	}

	@Override
	public boolean onTrackError(int error_code, MusicTrack mediaTrack) {
		// Any error hides the controller and renotifies both lists. Codes 0 and 2 show the network
		// message, 6 shows the no-song message and any other code shows the unknown-error message.
		mSquareAdaptor_hot.notifyDataSetChanged();
		mSquareAdaptor_new.notifyDataSetChanged();
		mIvFloatingController.setVisibility(View.INVISIBLE);
		switch (error_code) {
		case 0:
		case 2:
			MRadarUtil.show(getActivity(), R.string.trackerror_network);
			break;
		case 6:
			MRadarUtil.show(getActivity(), R.string.trackerror_nosong);
			break;
		default:
			MRadarUtil.show(getActivity(), R.string.trackerror_unknown);
		}
		return true;
	}

	@Override
	public void onTrackPreparing(MusicTrack track) {

	}

	@Override
	public void onTrackPrepared(MusicTrack track) {
		// Sends the listen count keyed by the prepared track's topic id, while the local
		// increments below match mCurPlayingTopicID.
		MRadarUtil.CountUtil.sendCountUpdata("listen", new StringBuilder().append(
				track.getTopicID()).toString());
		// Each list adds 1 to its first matching topic only. A topic that appears in both lists
		// gets one increment in each.
		if (!isFollow) {
			for (OrmTopic toppic : mSquareTopics_hot) {
				if (toppic.getTopicID().equals(mCurPlayingTopicID)) {
					toppic.setTotalListened(toppic.getTotalListened() + 1);
					break;
				}
			}
			for (OrmTopic toppic : mSquareTopics_new) {
				if (toppic.getTopicID().equals(mCurPlayingTopicID)) {
					toppic.setTotalListened(toppic.getTotalListened() + 1);
					break;
				}
			}
			mSquareAdaptor_hot.notifyDataSetChanged();
			mSquareAdaptor_new.notifyDataSetChanged();
		}
	}

	@Override
	public void onTrackCached(MusicTrack track) {

	}

	private void setUpdateNumAfterRefresh(int type) {
		// No banner is shown when the last refresh reported zero new items.
		if (refresh_update_num != 0) {
			String updateStr = "";
			// Type 0 uses the square template and type 1 uses the help template; any other type
			// sets empty text.
			switch (type) {
			case 0:
				// String.replace substitutes every "%" with the count, so a count of 3 puts "3"
				// wherever the template has "%".
				updateStr = getResources().getString(
						R.string.plaza_update_square_num).replace("%",
						String.valueOf(refresh_update_num));
				break;
			case 1:
				updateStr = getResources().getString(
						R.string.plaza_update_help_num).replace("%",
						String.valueOf(refresh_update_num));
				break;
			default:
				break;
			}
			tv_update_num.setText(updateStr);
			// Both animations are built once and reused. The 600 ms slide in is followed by the
			// slide out, which starts after a 1500 ms offset and runs 600 ms, so the banner stays
			// about 2700 ms. fillAfter keeps the final frame of each.
			if (null == animation_in) {
				animation_in = AnimationUtils.loadAnimation(getActivity(),
						R.anim.move_down_in);
				animation_in.setDuration(600);
				animation_in.setFillAfter(true);
				animation_out = AnimationUtils.loadAnimation(getActivity(),
						R.anim.move_up_out);
				animation_out.setDuration(600);
				animation_out.setStartOffset(1500);
				animation_out.setFillAfter(true);
				animation_in.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						tv_update_num.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// The slide out starts from the end of the slide in, which chains the two
						// animations.
						tv_update_num.startAnimation(animation_out);
					}
				});
				animation_out.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// The banner is gone again once the slide out ends.
						tv_update_num.setVisibility(View.GONE);
					}
				});
			}
			tv_update_num.startAnimation(animation_in);
		}
	}

	@Override
	public void onRefresh(final RefreshableView view) {
		// With no network, the refresh ends at once and the list is left unchanged.
		if (!NetUtil.isNetworkEnable(mActivity)) {
			MRadarUtil.show(mActivity, R.string.connect_error);
			view.finishRefreshing(false);
			return;
		} else {
			refresh_update_num = 0;
		}
		if (view == mSquareView_hot || view == mSquareView_new) {
			// 下拉瀑布流广场关注动作
			RequestParams urlParams = new RequestParams();
			urlParams.put("token", MRadar.Login.TOKEN);
			urlParams.put("count", "10");
			// Only the new list sends current_fid, set to its first topic id; the hot list never
			// adds it.
			if (view == mSquareView_new && mSquareTopics_new.size() > 0) {
				urlParams.put("current_fid", mSquareTopics_new.get(0)
						.getTopicID());
			}
			final TopicListAdaptor mSquareAdaptor = view == mSquareView_hot ? mSquareAdaptor_hot
					: mSquareAdaptor_new;
			final List<OrmTopic> topicList = view == mSquareView_hot ? mSquareTopics_hot
					: mSquareTopics_new;
			// With the default categories, hot sends agr_num 2 and new sends agr_num 1.
			if (mOrmAgrs.size() > 1) {
				int count = view == mSquareView_hot ? 1 : 0;
				urlParams.put("agr_num",
						String.valueOf(mOrmAgrs.get(count).getAgr_num()));
			}
			RequestParams postParams = new RequestParams();
			postParams.put("uid", MRadar.Login.UID);
			MRadarRestClient.post("http://music.api.example/apptest/v2.php/sns/square/getlist", urlParams,
					postParams, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							int status = response.optInt("status");
							// Status 0 only runs the login check and leaves the list unchanged.
							if (status == 0) {
								MRadarUtil.LoginUtil.checkLogin(mActivity, response);
							} else if (status == 1) {
								try {
									refresh_update_num = response.optInt(
											"updated_sum", 0);
									// The data array is read before the list is cleared, so a
									// response without "data" throws first and keeps the old list.
									JSONArray jsonData = response
											.getJSONArray("data");
									topicList.clear();
									try {
										if (view == mSquareView_hot) {
											List<OrmTopicSquare> list = TopicUtil
													.parseAndSaveTopicJSON(
															jsonData,
															OrmTopicSquare.class);
											// The table is cleared and then the whole parsed list
											// is saved before empty-title topics are filtered out,
											// so the cache can hold rows this screen does not
											// show.
											mSocialHelperAware.getHelper(
													MRadar.Login.UID)
													.clearTable(
															OrmTopicSquare.class);
											mSocialHelperAware.getHelper(
													MRadar.Login.UID)
													.saveSquareTopicsInBatchTasks(
															list);
											for (int i = list.size() - 1; i >= 0; i--) {
												if (TextUtils.isEmpty(list.get(
														i).getTitle())) {
													list.remove(i);
												}
											}
											topicList.addAll(list);
										} else {
											List<OrmTopicFollow> list = TopicUtil
													.parseAndSaveTopicJSON(
															jsonData,
															OrmTopicFollow.class);
											mSocialHelperAware.getHelper(
													MRadar.Login.UID)
													.clearTable(
															OrmTopicFollow.class);
											mSocialHelperAware.getHelper(
													MRadar.Login.UID)
													.saveFollowTopicsInBatchTasks(
															list);
											for (int i = list.size() - 1; i >= 0; i--) {
												if (TextUtils.isEmpty(list.get(
														i).getTitle())) {
													list.remove(i);
												}
											}
											topicList.addAll(list);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									mSquareAdaptor.notifyDataSetChanged();
									// finishRefreshing(false) below also runs afterwards, because
									// it follows every JSONObject response.
									view.finishRefreshing(true, false);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							view.finishRefreshing(false);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONArray response) {

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							Logger.e(TAG, "onFailure statusCode = "
									+ statusCode);
							view.finishRefreshing(false);
						}

						@Override
						public void onFinish() {
							super.onFinish();
							// Among the square pages, only a refresh of the new page shows the
							// count banner.
							if (view == mSquareView_new) {
								setUpdateNumAfterRefresh(0);
							}
						}
					});
		} else if (view == mHelpView) {
			// 下拉帮助瀑布流动作
			RequestParams urlParams = new RequestParams();
			urlParams.put("token", MRadar.Login.TOKEN);
			urlParams.put("type", "all");
			urlParams.put("obj_uid", "0");
			RequestParams postParams = new RequestParams();
			postParams.put("uid", MRadar.Login.UID);
			// Sends the newest cached aid as current_aid when help items exist.
			if (mHelps.size() > 0) {
				urlParams.put("current_aid", mHelps.get(0).getAid());
			}
			MRadarRestClient.post("http://music.api.example/apptest/v2.php/sns/ask/get", urlParams,
					postParams, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							Logger.e(TAG, "onSuccess = " + response.toString());
							int status = response.optInt("status");
							if (status == 0) {
								MRadarUtil.LoginUtil.checkLogin(mActivity, response);
							}
							// Read for any status, unlike the square path, which reads it only on
							// status 1.
							refresh_update_num = response.optInt("updated_sum",
									0);
							List<OrmUserHelp> list = TopicUtil
									.parseAndSaveUserHelpJson(response);
							// mHelps is cleared before the size check. An empty result leaves the
							// page empty, shows noinfo and leaves the table as it was, because the
							// table is only cleared when the list has items.
							mHelps.clear();
							if (list.size() > 0) {
								mHelps.addAll(list);
								try {
									mSocialHelperAware
											.getHelper(MRadar.Login.UID)
											.clearTable(OrmUserHelp.class);
									mSocialHelperAware
											.getHelper(MRadar.Login.UID)
											.saveHelpInBatchTasks(list);
								} catch (Exception e) {
									e.printStackTrace();
								}
								mHelpAdapter.notifyDataSetChanged();
							} else {
								MRadarUtil.show(mActivity, R.string.noinfo);
							}
							// Called for every JSONObject response, including status 0.
							mHelpView.finishRefreshing(true, false);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONArray response) {
							Logger.e(TAG, "onSuccess = " + response.toString());
							mHelpView.finishRefreshing(false);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							Logger.e(TAG, responseString + "onFailure statusCode = "
									+ statusCode);
							mHelpView.finishRefreshing(false);
						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers, Throwable throwable,
								JSONObject errorResponse) {
							mHelpView.finishRefreshing(false);
						}

						@Override
						public void onFinish() {
							super.onFinish();
							// Runs after success and after failure. Since refresh_update_num was
							// reset to 0 when the refresh started, a failed refresh shows no
							// banner.
							setUpdateNumAfterRefresh(1);
						}
					});
		}
	}

	@Override
	public void onLoadMore(final RefreshableView view) {
		if (view == mSquareView_new || view == mSquareView_hot) {
			// 上拉瀑布流广场关注
			RequestParams urlParams = new RequestParams();
			urlParams.put("token", MRadar.Login.TOKEN);
			urlParams.put("count", "10");
			final TopicListAdaptor mSquareAdaptor = view == mSquareView_hot ? mSquareAdaptor_hot
					: mSquareAdaptor_new;
			final List<OrmTopic> topicList = view == mSquareView_hot ? mSquareTopics_hot
					: mSquareTopics_new;
			// The list must have at least one topic: max_id is its last topic id, and on an empty
			// list get(-1) throws IndexOutOfBoundsException. Load-more also adds lang, which
			// refresh does not send.
			urlParams.put("max_id",
					String.valueOf(topicList.get(topicList.size() - 1).getTopicID()));
			urlParams.put("lang", MRadarUtil.getCountry(getActivity()));
			if (mOrmAgrs.size() > 1) {
				int count = view == mSquareView_hot ? 1 : 0;
				urlParams.put("agr_num",
						String.valueOf(mOrmAgrs.get(count).getAgr_num()));
			}
			RequestParams postParams = new RequestParams();
			postParams.put("uid", MRadar.Login.UID);
			MRadarRestClient.post("http://music.api.example/apptest/v2.php/sns/square/getlist", urlParams,
					postParams, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							try {
								JSONArray jsonData = response
										.getJSONArray("data");
								if (view == mSquareView_hot) {
									List<OrmTopicSquare> list = TopicUtil
											.parseAndSaveTopicJSON(jsonData,
													OrmTopicSquare.class);
									// The table is not cleared here, so the new page is appended
									// to the cache just as it is to the list.
									mSocialHelperAware.getHelper(
											MRadar.Login.UID)
											.saveSquareTopicsInBatchTasks(list);
									for (int i = list.size() - 1; i >= 0; i--) {
										if (TextUtils.isEmpty(list.get(i)
												.getTitle())) {
											list.remove(i);
										}
									}
									topicList.addAll(list);
									// onFinish below calls finishLoadMore() again after this.
									view.finishLoadMore(false);
								} else {
									List<OrmTopicFollow> list = TopicUtil
											.parseAndSaveTopicJSON(jsonData,
													OrmTopicFollow.class);
									mSocialHelperAware.getHelper(
											MRadar.Login.UID)
											.saveFollowTopicsInBatchTasks(list);
									for (int i = list.size() - 1; i >= 0; i--) {
										if (TextUtils.isEmpty(list.get(i)
												.getTitle())) {
											list.remove(i);
										}
									}
									topicList.addAll(list);
									view.finishLoadMore(false);
								}
								// An exception anywhere in this block skips the notify; onFinish
								// still ends the load-more.
								mSquareAdaptor.notifyDataSetChanged();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONArray response) {

						}

						@Override
						public void onFinish() {
							super.onFinish();
							view.finishLoadMore();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							view.finishLoadMore();
						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers, Throwable throwable,
								JSONObject errorResponse) {
							Logger.e(TAG, "onFailure statusCode = "
									+ statusCode);
							view.finishLoadMore();
						}
					});
		} else if (view == mHelpView) {
			// 上拉帮助瀑布流动作
			RequestParams urlParams = new RequestParams();
			urlParams.put("token", MRadar.Login.TOKEN);
			// mHelps must not be empty, since max_id is the last entry's aid.
			urlParams
					.put("max_id", mHelps.get(mHelps.size() - 1).getAid());
			urlParams.put("type", "all");
			urlParams.put("obj_uid", "0");
			RequestParams postParams = new RequestParams();
			postParams.put("uid", MRadar.Login.UID);
			MRadarRestClient.post("http://music.api.example/apptest/v2.php/sns/ask/get", urlParams,
					postParams, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							List<OrmUserHelp> list = TopicUtil
									.parseAndSaveUserHelpJson(response);
							if (list.size() > 0) {
								mHelps.addAll(list);
								try {
									mSocialHelperAware
											.getHelper(MRadar.Login.UID)
											.saveHelpInBatchTasks(list);
								} catch (Exception e) {
									e.printStackTrace();
								}
								mHelpAdapter.notifyDataSetChanged();
							} else {
								MRadarUtil.show(mActivity, R.string.noinfo);
							}
							// Passes true when the page holds fewer than 10 items: 7 items gives
							// true and 10 gives false.
							mHelpView.finishLoadMore(list.size() < 10 ? true : false);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONArray response) {

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							Logger.e(TAG, "onFailure statusCode = "
									+ statusCode);
							mHelpView.finishLoadMore();
						}
					});
		}
	}

	@Override
	public long getLastUpdateTime(RefreshableView view) {
		if (view == mSquareView_hot) {
			return MRadarUtil.getRefreshLastTime(mActivity, "plaza_square_hot_lasttime");
		} else if (view == mSquareView_new) {
			return MRadarUtil.getRefreshLastTime(mActivity, "plaza_square_new_lasttime");
		} else if (view == mHelpView) {
			return MRadarUtil.getRefreshLastTime(mActivity, "plaza_help_lasttime");
		}
		// An unknown view has no stored time and returns 0.
		return 0;
	}

	@Override
	public void setLastUpdateTime(RefreshableView view, long delta) {
		if (view == mSquareView_hot) {
			MRadarUtil.saveRefreshLastTime(mActivity, delta,
					"plaza_square_hot_lasttime");
		} else if (view == mSquareView_new) {
			MRadarUtil.saveRefreshLastTime(mActivity, delta,
					"plaza_square_new_lasttime");
		} else if (view == mHelpView) {
			// When the help list is empty after a refresh, the stored time is saved as 0 instead
			// of delta.
			if (mHelps.size() > 0) {
				MRadarUtil.saveRefreshLastTime(mActivity, delta,
						"plaza_help_lasttime");
			} else {
				MRadarUtil.saveRefreshLastTime(mActivity, 0L,
						"plaza_help_lasttime");
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.e(TAG, "requestCode:" + requestCode + "///resultCode"
				+ resultCode);
		// Both position and commentnum extras are needed, even for share results. If either is
		// missing, its default of -1 makes the result ignored.
		if (data != null) {
			int position = data.getIntExtra("position", -1);
			int mCommentNum = data.getIntExtra("commentnum", -1);
			if (requestCode == 1000) {
				if (position == -1 || mCommentNum == -1) {
					return;
				}
				switch (resultCode) {
				// Codes 1001 and 1002 add one share to the hot or new topic, while 1003 and 1004
				// set its comment count to the returned value. position indexes the list as it is
				// now.
				case 1001:
					mSquareTopics_hot.get(position).setTotalShared(
							mSquareTopics_hot.get(position).getTotalShared() + 1);
					mSquareAdaptor_hot.notifyDataSetChanged();
					break;
				case 1002:
					mSquareTopics_new.get(position).setTotalShared(
							mSquareTopics_new.get(position).getTotalShared() + 1);
					mSquareAdaptor_new.notifyDataSetChanged();
					break;
				case 1003:
					Logger.e(TAG, "PLAZA_COMMENT_SQUARE_HOT");
					mSquareTopics_hot.get(position).setTotalComments(
							mCommentNum);
					mSquareAdaptor_hot.notifyDataSetChanged();
					break;
				case 1004:
					mSquareTopics_new.get(position).setTotalComments(
							mCommentNum);
					mSquareAdaptor_new.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	public boolean onBackListener() {
		return false;
	}

	@Override
	public boolean isRecord() {
		return false;
	}

	@Override
	public void widgetRecord() {
	}

	@Override
	public void refreshAgain() {
		// The square pages refresh only when getStatus() returns 3; the help page always
		// refreshes.
		switch (mViewPager.getCurrentItem()) {
		case 0:
			if (mSquareView_hot.getStatus() == 3) {
				mSquareView_hot.Refresh();
			}
			break;
		case 1:
			if (mSquareView_new.getStatus() == 3) {
				mSquareView_new.Refresh();
			}
			break;
		case 2:
			mHelpView.Refresh();
			break;

		default:
			break;
		}
	}

	@Override
	public void guide(String code) {
	}

	@Override
	public void onThreadStart() {
		Logger.e(TAG, "onThreadStart");
		// Marks the row whose clip is starting as playing.
		if (viewholder != null) {
			mHelpAdapter.setPlaying(viewholder.position, true);
		}

	}

	@Override
	public void onThreadComplete() {
		Logger.e(TAG, "onThreadComplete");
		if (viewholder != null) {
			mHelpAdapter.setPlaying(viewholder.position, false);
		}
	}

	@Override
	public void onThreadError(String msg) {
		Logger.e(TAG, "onThreadError" + msg);
		MRadarUtil.show(mActivity, R.string.loadfail);
		// Passes -1 instead of the row position, together with false, after showing the loadfail
		// message.
		if (viewholder != null) {
			mHelpAdapter.setPlaying(-1, false);
		}
	}

	@Override
	public void onPlayerError(String msg) {
		Logger.e(TAG, "onPlayerError");
		MRadarUtil.show(mActivity, R.string.loadfail);
		if (viewholder != null) {
			mHelpAdapter.setPlaying(-1, false);
		}
	}

	@Override
	public void onPlayerStart() {
		Logger.e(TAG, "onPlayerStart");
		if (viewholder != null) {
			// Passes false for the current row when the player starts.
			mHelpAdapter.setPlaying(viewholder.position, false);
		}

	}

	@Override
	public void onPlayerComplete() {
		Logger.e(TAG, "onPlayerComplete");
		if (viewholder != null) {
			// Also reached from helpPlay's manual stop, which clears the mark for the stopped row.
			mHelpAdapter.setPlaying(-1, false);
		}
	}

	@Override
	public void onPlayerProgress(int current_size) {
	}

	@Override
	public void onTabSelect(int tab) {
		// Maps tab numbers back to pages: tab 1 is page 2 and tab 2 is page 1. setCurrentItem then
		// fires onPageSelected, which refreshes the page if needed.
		switch (tab) {
		case 0:
			mViewPager.setCurrentItem(0);
			break;
		case 1:
			mViewPager.setCurrentItem(2);
			break;
		case 2:
			mViewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}
}
