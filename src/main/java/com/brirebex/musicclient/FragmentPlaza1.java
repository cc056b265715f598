/*
 * Shows a social "plaza" screen with three tabs switched by a UITabSwitcherPager: a two-page pager
 * of shared song topics (hot and new), a two-page pager of claim rankings (day and all), and a
 * single list of help requests. Each list starts from rows cached in per-user ORM tables in
 * onCreate. Pulling or paging a RefreshableView calls back into onRefresh or onLoadMore, which
 * request the server, replace or append the in-memory list that the adapter displays, and rewrite
 * the cache table. Row clicks drive likes, follows, sharing and playback. Music playback reports
 * back through the PlayerEngineListener callbacks and help voice clips through the
 * SpeexPlayerManager callbacks, and both kinds of callback redraw the adapters.
 */
package com.brirebex.musicclient;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.brirebex.musicclient.adapter.AdapterClaim;
import com.brirebex.musicclient.adapter.AdapterUserHelp;
import com.brirebex.musicclient.audiotrack.SpeexPlayerManager;
import com.brirebex.musicclient.orm.social.OrmAgr;
import com.brirebex.musicclient.orm.social.OrmClaim;
import com.brirebex.musicclient.orm.social.OrmClaimAll;
import com.brirebex.musicclient.orm.social.OrmClaimDay;
import com.brirebex.musicclient.orm.social.OrmTopic;
import com.brirebex.musicclient.orm.social.OrmTopicFollow;
import com.brirebex.musicclient.orm.social.OrmTopicSquare;
import com.brirebex.musicclient.orm.social.OrmUserHelp;
import com.brirebex.musicclient.orm.social.SocialHelperAware;
import com.brirebex.musicclient.player.MusicTrack;
import com.brirebex.musicclient.player.PlayerEngineListener;
import com.brirebex.musicclient.player.PlayerManager;
import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.util.ListViewScrollObserver;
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
 * The fragment is itself the callback target for both view pagers, all five refreshable views, the
 * music player engine, the voice clip player, the tab switcher and the main activity. Every shared
 * callback therefore works out which view or tab it was called for, by identity comparison or by
 * the switcher's current tab index.
 */
public class FragmentPlaza1 extends FragmentBase implements View.OnClickListener,ViewPager.OnPageChangeListener, PlayerEngineListener,
RefreshableView.PullToRefreshListener,ActivityMain.OnMainListener,SpeexPlayerManager.SpeexPlayerListener,UITabSwitcherPager.UITabSwitcherListener{

	/**
	 * Also the key under which this fragment registers with SpeexPlayerManager in onCreate,
	 * besides being the log tag.
	 */
	public static final String TAG = "FragmentPlaza";
	
	/**
	 * Filled from the square topic table and, on refresh, from OrmTopicSquare lists, so its
	 * elements are OrmTopicSquare instances. The casts in clickTotalLoved and updateSquareFollowed
	 * rely on this.
	 */
	private List<OrmTopic> mSquareTopics_hot = new ArrayList<OrmTopic>();
	/**
	 * Filled from the follow topic table and, on refresh, from OrmTopicFollow lists, so its
	 * elements are OrmTopicFollow instances.
	 */
	private List<OrmTopic> mSquareTopics_new = new ArrayList<OrmTopic>();
	/**
	 * Help requests shown on the third tab; the help click callbacks and helpPlay index it by
	 * adapter position.
	 */
	private List<OrmUserHelp> mHelps = new ArrayList<OrmUserHelp>();
	/**
	 * The claim lists hold OrmClaimAll and OrmClaimDay rows. Refresh replaces their contents and
	 * load more appends to them, while keeping the same list objects that the claim adapters were
	 * built with.
	 */
	private List<OrmClaim> mClaimAlls = new ArrayList<OrmClaim>();
	private List<OrmClaim> mClaimDays = new ArrayList<OrmClaim>();
	
	private RefreshableView mSquareView_hot;
	private TopicListAdaptor mSquareAdaptor_hot;
	private RefreshableView mSquareView_new;
	private TopicListAdaptor mSquareAdaptor_new;
	private RefreshableView mHelpView;
	private AdapterUserHelp mHelpAdapter;
	private View mRootView;
	private View mToHelp;
	private UITabSwitcherPager mSwitcher;
	
	private static final int TYPE_SQUARE_HOT = 0;
	private static final int TYPE_SQUARE_NEW = 1;
	
	/**
	 * Topic categories: index 0 labels and filters the "new" page, index 1 the "hot" page.
	 * initViewPlaza reads both indices, so the list must hold at least two entries before the
	 * views are built.
	 */
	private List<OrmAgr> mOrmAgrs;
	private ProgressDialog progress;
	/**
	 * Only ever set to false in this class; onTrackPrepared bumps the local listen counters only
	 * while it is false.
	 */
	private boolean isFollow;
	private ListViewScrollObserver mScrollListener_plaza;
	private ListViewScrollObserver mScrollListener_claim;
	private LinearLayout linear_share_title;
	private TextView tv_share_hot,tv_share_new;
	private View view_plaza,view_claim;
	private LinearLayout linear_claim_title;
	private TextView tv_claim_day,tv_claim_all;
	
	/**
	 * Topic ID of the track most recently started through clickArtwork. The track callbacks and
	 * the floating controller compare the playing track's topic ID against it, so that they react
	 * only to playback started from this screen.
	 */
	private String mCurPlayingTopicID="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// One helper wrapper is bound to the logged-in UID; every cache read and write below goes
		// through getHelper with that same UID.
		mSocialHelperAware = new SocialHelperAware(mActivity, MRadar.Login.UID);
		// The five cache loads share a single try block, so an exception in one skips the loads
		// after it. For example, if reading the help table fails, both claim lists start empty and
		// are later filled by a refresh.
		try {
			mSquareTopics_hot.addAll(mSocialHelperAware.getHelper(MRadar.Login.UID).getDaoTopicSquare().queryForAll());
			mSquareTopics_new.addAll(mSocialHelperAware.getHelper(MRadar.Login.UID).getDaoTopicFollow().queryForAll());
			mHelps.addAll(mSocialHelperAware.getHelper(MRadar.Login.UID).getDaoHelp().queryForAll());
			mClaimAlls.addAll(mSocialHelperAware.getHelper(MRadar.Login.UID).getDaoClaimAll().queryForAll());
			mClaimDays.addAll(mSocialHelperAware.getHelper(MRadar.Login.UID).getDaoClaimDay().queryForAll());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Registered here rather than in onShow, so help clip events reach this fragment even
		// while another tab of the main screen is showing.
		SpeexPlayerManager.getInstance().addListener(TAG, this);
		mOrmAgrs = new ArrayList<OrmAgr>();
		try {
			// The agr table is read only when it has rows; otherwise the defaults below are used.
			if (mSocialHelperAware.getHelper(MRadar.Login.UID).getDaoAgr()
					.countOf() > 0) {
				mOrmAgrs.addAll(mSocialHelperAware.getHelper(MRadar.Login.UID)
						.getDaoAgr().queryForAll());
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// With no cached categories, two defaults are built: agr_num 1 at index 0, which labels
		// the new page, and agr_num 2 at index 1, which labels the hot page. This guarantees the
		// two entries that initViewPlaza needs.
		if (mOrmAgrs.size() == 0) {
			OrmAgr agr_new = new OrmAgr();
			agr_new.setAgr_name(getResources().getString(R.string.plaza_agr_default_1));
			agr_new.setAgr_num(1);
			mOrmAgrs.add(agr_new);
			OrmAgr agr_hot = new OrmAgr();
			agr_hot.setAgr_name(getResources().getString(R.string.plaza_agr_default_2));
			agr_hot.setAgr_num(2);
			mOrmAgrs.add(agr_hot);
			
		}
		// The request is asynchronous. Its result can arrive after onCreateView has already set
		// the tab labels, in which case only later requests pick up the new agr_num values.
		getAgrData();
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Key 8 matches the one used by setPlayEngineListener in onShow.
		PlayerManager.getInstance().removePlayListener(8);
		// Releases the per-user database helper opened in onCreate; any cache access after this
		// point goes through a released helper.
		mSocialHelperAware.release();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		mRootView = inflater.inflate(R.layout.fragment_plaza, container, false);
		// One progress dialog is built per view and reused by every follow or unfollow request in
		// clickFollow. Being cancelable, it lets the user dismiss it before the request finishes.
		progress = new ProgressDialog(mActivity);
		progress.setMessage(MRadarUtil.getString(mActivity, R.string.loading));
		progress.setCancelable(true);
		
		mSwitcher = (UITabSwitcherPager) mRootView.findViewById(R.id.uitabswitcher);
		// Tab changes arrive in onTabSelect, which toggles the three sections and refreshes the
		// chosen one.
		mSwitcher.setListener(this);
		
		// All three builders look up views under mRootView, so it must be inflated first.
		// initViewPlaza may also start the first refresh of the hot page.
		initViewPlaza(inflater);
		initViewHelp(inflater);
		initViewClaim(inflater);
		return mRootView;
	}

	private ViewPager mViewPager_plaza,mViewPager_claim;
	private AdapterClaim mAdapterClaimDay,mAdapterClaimAll;
	private RefreshableView mClaimDayView,mClaimAllView;
	/**
	 * Runs its setup only while view_plaza is still null. It wires the hot/new pager, both
	 * refreshable lists, their adapters and their click listeners.
	 */
	private void initViewPlaza(LayoutInflater inflater) {
		Logger.e(TAG, "initview_plaza");
		if(view_plaza == null){
			view_plaza = mRootView.findViewById(R.id.view_share);
			tv_share_hot = (TextView) mRootView.findViewById(R.id.tv_share_hot);
			tv_share_new = (TextView) mRootView.findViewById(R.id.tv_share_new);
			tv_share_hot.setOnClickListener(this);
			tv_share_new.setOnClickListener(this);
			// The label order is crossed on purpose to match mOrmAgrs: the hot tab shows index 1
			// and the new tab shows index 0, the same indices used for agr_num in onRefresh and
			// onLoadMore.
			tv_share_hot.setText(mOrmAgrs.get(1).getAgr_name());
			tv_share_new.setText(mOrmAgrs.get(0).getAgr_name());
			
			linear_share_title = (LinearLayout) mRootView.findViewById(R.id.linear_share_title);
			// One scroll observer is shared by both topic pages and given the plaza tab frame.
			// onPageScrollStateChanged flushes it when a swipe starts.
			mScrollListener_plaza = new ListViewScrollObserver(getActivity(), mRootView.findViewById(R.id.frame_plaza_tab));
			mViewPager_plaza = (ViewPager) mRootView.findViewById(R.id.viewpager_share);
			
			// Both pagers send page events to this fragment. The page callbacks use the switcher's
			// tab index to decide which pager is moving.
			mViewPager_plaza.setOnPageChangeListener(this);
			// With only two pages, a limit of 2 keeps both pages attached, so neither list is torn
			// down while the user swipes.
			mViewPager_plaza.setOffscreenPageLimit(2);
			
			// The same layout is inflated twice, and each copy holds its own RefreshableView.
			View view_hotView = inflater.inflate(R.layout.tabview_plaza_all,mViewPager_plaza, false);
			View view_newView = inflater.inflate(R.layout.tabview_plaza_all,mViewPager_plaza, false);
			
			mSquareView_hot = (RefreshableView) view_hotView.findViewById(R.id.refreshview);
			mSquareView_new = (RefreshableView) view_newView.findViewById(R.id.refreshview);
			mSquareView_hot.setScrollListener(mScrollListener_plaza);
			mSquareView_new.setScrollListener(mScrollListener_plaza);
			// Page order fixes the meaning of page indices elsewhere: 0 is hot and 1 is new, as
			// used by onClick, onPageSelected and refreshAgain.
			View[] pages = {view_hotView,view_newView};
			PlazaViewPagerAdapter plazaViewPagerAdapter = new PlazaViewPagerAdapter(pages);
			mViewPager_plaza.setAdapter(plazaViewPagerAdapter);
			
			mSquareView_hot.setOnRefreshListener(this);
			mSquareView_new.setOnRefreshListener(this);
			
			ListView squareListView_hot = mSquareView_hot.getListView();
			ListView squareListView_new = mSquareView_new.getListView();

			// A blank list header whose height is the map_tv_current_height dimension pushes the
			// first row down by that many pixels. Each list needs its own header view instance.
			View hView_hot = new View(getActivity());
			hView_hot.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT,
					getResources().getDimensionPixelSize(R.dimen.map_tv_current_height)));
			mSquareView_hot.setHeadView(hView_hot);
			View hView_new = new View(getActivity());
			hView_new.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT,
					getResources().getDimensionPixelSize(R.dimen.map_tv_current_height)));
			mSquareView_new.setHeadView(hView_new);
			// The adapters receive the fragment's list objects. That is why refresh uses clear
			// plus addAll and load more uses addAll instead of assigning new lists.
			mSquareAdaptor_hot = new TopicListAdaptor(mActivity, mSquareTopics_hot, 0);
			mSquareAdaptor_new = new TopicListAdaptor(mActivity, mSquareTopics_new, 0);

			// The hot and new listeners differ only in the type constant and the result codes they
			// pass on: 1001 (share) and 1003 (comments) here, 1002 and 1004 in the new listener.
			// onActivityResult relies on these codes to pick the list to update.
			TopicListAdaptor.TopicItemClickListener listener_hot = new TopicListAdaptor.TopicItemClickListener() {
				
				@Override
				public void onViewLongClick(OrmTopic topic, int position) {
				}
				
				@Override
				public void onTotalSharedClicked(OrmTopic topic, TopicListAdaptor.ViewHolderTopic holder, int position) {
					
					// holder.mPosition, not the callback's position argument, is sent to the share
					// screen and later comes back as the "position" extra that indexes
					// mSquareTopics_hot.
					clickTotalShared(topic,holder.mPosition,1001);
				}
				
				@Override
				public void onTotalLovedClicked(OrmTopic topic, TopicListAdaptor.ViewHolderTopic holder, int position) {
					
					clickTotalLoved(TYPE_SQUARE_HOT, topic);
				}
				
				@Override
				public void onTotalCommentsClicked(OrmTopic topic,TopicListAdaptor.ViewHolderTopic holder, int position) {
					
					clickTotalComments(topic,holder.mPosition,1003);
				}
				
				@Override
				public void onIconClicked(OrmTopic topic, TopicListAdaptor.ViewHolderTopic holder,int position) {
					// Opens the author's profile with the topic's current follow flag, while
					// onIcon1Clicked opens the C1 user's profile with the flag passed as false.
					ActivityOthers.toActivity(mActivity, topic.getUserID(),topic.getUserName(), topic.getIconUrl(),topic.isFollowed());
				}
				
				@Override
				public void onIcon1Clicked(OrmTopic topic,TopicListAdaptor.ViewHolderTopic holder, int position) {
					ActivityOthers.toActivity(mActivity, topic.getC1UserID(),topic.getC1UserName(), topic.getC1IconUrl(),false);
				}
				
				@Override
				public void onOriginalClicked(OrmTopic topic, TopicListAdaptor.ViewHolderTopic holder, int position) {
					ActivityOthers.toActivity(mActivity, topic.getOriginalUserID(),topic.getOriginalUserName(), topic.getOriginalIconUrl(),topic.isFollowed());
				}
				
				@Override
				public void onArtworkClicked(OrmTopic topic, TopicListAdaptor.ViewHolderTopic holder, int position) {
					
					// Logs the play event, then clears isFollow so onTrackPrepared will count the
					// listen against this screen's lists.
					MobclickAgent.onEvent(mActivity, "square_play");
					isFollow = false;
					clickArtwork(TYPE_SQUARE_HOT,topic,position);
				}
				
				@Override
				public void onFollowClicked(OrmTopic topic, TopicListAdaptor.ViewHolderTopic holder, int position) {
					
					clickFollow(TYPE_SQUARE_HOT,topic);
				}
				@Override
				public void onAlbumClicked(OrmTopic topic, TopicListAdaptor.ViewHolderTopic holder,
						int position) {
					// The album button uses the same playlist helper as clickArtwork but with
					// false as the last argument, and without recording mCurPlayingTopicID.
					MRadarUtil.addPlayListAndPlay(getActivity(), topic,false);
				}
			};
			mSquareAdaptor_hot.setClickListener(listener_hot);
			
			TopicListAdaptor.TopicItemClickListener listener_new = new TopicListAdaptor.TopicItemClickListener() {
				
				@Override
				public void onViewLongClick(OrmTopic topic, int position) {
					
				}
				
				@Override
				public void onTotalSharedClicked(OrmTopic topic, TopicListAdaptor.ViewHolderTopic holder, int position) {
					
					clickTotalShared(topic,holder.mPosition,1002);
				}
				
				@Override
				public void onTotalLovedClicked(OrmTopic topic, TopicListAdaptor.ViewHolderTopic holder, int position) {
					
					clickTotalLoved(TYPE_SQUARE_NEW,topic);
				}
				
				@Override
				public void onTotalCommentsClicked(OrmTopic topic,TopicListAdaptor.ViewHolderTopic holder, int position) {
					
					clickTotalComments(topic,holder.mPosition,1004);
				}
				
				@Override
				public void onIconClicked(OrmTopic topic, TopicListAdaptor.ViewHolderTopic holder,int position) {
					ActivityOthers.toActivity(mActivity, topic.getUserID(),topic.getUserName(), topic.getIconUrl(), topic.isFollowed());
				}
				
				@Override
				public void onIcon1Clicked(OrmTopic topic,TopicListAdaptor.ViewHolderTopic holder, int position) {
					ActivityOthers.toActivity(mActivity, topic.getC1UserID(),topic.getC1UserName(), topic.getC1IconUrl(),false);
				}
				
				@Override
				public void onOriginalClicked(OrmTopic topic, TopicListAdaptor.ViewHolderTopic holder, int position) {
					ActivityOthers.toActivity(mActivity, topic.getOriginalUserID(),topic.getOriginalUserName(), topic.getOriginalIconUrl(),topic.isFollowed());
				}
				
				@Override
				public void onArtworkClicked(OrmTopic topic, TopicListAdaptor.ViewHolderTopic holder, int position) {
					
					MobclickAgent.onEvent(mActivity, "square_play");
					isFollow = false;
					clickArtwork(TYPE_SQUARE_NEW,topic,position);
				}
				
				@Override
				public void onFollowClicked(OrmTopic topic, TopicListAdaptor.ViewHolderTopic holder, int position) {
					
					clickFollow(TYPE_SQUARE_NEW,topic);
				}

				@Override
				public void onAlbumClicked(OrmTopic topic, TopicListAdaptor.ViewHolderTopic holder,
						int position) {
					MRadarUtil.addPlayListAndPlay(getActivity(), topic,false);
				}
			};
			mSquareAdaptor_new.setClickListener(listener_new);
			squareListView_hot.setAdapter(mSquareAdaptor_hot);
			squareListView_new.setAdapter(mSquareAdaptor_new);
			
			// The hot page is refreshed at build time only when its stored refresh time is due or
			// it has no cached rows. The new page waits until it is selected in onPageSelected.
			if (MRadarUtil.isRefresh(mActivity,
					"plaza_square_hot_lasttime")
					|| mSquareTopics_hot.size() == 0) {
				mSquareView_hot.Refresh();
			}
		}
	}
	
	private AdapterUserHelp.ViewHolder viewholder;
	private ImageView mIvFloatingController;
	/**
	 * Builds the help list once, while mHelpView is still null. The floating controller is hidden
	 * until clickArtwork or a track callback shows it.
	 */
	private void initViewHelp(LayoutInflater inflater) {
		
		if (mHelpView == null) {
			mToHelp = mRootView.findViewById(R.id.to_help);
			mToHelp.setOnClickListener(this);
			mIvFloatingController = (ImageView) mRootView.findViewById(R.id.floating_controller);
			mIvFloatingController.setOnClickListener(this);
			mIvFloatingController.setVisibility(View.INVISIBLE);
			mHelpView = (RefreshableView) mRootView.findViewById(R.id.view_help);
			
			ListView helpListView = mHelpView.getListView();
			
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
			mHelpAdapter = new AdapterUserHelp(mActivity, mHelps, 2);
			AdapterUserHelp.HelpClickListener listener = new AdapterUserHelp.HelpClickListener() {

				@Override
				public void onUserIconClicked(int position) {
					// Each help callback indexes mHelps directly by adapter position, so the
					// positions reported by the adapter must line up with mHelps.
					ActivityOthers.toActivity(mActivity, mHelps.get(position).getUid()
							, mHelps.get(position).getNickname(), mHelps.get(position).getIcon_url(), mHelps.get(position).isFollowed());
				}

				@Override
				public void onPlayClicked(AdapterUserHelp.ViewHolder iv, int position) {
					// Passes the row's view holder so helpPlay can remember which row is playing
					// and toggle it on a second tap.
					helpPlay(iv, position);
				}

				@Override
				public void onItemClicked(int position) {
					ActivityHelpInfo.toActivity(mActivity, mHelps.get(position));
				}

				@Override
				public void onCommentClicked(int position) {
				}
				
			};
			mHelpAdapter.setClickListener(listener);
			helpListView.setAdapter(mHelpAdapter);
		}
		
	}
	
	/**
	 * Mirrors initViewPlaza for the rankings: page 0 is the day list and page 1 the all-time list,
	 * each with its own spacer header and adapter. The claim tabs reuse this fragment as the page
	 * listener.
	 */
	private void initViewClaim(LayoutInflater inflater) {
		Logger.e(TAG, "initview_claim");
		if(view_claim == null){
			view_claim = mRootView.findViewById(R.id.view_claim);
			tv_claim_day = (TextView) mRootView.findViewById(R.id.tv_claim_day);
			tv_claim_all = (TextView) mRootView.findViewById(R.id.tv_claim_all);
			tv_claim_day.setOnClickListener(this);
			tv_claim_all.setOnClickListener(this);
			linear_claim_title = (LinearLayout) mRootView.findViewById(R.id.linear_claim_title);
			mScrollListener_claim = new ListViewScrollObserver(getActivity(), mRootView.findViewById(R.id.frame_claim_tab));

			mViewPager_claim = (ViewPager) mRootView.findViewById(R.id.viewpager_claim);
			mViewPager_claim.setOnPageChangeListener(this);
			mViewPager_claim.setOffscreenPageLimit(2);
			
			View view1 = inflater.inflate(R.layout.tabview_claim_all,mViewPager_claim, false);
			View view2 = inflater.inflate(R.layout.tabview_claim_all,mViewPager_claim, false);
			
			mClaimDayView = (RefreshableView) view1.findViewById(R.id.refreshableview);
			mClaimAllView = (RefreshableView) view2.findViewById(R.id.refreshableview);
			mClaimDayView.setScrollListener(mScrollListener_claim);
			mClaimAllView.setScrollListener(mScrollListener_claim);
			View[] pages = {view1,view2};
			PlazaViewPagerAdapter plazaViewPagerAdapter = new PlazaViewPagerAdapter(pages);
			mViewPager_claim.setAdapter(plazaViewPagerAdapter);
			
			mClaimDayView.setOnRefreshListener(this);
			mClaimAllView.setOnRefreshListener(this);
			
			View hView_day = new View(getActivity());
			hView_day.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT,
					getResources().getDimensionPixelSize(R.dimen.map_tv_current_height)));
			mClaimDayView.setHeadView(hView_day);
			View hView_all = new View(getActivity());
			hView_all.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT,
					getResources().getDimensionPixelSize(R.dimen.map_tv_current_height)));
			mClaimAllView.setHeadView(hView_all);
			// Both claim adapters get TYPE_SQUARE_HOT as their third argument, and each is bound
			// to the fragment's own claim list.
			mAdapterClaimDay = new AdapterClaim(getActivity(),mClaimDays,TYPE_SQUARE_HOT);
			mAdapterClaimAll = new AdapterClaim(getActivity(),mClaimAlls,TYPE_SQUARE_HOT);
			mClaimAllView.getListView().setAdapter(mAdapterClaimAll);
			mClaimDayView.getListView().setAdapter(mAdapterClaimDay);
		}
	}
	
	
	@Override
	protected void onShow() {
		// Marks the fragment as visible, which lets the track callbacks show the float window
		// again. It also registers for player events under key 8 and becomes the main activity's
		// listener.
		isPause = false;
		PlayerManager.getInstance().setPlayEngineListener(this, 8);
		ActivityMain.getInstance().setListener(this);
		if (mActivity != null) {
			((ActivityMain)mActivity).fragmentResume();
		}
	}
	
	@Override
	protected void onHidden() {
		// While hidden, onTrackStart and onTrackResume skip showing the float window.
		isPause = true;
	}
	
	private SocialHelperAware mSocialHelperAware;
	
	/**
	 * Toggles the voice clip of a help row. Any playing music is paused first. If the tapped row
	 * is the one already playing, the clip is stopped; otherwise the tapped row's clip is played.
	 * Any exception shows a load failure message.
	 */
	private void helpPlay(AdapterUserHelp.ViewHolder iv, int position) {
		boolean needplay = false;
		try {
			if (AppMRadar.getInstance().getIPlayerService().isPlaying()) {
				AppMRadar.getInstance().getIPlayerService().pause();
			}
			if (viewholder != null) {
				boolean isPlaying = SpeexPlayerManager.getInstance().isPlaying();
				// Example: row 3 is playing and row 3 is tapped again, so the clip stops. If row 5
				// is tapped instead, or nothing is playing, needplay becomes true and row 5's play
				// URL is started.
				if (position == viewholder.position && isPlaying) {
					SpeexPlayerManager.getInstance().stop();
					// The two completion callbacks are called directly to clear the row's playing
					// mark in the adapter right after the stop.
					onThreadComplete();
					onPlayerComplete();
				}else{
					needplay = true;
				}
			}else{
				needplay = true;
			}
			
			// The holder is replaced even on a stop, so the next tap compares against the row
			// tapped last.
			viewholder = iv;
			
			if (needplay) {
				MobclickAgent.onEvent(mActivity, "plaza_help_play");
				String playUrl = mHelps.get(position).getPlay_url();
				SpeexPlayerManager.getInstance().play(playUrl);
			}else{
				MobclickAgent.onEvent(mActivity, "plaza_help_stop");
			}
		} catch (Exception e) {
			e.printStackTrace();
			MRadarUtil.show(mActivity, R.string.loadfail);
		}
	}

	private void clickTotalShared(OrmTopic topic, int position,final int type) {
		// The track passed to the share screen carries only the topic's music ID (as md5), title
		// and artist.
		BelletoMusicTrack track = new BelletoMusicTrack();
		track.setMd5(topic.getMusicID());
		track.setName(topic.getTitle());
		track.setArtist(topic.getArtist());
		toActivityResult(track, topic.getOriginalTopicID(), topic.getTopicID(), 1000, position, type);
	}
	

	/**
	 * A first-feed ID of "0" means the topic has no separate original, and the topic's own ID is
	 * used instead. For example, ffid "0" with pfid "57" sends "57" for both. The result returns
	 * to onActivityResult with this requestCode.
	 */
	private void toActivityResult(BelletoMusicTrack track,String ffid,String pfid,int requestCode,int position,int type){
		ffid = ffid.equals("0")?pfid:ffid;

		Intent intent = new Intent();
		intent.setClass(mActivity, ActivityShare.class);
		intent.putExtra("toshare", track);
		intent.putExtra("toshareffid", ffid);
		intent.putExtra("tosharepfid", pfid);
		intent.putExtra("tosharepcontent", "");
		intent.putExtra("position", position);
		intent.putExtra("type", type);
		startActivityForResult(intent, requestCode);
	}
	

	/**
	 * Opens the feed detail screen for obj_id.
	 */
	private void toCommentSong(String obj_id,String type,int resultCode, int position){
		ActivityFeedInfo.toActivity(mActivity, obj_id);
	}

	
	/**
	 * Likes or unlikes a topic optimistically. The count and flag change at once and the adapter
	 * redraws before the server replies. A successful reply with status 1 writes the topic to the
	 * cache table for its list, and a failed request restores the previous values.
	 */
	private void clickTotalLoved(final int type, final OrmTopic topic) {
		// Stops early when the network is off or nobody is logged in; in those cases no state is
		// changed.
		if(!NetUtil.isNetworkEnable(mActivity)){
			MRadarUtil.show(mActivity, R.string.connect_error);
			return;
		}
		if(TextUtils.isEmpty(MRadar.Login.UID)){
			ActivityLogin.toActivity(mActivity);
			return;
		}
		Logger.e(TAG, "onTotalLovedClicked fid = " + topic.getTopicID());
		RequestParams urlParams = new RequestParams();
		urlParams.put("token", MRadar.Login.TOKEN);
		urlParams.put("type", "feed");
		urlParams.put("obj_id", String.valueOf(topic.getTopicID()));
		RequestParams postParams = new RequestParams();
		postParams.put("uid", MRadar.Login.UID);
		// The current flag decides the endpoint: a loved topic goes to uncollect with the count
		// lowered by one, otherwise to collect with the count raised by one.
		if (topic.isLoved()) {
			topic.setTotalLoved(topic.getTotalLoved()-1);
			topic.setLoved(false);
			MRadarRestClient.post("https://music.songapp.example/apptest/v2.php/sns/user/uncollect", urlParams, postParams,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {

							Logger.e(TAG, "onSuccess = " + response.toString());
							// Status 0 is handed to the login check with the whole response;
							// status 1 persists the changed topic. Other statuses leave the
							// optimistic change in place.
							int status = response.optInt("status");
							if(status == 0){
								MRadarUtil.LoginUtil.checkLogin(mActivity, response);
							} else if(status == 1){
								try {
									// The cast matches the list the topic came from: hot rows are
									// OrmTopicSquare and new rows are OrmTopicFollow.
									if (type == TYPE_SQUARE_HOT) {
										mSocialHelperAware.getHelper(MRadar.Login.UID)
												.getDaoTopicSquare()
												.update((OrmTopicSquare) topic);
									} else if (type == TYPE_SQUARE_NEW) {
										mSocialHelperAware.getHelper(MRadar.Login.UID)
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
								String responseString, java.lang.Throwable throwable) {
							Logger.e(TAG, "onFailure statusCode = " + statusCode);
							MRadarUtil.show(mActivity, R.string.dofail);
							// Undoes the decrement made before the unlike request. For example, 12
							// loved becomes 11 and is restored to 12 with the loved flag set
							// again.
							topic.setTotalLoved(topic.getTotalLoved()+1);
							topic.setLoved(true);
							(type == TYPE_SQUARE_HOT ? mSquareAdaptor_hot : mSquareAdaptor_new).notifyDataSetChanged();
						};

						@Override
						public void onFinish() {
							super.onFinish();
						}
					});
		} else {
			topic.setTotalLoved(topic.getTotalLoved()+1);
			topic.setLoved(true);
			MRadarRestClient.post("https://music.songapp.example/apptest/v2.php/sns/user/collect", urlParams, postParams,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {

							Logger.e(TAG, "onSuccess = " + response.toString());
							int status = response.optInt("status");
							if(status == 0){
								MRadarUtil.LoginUtil.checkLogin(mActivity, response);
							} else if(status == 1){
								try {
									if (type == TYPE_SQUARE_HOT) {
										mSocialHelperAware.getHelper(MRadar.Login.UID)
												.getDaoTopicSquare()
												.update((OrmTopicSquare) topic);
									} else if (type == TYPE_SQUARE_NEW) {
										mSocialHelperAware.getHelper(MRadar.Login.UID)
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
								String responseString, java.lang.Throwable throwable) {
							Logger.e(TAG, "onFailure statusCode = " + statusCode);
							topic.setTotalLoved(topic.getTotalLoved()-1);
							topic.setLoved(false);
							(type == TYPE_SQUARE_HOT ? mSquareAdaptor_hot : mSquareAdaptor_new).notifyDataSetChanged();
						};

						@Override
						public void onFinish() {
							super.onFinish();
						}
					});
		}
		// Runs right after the request is sent, so the optimistic change appears without waiting
		// for the reply.
		if (type == TYPE_SQUARE_HOT) {
			mSquareAdaptor_hot.notifyDataSetChanged();
		} else if (type == TYPE_SQUARE_NEW) {
			mSquareAdaptor_new.notifyDataSetChanged();
		}
	}

	private void clickTotalComments(OrmTopic topic, int position,int resultCode) {
		
		// Passes the topic ID as the feed object ID; the detail screen is opened without a request
		// code.
		toCommentSong(String.valueOf(topic.getTopicID()), "feed", resultCode, position);
	}
	private boolean isPause = false;
	
	/**
	 * Starts or pauses playback of a topic. If the player is playing a track from this same topic,
	 * it is paused. Otherwise the topic becomes mCurPlayingTopicID and is added to the playlist
	 * and played. Player service exceptions are caught and only logged.
	 */
	private void clickArtwork(final int type, OrmTopic topic, int position) {
		// When isCH is false, the floating controller is shown as soon as a topic's artwork is
		// tapped.
		if(!MRadarUtil.isCH(mActivity)){
			if (!MRadarUtil.isCH(mActivity)) {
				mIvFloatingController.setVisibility(View.VISIBLE);
			}
		}
		
		
		try {
			if (AppMRadar.getInstance().getIPlayerService().isPlaying()) {
				 MusicTrack curTrack = AppMRadar.getInstance().getIPlayerService().getPlaylist().getSelectedTrack();
				 if(curTrack.getTopicID().equals(topic.getTopicID())){
					 AppMRadar.getInstance().getIPlayerService().pause();
				 }else{
						mCurPlayingTopicID = topic.getTopicID();
						MRadarUtil.addPlayListAndPlay(getActivity(), topic,true);
				 }
				
			}else{
				mCurPlayingTopicID = topic.getTopicID();
				MRadarUtil.addPlayListAndPlay(getActivity(), topic,true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	private void clickFollow(final int type, final OrmTopic topic) {
		// The dialog is shown before the request and dismissed from onSuccess, onFailure and
		// onFinish. Dismissing an already closed dialog does nothing, so repeated calls are
		// harmless.
		progress.show();
		RequestParams urlParams = new RequestParams();
		urlParams.put("token", MRadar.Login.TOKEN);
		RequestParams postParams = new RequestParams();
		postParams.put("uid", MRadar.Login.UID);
		postParams.put("obj_uid", String.valueOf(topic.getUserID()));

		// The topic's current follow flag picks the endpoint. On status 1, updateSquareFollowed
		// applies the new state to every topic by the same author in that list.
		if(topic.isFollowed()){
			MRadarRestClient.post("https://music.songapp.example/apptest/v2.php/sns/user/unfollow",
					urlParams, postParams, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
							Logger.e(TAG, "onSuccess = " + response.toString());
							progress.dismiss();
							int status = response.optInt("status");
							if(status == 0){
								MRadarUtil.LoginUtil.checkLogin(mActivity, response);
							}else if(status == 1){
								updateSquareFollowed(type,false,topic.getUserID());
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, java.lang.Throwable throwable) {
							Logger.e(TAG, "onFailure statusCode = " + statusCode);
							MRadarUtil.show(mActivity, R.string.dofail);
							progress.dismiss();
						};
						@Override
						public void onFinish() {
							super.onFinish();
							progress.dismiss();
						}
					});
		}else{
			MRadarRestClient.post("https://music.songapp.example/apptest/v2.php/sns/user/follow",
					urlParams, postParams, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							Logger.e(TAG, "onSuccess = " + response.toString());
							progress.dismiss();
							int status = response.optInt("status");
							if(status == 0){
								MRadarUtil.LoginUtil.checkLogin(mActivity, response);
							}else if(status == 1){
								updateSquareFollowed(type, true,topic.getUserID());
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, java.lang.Throwable throwable) {
							Logger.e(TAG, "onFailure statusCode = " + statusCode);
							MRadarUtil.show(mActivity, R.string.dofail);
							progress.dismiss();
						};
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
			case R.id.floating_controller:
				try{
					if(AppMRadar.getInstance().getIPlayerService().isPlaying()){
						
						MusicTrack curTrack = AppMRadar.getInstance().getIPlayerService().getPlaylist().getSelectedTrack();
						// The controller pauses only when the playing track came from the topic
						// this screen started, so music started elsewhere is left alone.
						if(curTrack.getTopicID().equals(mCurPlayingTopicID)){
							AppMRadar.getInstance().getIPlayerService().pause();
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.to_help:
				MobclickAgent.onEvent(mActivity, "help_text");
				ActivityTextHelp.toActivity(mActivity,"");
				break;
			case R.id.tv_claim_day:
				// The title labels double as page buttons: day and hot select page 0, all and new
				// select page 1, matching the page arrays built in the init methods.
				mViewPager_claim.setCurrentItem(0);
				break;
			case R.id.tv_claim_all:
				mViewPager_claim.setCurrentItem(1);
				break;
			case R.id.tv_share_hot:
				mViewPager_plaza.setCurrentItem(0);
				break;
			case R.id.tv_share_new:
				mViewPager_plaza.setCurrentItem(1);
				break;
		}
	}

	/**
	 * Serves a fixed array of prebuilt page views. Each view is its own key object, so
	 * isViewFromObject is an identity check, and a removed page can be added back unchanged later.
	 */
	class PlazaViewPagerAdapter extends PagerAdapter {

		private View[] mPages;

		public PlazaViewPagerAdapter(View[] pages) {
			this.mPages = pages;
		}
		
		@Override
		public int getCount() {
			return mPages.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; the view stays in mPages, so instantiateItem can add the
			// same instance back.
			container.removeView(mPages[position]);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mPages[position]);
			return mPages[position];
		}

	}

	/**
	 * Fetches the two topic categories for the device's country. When exactly two valid entries
	 * arrive, they replace mOrmAgrs and the cached agr table. On failure, the cached or default
	 * categories stay in use.
	 */
	private void getAgrData(){
		RequestParams params = new RequestParams();
		params.add("lang", MRadarUtil.getCountry(mActivity));
		MRadarRestClient.get("http://music.songapp.example/apptest/v2.php/sns/square/get_agr", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONArray response) {
						super.onSuccess(statusCode, headers, response);
						List<OrmAgr> list = new ArrayList<OrmAgr>();
						for (int i = 0; i < response.length(); i++) {
							OrmAgr agr = new OrmAgr();
							// Each element is parsed in its own try, so a malformed entry is
							// skipped rather than aborting the loop. Only entries with both
							// agr_name and agr_num are kept.
							try {
								JSONObject obj = response.getJSONObject(i);
								agr.setAgr_name(obj.getString("agr_name"));
								agr.setAgr_num(obj.getInt("agr_num"));
								list.add(agr);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Requiring exactly two preserves the index 0 and index 1 layout the rest
						// of the class expects. A reply with one or three valid entries is
						// ignored.
						if(list.size() == 2){
							mOrmAgrs.clear();
							mOrmAgrs.addAll(list);
							// The table is cleared before the batch save, so the cache ends up
							// holding only the two new categories.
							try {
								mSocialHelperAware.getHelper(MRadar.Login.UID)
										.clearTable(OrmAgr.class);
								mSocialHelperAware.getHelper(
										MRadar.Login.UID)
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
	
	/**
	 * Type 0 selects the hot list and any other value the new list. Only the chosen list and its
	 * cache table are updated, even if the same author also appears in the other list.
	 */
	private void updateSquareFollowed(int type,boolean isFollowed,String obj_uid){
		List<OrmTopic> mSquareTopics = type == 0?mSquareTopics_hot:mSquareTopics_new;
		
		// Every topic by obj_uid is changed. For example, an author with three rows on the hot
		// page has all three flipped, and each row is written back with the cast that matches its
		// table.
		for (OrmTopic topic : mSquareTopics) {
			OrmTopic sqaure = topic;
			if(sqaure.getUserID().equals(obj_uid)){
				sqaure.setFollowed(isFollowed);
				try {
					if (type == 0) {
						mSocialHelperAware.getHelper(MRadar.Login.UID).getDaoTopicSquare().update((OrmTopicSquare) sqaure);
					} else {
						mSocialHelperAware.getHelper(MRadar.Login.UID).getDaoTopicFollow().update((OrmTopicFollow) sqaure);
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		
		TopicListAdaptor adaptor = type == 0?mSquareAdaptor_hot:mSquareAdaptor_new;
		adaptor.notifyDataSetChanged();
	}


	@Override
	public void onPageScrollStateChanged(int state) {
		// State 1 is ViewPager.SCROLL_STATE_DRAGGING. When a swipe starts, the scroll observer of
		// the visible section (plaza on tab 0, claims on any other tab) is flushed.
		if (state == 1) {
			if (mSwitcher.getCurrentTabIndex() == 0) {
				mScrollListener_plaza.flush();
			} else {
				mScrollListener_claim.flush();
			}
			Logger.e(TAG, "onPageScrollStateChanged");
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Shifts the title strip by half the swipe offset. For example, an offset of 400 pixels
		// gives scrollTo(-200, 0), which moves the strip content 200 pixels to the right. Offsets
		// of 0 or 1 pixel are ignored.
		if(positionOffsetPixels > 1){
			switch (mSwitcher.getCurrentTabIndex()) {
			case 0:
				linear_share_title.scrollTo(-positionOffsetPixels/2, 0);
				break;
			default:
				linear_claim_title.scrollTo(-positionOffsetPixels/2, 0);
				break;
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Highlights the label of the selected page, then refreshes that page if its stored time
		// says it is due or it has no rows. Tab 0 means the plaza pager, and any other tab index
		// means the claim pager.
		switch (mSwitcher.getCurrentTabIndex()) {
		case 0:
			if(position == 0){
				tv_share_new.setTextColor(getResources().getColor(R.color.plaza_help_nor));
				tv_share_hot.setTextColor(getResources().getColor(R.color.plaza_help_pre));
				if(MRadarUtil.isRefresh(mActivity,
						"plaza_square_hot_lasttime")
						|| mSquareTopics_hot.size() == 0){
					mSquareView_hot.Refresh();
				}
			}else if(position == 1){
				tv_share_new.setTextColor(getResources().getColor(R.color.plaza_help_pre));
				tv_share_hot.setTextColor(getResources().getColor(R.color.plaza_help_nor));
				// On page 1 the strip is pinned at half the screen width. For example, a
				// 1080-pixel screen gives scrollTo(-540, 0).
				int widthPixels = MRadarUtil.getWidth(mActivity);
				linear_share_title.scrollTo(-widthPixels/2, 0);
				if (MRadarUtil.isRefresh(mActivity,
						"plaza_square_new_lasttime")
						|| mSquareTopics_new.size() == 0) {
					mSquareView_new.Refresh();
				}
			}
			break;
		default:
			if(position == 0){
				tv_claim_all.setTextColor(getResources().getColor(R.color.plaza_help_nor));
				tv_claim_day.setTextColor(getResources().getColor(R.color.plaza_help_pre));
				if(MRadarUtil.isRefresh(mActivity,
						"plaza_claim_day_lasttime")
						|| mClaimDays.size() == 0){
					mClaimDayView.Refresh();
				}
			}else if(position == 1){
				tv_claim_all.setTextColor(getResources().getColor(R.color.plaza_help_pre));
				tv_claim_day.setTextColor(getResources().getColor(R.color.plaza_help_nor));
				int widthPixels = MRadarUtil.getWidth(mActivity);
				linear_claim_title.scrollTo(-widthPixels/2, 0);
				if (MRadarUtil.isRefresh(mActivity,
						"plaza_claim_all_lasttime")
						|| mClaimAlls.size() == 0) {
					mClaimAllView.Refresh();
				}
			}
			break;
		}
	}

	
	/**
	 * When the started track belongs to mCurPlayingTopicID, either the floating controller is
	 * shown (isCH false) or, while the fragment is visible, the float window. Both topic adapters
	 * are redrawn in every case so their play state updates.
	 */
	@Override
	public void onTrackStart(final MusicTrack track) {
		if(track.getTopicID().equals(mCurPlayingTopicID)){
			if(!MRadarUtil.isCH(mActivity)){
				mIvFloatingController.setVisibility(View.VISIBLE);
			}else if(!isPause){
				AppMRadar.getInstance().showFloatWindow(MRadarUtil.getBelletoMusicTrack(track));
			}
		}	
		mSquareAdaptor_hot.notifyDataSetChanged();
		mSquareAdaptor_new.notifyDataSetChanged();
	}
	@Override
	public void onTrackPause(final MusicTrack track) {
		// The view changes are posted to the activity's UI thread before they run.
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if(track.getTopicID().equals(mCurPlayingTopicID)){
					mIvFloatingController.setVisibility(View.INVISIBLE);
				}
				mSquareAdaptor_hot.notifyDataSetChanged();
				mSquareAdaptor_new.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onTrackStop(MusicTrack track) {
		// A stop can report a null track; the null check guards the topic ID comparison.
		if(track != null && track.getTopicID().equals(mCurPlayingTopicID)){
			mIvFloatingController.setVisibility(View.INVISIBLE);
		}
		mSquareAdaptor_hot.notifyDataSetChanged();
		mSquareAdaptor_new.notifyDataSetChanged();
	}

	@Override
	public void onTrackResume(MusicTrack track) {
		if(track.getTopicID().equals(mCurPlayingTopicID)){
			if(!MRadarUtil.isCH(mActivity)){
				mIvFloatingController.setVisibility(View.VISIBLE);
			}else if(!isPause){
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
	public boolean onTrackError(int errorCode, MusicTrack track) {
		// Clears play state in both lists and hides the controller, then chooses a message: codes
		// 0 and 2 share the network message, 6 the no-song message, and all others the unknown
		// one.
		mSquareAdaptor_hot.notifyDataSetChanged();
		mSquareAdaptor_new.notifyDataSetChanged();
		mIvFloatingController.setVisibility(View.INVISIBLE);
		switch (errorCode) {
		case 0:
		case 2:
			MRadarUtil.show(getActivity(), R.string.trackerror_network);
			break;
		case 6:
			MRadarUtil.show(getActivity(), R.string.trackerror_nosong);
			break;

		default:
			MRadarUtil.show(getActivity(), R.string.trackerror_unknown);
			break;
		}
		// Returns true to the player engine for every error code.
		return true;
	}

	@Override
	public void onTrackPreparing(MusicTrack track) {
		
	}

	@Override
	public void onTrackPrepared(MusicTrack track) {
		// Reports the listen to the count service for every prepared track, whichever screen
		// started it. The local listen counters are bumped only while isFollow is false.
		MRadarUtil.CountUtil.sendCountUpdata("listen", track.getTopicID()+"");
		if(!isFollow){
			// Both lists are searched, because the same topic ID can appear on both pages. The
			// first match in each list gets one more listen, e.g. 41 becomes 42. This change is
			// not written to the cache.
			for (OrmTopic toppic : mSquareTopics_hot) {
				if(toppic.getTopicID().equals(mCurPlayingTopicID)){
					toppic.setTotalListened(toppic.getTotalListened()+1);
					break;
				}
			}
			for (OrmTopic toppic : mSquareTopics_new) {
				if(toppic.getTopicID().equals(mCurPlayingTopicID)){
					toppic.setTotalListened(toppic.getTotalListened()+1);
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
	
	/**
	 * Dispatches the pull-to-refresh of any of the five lists by comparing identity with the
	 * stored views. Each branch must end the view's refresh state on every path.
	 */
	@Override
	public void onRefresh(final RefreshableView view) {
		
		// Without a network no request is made; the refresh ends with false so the view stops its
		// spinner.
		if (!NetUtil.isNetworkEnable(mActivity)) {
			MRadarUtil.show(mActivity, R.string.connect_error);
			view.finishRefreshing(false);
			return;
		}
		if (view == mSquareView_hot || view == mSquareView_new) {
			RequestParams urlParams = new RequestParams();
			urlParams.put("token", MRadar.Login.TOKEN);
			// Requests 10 topics; the category filter is added only when at least two categories
			// are held.
			urlParams.put("count", "10");
			// The adapter and list are chosen once and captured, so the reply updates the page
			// that was pulled even if the user has switched pages since.
			final TopicListAdaptor mSquareAdaptor = view == mSquareView_hot?mSquareAdaptor_hot: mSquareAdaptor_new;
			final List<OrmTopic> mSquareTopics = view == mSquareView_hot?mSquareTopics_hot: mSquareTopics_new;
			if(mOrmAgrs.size() > 1){
				// the hot list uses the second category, the new list the first
				int agrIndex = view == mSquareView_hot?1:0;
				urlParams.put("agr_num",String.valueOf(mOrmAgrs.get(agrIndex).getAgr_num()));
			}
			RequestParams postParams = new RequestParams();
			postParams.put("uid", MRadar.Login.UID);
			MRadarRestClient.post("https://music.songapp.example/apptest/v2.php/sns/square/getlist",
					urlParams, postParams, new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							
							int status = response.optInt("status");
							if(status == 0){
								MRadarUtil.LoginUtil.checkLogin(mActivity, response);
							}else if(status == 1){
								JSONArray array;
								try {
									array = response.getJSONArray("data");
									try {
										if (view == mSquareView_hot) {
											// The reply's data array is parsed into the
											// table-specific class, then the cache table is
											// cleared, the batch is saved, and the displayed list
											// is replaced in place.
											List<OrmTopicSquare> list = TopicUtil.parseAndSaveTopicJSON(
														array,
														OrmTopicSquare.class);
											mSocialHelperAware.getHelper(
													MRadar.Login.UID)
													.clearTable(
															OrmTopicSquare.class);
											mSocialHelperAware
													.getHelper(
															MRadar.Login.UID)
													.saveSquareTopicsInBatchTasks(
															list);
												mSquareTopics.clear();
												mSquareTopics.addAll(list);
										} else {
											List<OrmTopicFollow> list = TopicUtil.parseAndSaveTopicJSON(
														array,
														OrmTopicFollow.class);
											mSocialHelperAware.getHelper(
														MRadar.Login.UID)
														.clearTable(OrmTopicFollow.class);
											mSocialHelperAware
														.getHelper(
																MRadar.Login.UID)
														.saveFollowTopicsInBatchTasks(
																list);
												mSquareTopics.clear();
												mSquareTopics.addAll(list);
										}
									}catch (Exception e) {
										e.printStackTrace();
										view.finishRefreshing(false);
										return;
									}
									
									mSquareAdaptor.notifyDataSetChanged();
									view.finishRefreshing(true,false);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							view.finishRefreshing(false);
						}

						// An array-shaped reply is ignored for topics and does not end the refresh
						// from this method.
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONArray response) {
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, java.lang.Throwable throwable) {
							Logger.e(TAG, "onFailure statusCode = " + statusCode);
							
							view.finishRefreshing(false);
							Toast.makeText(mActivity,
									mActivity.getString(R.string.loadfail),
									Toast.LENGTH_SHORT).show();
						};

						@Override
						public void onFailure(int statusCode, Header[] headers,
								java.lang.Throwable throwable,
								JSONObject errorResponse) {
							Logger.e(TAG, "onFailure statusCode = " + statusCode);
							view.finishRefreshing(false);
							Toast.makeText(mActivity,
									mActivity.getString(R.string.loadfail),
									Toast.LENGTH_SHORT).show();
						}
					});
		} else if (view == mHelpView) {
			// Help requests use type "all" with obj_uid "0".
			RequestParams urlParams = new RequestParams();
			urlParams.put("token", MRadar.Login.TOKEN);
			urlParams.put("type", "all");
			urlParams.put("obj_uid", "0");
			RequestParams postParams = new RequestParams();
			postParams.put("uid", MRadar.Login.UID);
			MRadarRestClient.post("https://music.songapp.example/apptest/v2.php/sns/ask/get",
					urlParams, postParams, new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							Logger.e(TAG, "onSuccess = " + response.toString());
							int status = response.optInt("status");
							if(status == 0){
								MRadarUtil.LoginUtil.checkLogin(mActivity, response);
							}
							// The reply is parsed whatever its status, after the login check for
							// status 0. mHelps is cleared before the size check, so an empty reply
							// leaves the tab empty and shows the no-info message.
							List<OrmUserHelp> list = TopicUtil
									.parseAndSaveUserHelpJson(response);
							mHelps.clear();
							if (list.size() > 0) {
								mHelps.addAll(list);
								
								try {
									mSocialHelperAware.getHelper(
											MRadar.Login.UID)
											.clearTable(OrmUserHelp.class);
									mSocialHelperAware.getHelper(
											MRadar.Login.UID).saveHelpInBatchTasks(
											list);
								} catch (Exception e) {
									e.printStackTrace();
								}
								mHelpAdapter.notifyDataSetChanged();
							} else {
								MRadarUtil.show(mActivity, R.string.noinfo);
							}
							mHelpView.finishRefreshing(true,false);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONArray response) {
							Logger.e(TAG, "onSuccess = " + response.toString());
							// An array-shaped reply for the help list is only logged, and the
							// refresh ends with false.
							mHelpView.finishRefreshing(false);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, java.lang.Throwable throwable) {
							Logger.e(TAG, responseString + "onFailure statusCode = "
									+ statusCode);
							mHelpView.finishRefreshing(false);
							Toast.makeText(mActivity,
									mActivity.getString(R.string.loadfail),
									Toast.LENGTH_SHORT).show();
						};

						@Override
						public void onFailure(int statusCode, Header[] headers,
								java.lang.Throwable throwable,
								JSONObject errorResponse) {
							mHelpView.finishRefreshing(false);
							Toast.makeText(mActivity,
									mActivity.getString(R.string.loadfail),
									Toast.LENGTH_SHORT).show();
						}
					});
		}else if(view == mClaimDayView || view == mClaimAllView){
			RequestParams params = new RequestParams();
			// The range is "all" for the all-time view and "today" for the day view, which also
			// sends the current time in whole seconds. For example, 1500000000123 ms gives
			// "1500000000".
			params.put("range", view == mClaimAllView?"all":"today");
			if(view == mClaimDayView){
				Logger.e(TAG, "//////"+TopicUtil.Unix2LocalStamp2(getActivity(), System.currentTimeMillis()));
				params.put("ts", (System.currentTimeMillis()/1000)+"");
			}
			MRadarRestClient.get("https://app.songapp.example/v4/rank/discover", params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							// The claim lists are swapped in memory and the adapter notified
							// before the cache is rewritten, so a cache error only loses the
							// cached copy.
							if(view == mClaimAllView){
								List<OrmClaimAll> list = OrmClaim.parseJsonClaimList(response, OrmClaimAll.class);
								mClaimAlls.clear();
								mClaimAlls.addAll(list);
								mAdapterClaimAll.notifyDataSetChanged();
								try {
									mSocialHelperAware.getHelper(MRadar.Login.UID).clearTable(OrmClaimAll.class);
									mSocialHelperAware.getHelper(MRadar.Login.UID).saveClaimAllInBatchTasks(list);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}else{
								List<OrmClaimDay> list = OrmClaim.parseJsonClaimList(response, OrmClaimDay.class);
								mClaimDays.clear();
								mClaimDays.addAll(list);
								mAdapterClaimDay.notifyDataSetChanged();
								try {
									mSocialHelperAware.getHelper(MRadar.Login.UID).clearTable(OrmClaimDay.class);
									mSocialHelperAware.getHelper(MRadar.Login.UID).saveClaimDayInBatchTasks(list);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							view.finishRefreshing(true);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers, responseString, throwable);
							MRadarUtil.show(getActivity(),R.string.dofail);
						}

						@Override
						public void onFinish() {
							super.onFinish();
							// Runs after the reply is handled, whether it succeeded or failed,
							// ending the refresh state with false.
							view.finishRefreshing(false);
						}
					});
		}
	}

	/**
	 * Appends the next page to whichever list reached its end. Topic and help lists page by the
	 * last item's ID, and claim lists by the count already held. A page shorter than 10 tells the
	 * view there is nothing more.
	 */
	@Override
	public void onLoadMore(final RefreshableView view) {
		
		if (view == mSquareView_new||view == mSquareView_hot) {
			RequestParams urlParams = new RequestParams();
			urlParams.put("token", MRadar.Login.TOKEN);
			urlParams.put("count", "10");
			final TopicListAdaptor mSquareAdaptor = view == mSquareView_hot?mSquareAdaptor_hot: mSquareAdaptor_new;
			final List<OrmTopic> mSquareTopics = view == mSquareView_hot?mSquareTopics_hot: mSquareTopics_new;
			// The last topic's ID is the paging cursor, and the device's country is sent as lang
			// on this call too.
			urlParams.put("max_id",String.valueOf(mSquareTopics.get(mSquareTopics.size() - 1).getTopicID()));
			urlParams.put("lang", MRadarUtil.getCountry(getActivity()));
			if(mOrmAgrs.size() > 1){
				int agrIndex = view == mSquareView_hot?1:0;
				urlParams.put("agr_num",String.valueOf(mOrmAgrs.get(agrIndex).getAgr_num()));
			}
			RequestParams postParams = new RequestParams();
			postParams.put("uid", MRadar.Login.UID);
			MRadarRestClient.post("https://music.songapp.example/apptest/v2.php/sns/square/getlist",
					urlParams, postParams, new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							JSONArray array;
							try {
								array = response.getJSONArray("data");
								if (view == mSquareView_hot) {
									List<OrmTopicSquare> list = TopicUtil.parseAndSaveTopicJSON(
													array, OrmTopicSquare.class);
									mSocialHelperAware
												.getHelper(MRadar.Login.UID)
												.saveSquareTopicsInBatchTasks(
														list);
										// The new rows are appended to the list and the cache
										// without clearing either.
										mSquareTopics.addAll(list);
									// For example, a page of 7 topics passes true (no more to
									// load), and a full page of 10 passes false.
									view.finishLoadMore(list.size()<10);
								} else {
									List<OrmTopicFollow> list = TopicUtil.parseAndSaveTopicJSON(
													array, OrmTopicFollow.class);
									mSocialHelperAware
											.getHelper(MRadar.Login.UID)
											.saveFollowTopicsInBatchTasks(list);
										mSquareTopics.addAll(list);
									view.finishLoadMore(list.size()<10);
								}
								
								mSquareAdaptor.notifyDataSetChanged();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
						}

						@Override
						public void onFinish() {
							super.onFinish();
							view.finishLoadMore();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, java.lang.Throwable throwable) {
							view.finishLoadMore();
							Toast.makeText(mActivity,
									mActivity.getString(R.string.loadfail),
									Toast.LENGTH_SHORT).show();
						};

						@Override
						public void onFailure(int statusCode, Header[] headers,
								java.lang.Throwable throwable,
								JSONObject errorResponse) {
							Logger.e(TAG, "onFailure statusCode = " + statusCode);
							view.finishLoadMore();
							Toast.makeText(mActivity,
									mActivity.getString(R.string.loadfail),
									Toast.LENGTH_SHORT).show();
						}
					});
			
		} else if (view == mHelpView) {
			RequestParams urlParams = new RequestParams();
			urlParams.put("token", MRadar.Login.TOKEN);
			// The cursor is the aid of the last help request held.
			urlParams.put("max_id",
					mHelps.get(mHelps.size() - 1).getAid());
			urlParams.put("type", "all");
			urlParams.put("obj_uid", "0");
			RequestParams postParams = new RequestParams();
			postParams.put("uid", MRadar.Login.UID);
			MRadarRestClient.post("https://music.songapp.example/apptest/v2.php/sns/ask/get",
					urlParams, postParams, new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							List<OrmUserHelp> list = TopicUtil
									.parseAndSaveUserHelpJson(response);
							
							// An empty page shows the no-info message and still finishes loading
							// with true, since 0 is below 10.
							if (list.size() > 0) {
								mHelps.addAll(list);
								
								try {
									mSocialHelperAware.getHelper(
											MRadar.Login.UID).saveHelpInBatchTasks(
											list);
								} catch (Exception e) {
									e.printStackTrace();
								}
								mHelpAdapter.notifyDataSetChanged();
							} else {
								MRadarUtil.show(mActivity, R.string.noinfo);
							}
							mHelpView.finishLoadMore((list.size()<10));
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONArray response) {
							
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, java.lang.Throwable throwable) {
							Logger.e(TAG, "onFailure statusCode = " + statusCode);
							mHelpView.finishLoadMore();
							Toast.makeText(mActivity,
									mActivity.getString(R.string.loadfail),
									Toast.LENGTH_SHORT).show();
						}
					});
		}else if(view == mClaimAllView || view == mClaimDayView){
			RequestParams params = new RequestParams();
			params.put("range", view == mClaimAllView?"all":"today");
			params.put("limit", "10");
			// The offset is the number of rows already held, e.g. 20 rows gives start "20" with
			// limit 10. The day view again sends the current time in seconds.
			params.put("start", view == mClaimAllView?mClaimAlls.size()+"":mClaimDays.size()+"");
			if(view == mClaimDayView)params.put("ts", (System.currentTimeMillis()/1000)+"");
			MRadarRestClient.get("https://app.songapp.example/v4/rank/discover", params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							if(view == mClaimAllView){
								List<OrmClaimAll> list = OrmClaim.parseJsonClaimList(response, OrmClaimAll.class);
								mClaimAlls.addAll(list);
								mAdapterClaimAll.notifyDataSetChanged();
								try {
									mSocialHelperAware.getHelper(MRadar.Login.UID).saveClaimAllInBatchTasks(list);
								} catch (Exception e) {
									e.printStackTrace();
								}
								view.finishLoadMore(list.size()<10);
							}else{
								List<OrmClaimDay> list = OrmClaim.parseJsonClaimList(response, OrmClaimDay.class);
								mClaimDays.addAll(list);
								mAdapterClaimDay.notifyDataSetChanged();
								try {
									mSocialHelperAware.getHelper(MRadar.Login.UID).saveClaimDayInBatchTasks(list);
								} catch (Exception e) {
									e.printStackTrace();
								}
								view.finishLoadMore(list.size()<10);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers, responseString, throwable);
							MRadarUtil.show(getActivity(),R.string.dofail);
						}

						@Override
						public void onFinish() {
							super.onFinish();
							view.finishLoadMore();
						}
					});
		}
	}
	
	/**
	 * Maps each view to its stored refresh-time key; a view that matches none of the five returns
	 * 0.
	 */
	@Override
	public long getLastUpdateTime(RefreshableView view) {
		long lastUpdateTime = 0;
		if(view == mSquareView_hot){
			lastUpdateTime = MRadarUtil.getRefreshLastTime(mActivity,"plaza_square_hot_lasttime");
		}else if(view == mSquareView_new){
			lastUpdateTime = MRadarUtil.getRefreshLastTime(mActivity,"plaza_square_new_lasttime");
		}else if(view == mHelpView){
			lastUpdateTime = MRadarUtil.getRefreshLastTime(mActivity,"plaza_help_lasttime");
		}else if(view == mClaimAllView){
			lastUpdateTime = MRadarUtil.getRefreshLastTime(mActivity,"plaza_claim_all_lasttime");
		}else if(view == mClaimDayView){
			lastUpdateTime = MRadarUtil.getRefreshLastTime(mActivity,"plaza_claim_day_lasttime");
		}
		return lastUpdateTime;
	}

	@Override
	public void setLastUpdateTime(RefreshableView view, long time) {
		if(view == mSquareView_hot){
			MRadarUtil.saveRefreshLastTime(mActivity,time,"plaza_square_hot_lasttime");
		}else if(view == mSquareView_new){
			MRadarUtil.saveRefreshLastTime(mActivity,time,"plaza_square_new_lasttime");
		}else if(view == mHelpView){
			// For the help list, 0 is stored instead of the given time when no help entries are
			// held.
			if(mHelps.size() > 0)MRadarUtil.saveRefreshLastTime(mActivity,time,"plaza_help_lasttime");
			else MRadarUtil.saveRefreshLastTime(mActivity,0,"plaza_help_lasttime");
		}else if(view == mClaimAllView){
			MRadarUtil.saveRefreshLastTime(mActivity,time,"plaza_claim_all_lasttime");
		}else if(view == mClaimDayView){
			MRadarUtil.saveRefreshLastTime(mActivity,time,"plaza_claim_day_lasttime");
		}
	}

	/**
	 * Handles the share screen's reply. Request code 1000 with result code 1001 or 1002 adds a
	 * share, and 1003 or 1004 adds a comment, to the hot or new row at the returned position. A
	 * missing "position" extra gives -1, and then nothing is changed.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.e(TAG, "requestCode:"+requestCode+"///resultCode"+resultCode);
		if(data != null){
			int position = data.getIntExtra("position", -1);
			if(position != -1){
				if(requestCode == 1000){
					switch (resultCode) {
					case 1001:
						mSquareTopics_hot.get(position).setTotalShared((mSquareTopics_hot.get(position)).getTotalShared()+1);
						mSquareAdaptor_hot.notifyDataSetChanged();
						break;
					case 1002:
						mSquareTopics_new.get(position).setTotalShared((mSquareTopics_new.get(position)).getTotalShared()+1);
						mSquareAdaptor_new.notifyDataSetChanged();
						break;
					case 1003:
						mSquareTopics_hot.get(position).setTotalComments((mSquareTopics_hot.get(position)).getTotalComments()+1);
						mSquareAdaptor_hot.notifyDataSetChanged();
						break;
					case 1004:
						mSquareTopics_new.get(position).setTotalComments((mSquareTopics_new.get(position)).getTotalComments()+1);
						mSquareAdaptor_new.notifyDataSetChanged();
						break;
					}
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
	public void refreshAgain() {
		// Refreshes the list currently in view: the current page of the plaza or claim pager, or
		// the help list on tab 2. The pager lists are refreshed only when their status is 3; the
		// help list is refreshed whatever its status.
		switch (mSwitcher.getCurrentTabIndex()) {
		case 0:
			switch (mViewPager_plaza.getCurrentItem()) {
			case 0:
				if(mSquareView_hot.getStatus() == 3)mSquareView_hot.Refresh();
				break;
			case 1:
				if(mSquareView_new.getStatus() == 3)mSquareView_new.Refresh();
				break;
			}
			break;

		case 1:
			switch (mViewPager_claim.getCurrentItem()) {
			case 0:
				if(mClaimDayView.getStatus() == 3)mClaimDayView.Refresh();
				break;
			case 1:
				if(mClaimAllView.getStatus() == 3){
					// Only the all-time claim list is scrolled back to its first row before
					// refreshing.
					mClaimAllView.getListView().setSelection(0);
					mClaimAllView.Refresh();
				}
				break;
			}
			break;
		case 2:
			mHelpView.Refresh();
			break;
		}
	}


	@Override
	public void widgetRecord() {
		
	}


	@Override
	public void guide(String type) {
		// The "guide_plaza" guide moves the plaza pager to page 1, the new page; other guide types
		// do nothing here.
		if(type.equals("guide_plaza")){
			mViewPager_plaza.setCurrentItem(1);
		}
	}


	/**
	 * The voice clip callbacks below update the help adapter's playing mark only after helpPlay
	 * has stored a row holder.
	 */
	@Override
	public void onThreadStart() {
		Logger.e(TAG, "onThreadStart");
		// A starting thread marks the stored row as playing; completion clears that row's mark.
		if(viewholder!=null){
			mHelpAdapter.setPlaying(viewholder.position,true);
		}
	}


	@Override
	public void onThreadComplete() {
		Logger.e(TAG, "onThreadComplete");
		if(viewholder!=null){
			mHelpAdapter.setPlaying(viewholder.position,false);
		}
	}


	@Override
	public void onThreadError(String string) {
		// Thread and player errors show the load failure message and pass -1 to setPlaying.
		Logger.e(TAG, "onThreadError"+string);
		MRadarUtil.show(mActivity, R.string.loadfail);
		if(viewholder!=null){
			mHelpAdapter.setPlaying(-1,false);
		}
	}


	@Override
	public void onPlayerError(String string) {
		Logger.e(TAG, "onPlayerError");
		MRadarUtil.show(mActivity, R.string.loadfail);
		if(viewholder!=null){
			mHelpAdapter.setPlaying(-1,false);
		}
	}


	@Override
	public void onPlayerStart() {
		Logger.e(TAG, "onPlayerStart");
		// On player start, the stored row's flag is set to false.
		if(viewholder!=null){
			mHelpAdapter.setPlaying(viewholder.position,false);
		}
	}


	@Override
	public void onPlayerComplete() {
		// Player completion passes -1 to setPlaying.
		Logger.e(TAG, "onPlayerComplete");
		if(viewholder!=null){
			mHelpAdapter.setPlaying(-1,false);
		}
	}


	@Override
	public void onPlayerProgress(int currentSize) {
		
	}


	@Override
	public void onTabSelect(int id) {
		// Tab 0 shows the plaza pager, tab 1 the claim pager and tab 2 the help list with its ask
		// button. The other sections are set to GONE. Each tab first refreshes its default list
		// when that list is due or empty.
		switch (id) {
		case 0:
			if (MRadarUtil.isRefresh(mActivity,
					"plaza_square_hot_lasttime")
					|| mSquareTopics_hot.size() == 0) {
				mSquareView_hot.Refresh();
			}
			view_plaza .setVisibility(View.VISIBLE);
			mHelpView .setVisibility(View.GONE);
			view_claim.setVisibility(View.GONE);
			mToHelp.setVisibility(View.GONE);
			break;
		case 1:
			if(MRadarUtil.isRefresh(mActivity,
					"plaza_claim_day_lasttime")
					|| mClaimDays.size() == 0){
				mClaimDayView.Refresh();
			}
			view_plaza .setVisibility(View.GONE);
			mHelpView .setVisibility(View.GONE);
			view_claim.setVisibility(View.VISIBLE);
			mToHelp.setVisibility(View.GONE);
			break;
		case 2:
			if(MRadarUtil.isRefresh(mActivity,
					"plaza_help_lasttime")
					|| mHelps.size() == 0){
				mHelpView.Refresh();
			}
			view_plaza .setVisibility(View.GONE);
			mHelpView .setVisibility(View.VISIBLE);
			view_claim.setVisibility(View.GONE);
			mToHelp.setVisibility(View.VISIBLE);
			break;
		}
		
	}
}
