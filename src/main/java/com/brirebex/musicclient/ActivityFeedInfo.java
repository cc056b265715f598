/*
 * Shows one feed post with its comment thread: the post is drawn into a header row above a paged
 * comment list, and an input box adds comments or replies. The post arrives either as a parcel or,
 * when only a feed ID is given, from a network fetch whose handler fills the topic. Each network
 * action posts through HttpHelper with a handler object that is given this activity. As a playback
 * listener it redraws the play button on player events and counts completed listens of tracks it
 * started. On leaving, it returns the list position and the comment count to the caller.
 */
package com.brirebex.musicclient;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.brirebex.musicclient.adapter.CommentAdapter;
import com.brirebex.musicclient.orm.social.OrmComment;
import com.brirebex.musicclient.orm.social.OrmTopic;
import com.brirebex.musicclient.player.MusicTrack;
import com.brirebex.musicclient.player.PlaybackListener;
import com.brirebex.musicclient.player.PlayerDispatcher;
import com.brirebex.musicclient.player.Playlist;
import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.util.EventUtils;
import com.brirebex.musicclient.util.UserSession;
import com.brirebex.musicclient.widget.CommentMenuPopup;
import com.brirebex.musicclient.widget.PullUpRefreshListView;
import com.brirebex.musicclient.widget.SocialDataParser;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityFeedInfo extends ActivityBase implements View.OnClickListener,
		AdapterView.OnItemClickListener, PlaybackListener {
	/**
	 * When set, sendComment posts the text as a reply and sends this as pcid and replyUserId as
	 * puid; while empty, the comment is top-level.
	 */
	String replyCommentId;
	String replyUserId;
	OrmTopic topic;
	/**
	 * Result code passed to setResult in onBackPressed, read from the "type" extra, or -1 if that
	 * extra is absent.
	 */
	private int resultType;
	/**
	 * List position in the caller, from the "position" extra; -1 means onBackPressed finishes
	 * without setting any result.
	 */
	private int position;
	private String feedId;
	private FeedInfoClickListener topicHolder;
	private String commentIdToDelete;
	PullUpRefreshListView listView;
	EditText commentInput;
	ProgressDialog progressDialog;
	ArrayList<OrmComment> comments;
	private CommentAdapter commentAdapter;
	private View noCommentFooter;
	private CommentMenuPopup commentMenu;
	private TextView commentsSizeText;
	/**
	 * True when the topic came as a parcel; bindTopic then draws it without checking for a user
	 * ID.
	 */
	private boolean fromCache;
	View topicView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedinfo);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passes the same value, 12, that initViews used as 0xC when it registered this activity
		// as a player listener.
		PlayerDispatcher.getInstance().cancelRequest(12);
	}

	private void initViews() {
		setTitle(R.string.feedinfo_title);
		showBackButton();

		// Defaults to true, so an intent without the flag is handled as carrying a parceled topic.
		this.fromCache = getIntent().getBooleanExtra("iscache", true);
		this.position = getIntent().getIntExtra("position", -1);
		this.resultType = getIntent().getIntExtra("type", -1);

		if (this.fromCache == true) {
			this.topic = getIntent().getParcelableExtra("ormtopic");
		} else {
			// In feed-id mode the header starts from an empty topic, and bindTopic skips it until
			// it has a user ID.
			this.topic = new OrmTopic();
			this.feedId = getIntent().getStringExtra("fid");
		}

		this.progressDialog = new ProgressDialog(this);
		this.progressDialog
				.setMessage(ToastUtil.getString(getApplicationContext(),
						R.string.loading));

		PlayerDispatcher.getInstance().addListener(this, 0xC);

		// onStart later replaces this listener with the activity itself, so the back button ends
		// up running onBackPressed and sets the result.
		findViewById(R.id.btn_back).setOnClickListener(clickListener);

		this.listView = (PullUpRefreshListView) findViewById(R.id.listview);

		commentInput = (EditText) findViewById(R.id.content);
		commentInput
				.setOnEditorActionListener(new FeedInfoEditorActionListener(
						this));

		findViewById(R.id.send).setOnClickListener(this);

		this.comments = new ArrayList<OrmComment>();
		topicView = LayoutInflater.from(this).inflate(
				R.layout.item_hall_topic, null);
		// The post row reuses the hall list item layout, with its function bar hidden.
		topicView.findViewById(R.id.linear_function).setVisibility(View.GONE);

		View headView = LayoutInflater.from(this).inflate(
				R.layout.item_feedinfo_headview, null);
		this.commentsSizeText = (TextView) headView
				.findViewById(R.id.tv_comments_size);
		this.commentAdapter = new CommentAdapter(this, this.comments);

		commentAdapter.setListener(new FeedCommentClickListener(this));
		listView.setOnLoadMoreListener(new FeedPullUpRefreshListener(this));

		// The headers are added before setAdapter, because older ListView versions throw if a
		// header is added after the adapter. These two rows also shift every comment's list
		// position by 2, which onItemClick undoes.
		listView.addHeaderView(topicView);
		listView.addHeaderView(headView);

		listView.setAdapter(commentAdapter);
		listView.setOnItemClickListener(this);
		// First draw; a parceled topic shows at once, while an empty feed-id topic draws nothing
		// yet.
		bindTopic(getTopicHolder(topicView), topic);

		// Sends a request only if the topic already has a non-empty ID, as a parceled topic may.
		loadComments();
		loadSingleFeed();
	}

	private void loadSingleFeed() {
		// feedId is set only in feed-id mode; for parceled topics it stays null and no fetch is
		// made.
		if (TextUtils.isEmpty(feedId) == false) {
			progressDialog.show();

			RequestParams param = new RequestParams();
			param.add("fid", feedId);
			param.add("obj_uid", UserSession.uid);

			HttpHelper.post("http://api.example/apptest/v2.php/sns/feed/get_one_feed", param,
					new FeedInfoLoadHandler(this));
		}
	}

	/**
	 * Fills the cached header views from topic. Nothing is drawn unless the topic was parceled or
	 * has a non-empty user ID, so a still-empty topic never overwrites the header. Player events,
	 * follow changes and completed listens all call this again, so it must stay safe to repeat.
	 */
	void bindTopic(final FeedInfoClickListener holder, OrmTopic topic) {
		if (fromCache || TextUtils.isEmpty(topic.getUserID()) == false) {
			holder.nameView.setText(topic.getUserName());

			holder.timeView.setText(SocialDataParser.formatRelativeTime(this,
					topic.getPostTime()));

			holder.lovedView.setText(topic.getTitle());
			holder.commentCountView.setText(topic.getArtist());
			holder.sharedCountView.setText(SocialDataParser.formatCount(topic
					.getTotalListened()));
			holder.titleView.setText(SocialDataParser.formatCount(topic.getTotalLoved()));
			holder.titleView
					.setCompoundDrawablesWithIntrinsicBounds(
							topic.isLoved() ? R.drawable.topic_loved_yes
									: R.drawable.topic_loved_no, 0, 0, 0);
			holder.followView.setText(SocialDataParser.formatCount(topic
					.getTotalShared()));
			holder.commentView.setText(topic.getTotalComments() + "");

			try {
				// Pause shows only while the player is playing and its current track matches both
				// this topic's ID and its music ID. If this throws, for example on a null current
				// track, the error is printed and the icon keeps its previous image.
				MusicTrack track = AppMRadar.getInstance().getPlayer().getCurrentTrack();
				if (AppMRadar.getInstance().getPlayer().isPlaying() == true
						&& track.getTopicId().equals(topic.getTopicID())
						&& track.getMusicId().equals(topic.getMusicID()) == true) {
					holder.playView.setImageResource(R.drawable.topic_pause);
				} else {
					holder.playView.setImageResource(R.drawable.topic_play);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			holder.container.setOnClickListener(holder);
			holder.artworkView.setBackgroundResource(R.drawable.single_album_default);
			// The cover is requested by the topic's music ID; the default artwork background is
			// set just before the request.
			String coverUrl = "http://api.example/apptest/v2.php/image/get_album?size=mid&md5="
					+ topic.getMusicID();
			AppMRadar.getInstance().getImageLoader()
					.displayImage(holder.artworkView, coverUrl, true);
			AppMRadar
					.getInstance()
					.getImageLoader()
					.displayImage(holder.iconView, topic.getIconUrl(),
							false);
			// 内容
			String contentFormat = getResources().getString(
					R.string.topic_total_comments);
			// The description row is hidden when the post has no text, so no blank line remains.
			if (TextUtils.isEmpty(topic.getContent())) {
				holder.descriptionView.setVisibility(View.GONE);
			} else {
				holder.descriptionView.setVisibility(View.VISIBLE);
				holder.descriptionView.setText(topic.getContent());
			}
		}
	}

	/**
	 * Builds the header's view holder on the first call and caches it; later calls return the
	 * cached holder and ignore the topicView argument. The holder also serves as the click
	 * listener for the icon, artwork, play button, several count views and the container, which
	 * bindTopic wires.
	 */
	FeedInfoClickListener getTopicHolder(View topicView) {
		if (topicHolder != null) {
			return topicHolder;
		}

		topicHolder = new FeedInfoClickListener(this);
		topicHolder.iconView = (ImageView) topicView.findViewById(R.id.icon);
		topicHolder.iconView.setOnClickListener(topicHolder);

		topicHolder.container = (LinearLayout) topicView
				.findViewById(R.id.linear_tosingle);

		topicHolder.nameView = (TextView) topicView.findViewById(R.id.user_name);
		topicHolder.timeView = (TextView) topicView.findViewById(R.id.post_time);

		topicHolder.artworkView = (ImageView) topicView
				.findViewById(R.id.artwork);
		topicHolder.artworkView.setOnClickListener(topicHolder);
		topicHolder.playView = (ImageView) topicView.findViewById(R.id.play);
		topicHolder.playView.setOnClickListener(topicHolder);
		topicHolder.lovedView = (TextView) topicView.findViewById(R.id.title);
		topicHolder.commentCountView = (TextView) topicView
				.findViewById(R.id.artist);

		topicHolder.sharedCountView = (TextView) topicView
				.findViewById(R.id.total_listened);
		topicHolder.titleView = (TextView) topicView
				.findViewById(R.id.total_loved);
		topicHolder.titleView.setOnClickListener(topicHolder);
		topicHolder.followView = (TextView) topicView
				.findViewById(R.id.total_shared);
		topicHolder.followView.setOnClickListener(topicHolder);
		topicHolder.descriptionView = (TextView) topicView
				.findViewById(R.id.content);
		topicHolder.commentView = (TextView) topicView
				.findViewById(R.id.total_comment);
		topicHolder.commentView.setOnClickListener(topicHolder);

		return topicHolder;
	}

	/**
	 * Requests the first page of comments, with no max_id, and passes the reply to
	 * FeedListRefreshHandler.
	 */
	final void loadComments() {
		if (TextUtils.isEmpty(topic.getTopicID()) == false) {
			RequestParams params = new RequestParams();
			params.put("obj_id", topic.getTopicID());
			params.put("type", "feed");
			params.put("token", UserSession.token);

			RequestParams userInfo = new RequestParams();
			userInfo.put("uid", UserSession.uid);

			HttpHelper.post("http://api.example/apptest/v2.php/sns/comment/get", params, userInfo,
					new FeedListRefreshHandler(this));
		}

	}

	/**
	 * Requests the next page by sending the last loaded comment's ID as max_id; for example, a
	 * list ending with comment ID 120 sends max_id "120". With no comments loaded there is nothing
	 * to page from, so the load-more footer is hidden and no request is made.
	 */
	final void loadMoreComments() {
		if (comments.size() == 0) {
			listView.hideFooter();
			return;
		}
		if (topic != null) {
			RequestParams params = new RequestParams();
			params.put("obj_id", topic.getTopicID());
			params.put("type", "feed");
			params.put("token", UserSession.token);
			params.put("max_id", String.valueOf(comments.get(
					comments.size() - 1).getCommentID()));

			RequestParams userInfo = new RequestParams();
			userInfo.put("uid", UserSession.uid);

			HttpHelper.post("http://api.example/apptest/v2.php/sns/comment/get", params, userInfo,
					new FeedListLoadMoreHandler(this));
		}
	}

	/**
	 * Does nothing while the input is empty. Otherwise it hides the keyboard and shows progress
	 * before posting. The pcid and puid reply fields are added only when replyCommentId is set,
	 * and the text travels in the second parameter set with uid.
	 */
	final void sendComment() {
		if (this.topic != null
				&& TextUtils.isEmpty(commentInput.getEditableText().toString()) == false) {
			hideKeyboard();
			progressDialog.show();

			RequestParams params = new RequestParams();
			params.put("obj_id", topic.getTopicID());
			params.put("type", "feed");
			params.put("token", UserSession.token);

			if (TextUtils.isEmpty(replyCommentId) == false) {
				params.put("pcid", replyCommentId);
				params.put("puid", replyUserId);
			}

			RequestParams userInfo = new RequestParams();
			userInfo.put("uid", UserSession.uid);

			userInfo.put("contents", commentInput.getEditableText().toString());

			LogUtil.error(tag, "TEXT:"
					+ commentInput.getEditableText().toString());
			HttpHelper.post("http://api.example/apptest/v2.php/sns/comment/add", params, userInfo,
					new FeedInfoSubmitCallback(this));
		}
	}

	/**
	 * Opens the parceled-topic branch of initViews.
	 */
	public static void launchWithTopic(Context context, OrmTopic topic) {
		Intent intent = new Intent(context, ActivityFeedInfo.class);
		intent.putExtra("ormtopic", topic);
		intent.putExtra("iscache", true);
		context.startActivity(intent);
	}

	/**
	 * Opens the feed-id branch of initViews, where the post is fetched by ID.
	 */
	public static void launchWithFeedId(Context context, String fid) {
		Intent intent = new Intent(context, ActivityFeedInfo.class);
		intent.putExtra("fid", fid);
		intent.putExtra("iscache", false);
		context.startActivity(intent);
	}

	/**
	 * Builds an OrmTopic from one feed JSON object. On null input it shows a load-failure toast
	 * and returns an empty topic rather than null. A missing count becomes 0 through the "0"
	 * fallback, but a present non-numeric count makes Integer.parseInt throw NumberFormatException
	 * out of this method. A time that fails to parse is printed and left unset.
	 */
	public static OrmTopic parseTopic(Context context, JSONObject jsonItem) {
		OrmTopic topic = new OrmTopic();

		if (jsonItem == null) {
			ToastUtil.show(context, R.string.loadfail);
		} else {
			topic.setTopicID(jsonItem.optString("fid", "0"));

			try {
				topic.setPostTime(SocialDataParser.parseTimestamp(jsonItem
						.optString("post_time")));
			} catch (ParseException e) {
				e.printStackTrace();
			}

			topic.setContent(jsonItem.optString("owner_comment"));
			topic.setTotalListened(Integer.parseInt(jsonItem.optString(
					"total_listened", "0")));
			topic.setTotalLoved(Integer.parseInt(jsonItem.optString(
					"total_collected", "0")));
			topic.setTotalShared(Integer.parseInt(jsonItem.optString(
					"total_repost", "0")));
			topic.setTotalComments(Integer.parseInt(jsonItem.optString(
					"total_comment", "0")));
			topic.setLoved(jsonItem.optBoolean("isCollected"));

			JSONObject user = jsonItem.optJSONObject("user");
			if (user != null) {
				topic.setUserID(user.optString("user_id"));
				topic.setUserName(user.optString("user_name"));
				topic.setIconUrl(user.optString("icon_url"));
				topic.setFollowed(user.optBoolean("isFollowed"));
			}

			// The nested ffeed object fills the Original* fields, with its nickname read from
			// user_info.
			JSONObject original = jsonItem.optJSONObject("ffeed");
			if (original != null) {
				topic.setOriginalTopicID(original.optString("fid", "0"));
				topic.setOriginalUserID(original.optString("uid", "0"));
				topic.setOriginalIconUrl(original.optString("icon_url"));

				JSONObject originalUser = original
						.optJSONObject("user_info");
				if (originalUser != null) {
					topic.setOriginalUserName(originalUser
							.optString("nickname"));
				}
			}

			JSONObject music = jsonItem.optJSONObject("music");
			if (music != null) {
				topic.setMusicID(music.optString("music_id"));
				topic.setTitle(music.optString("title"));
				topic.setArtist(music.optString("artist"));
				topic.setArtworkUrl(music.optString("cover_url"));
			}

			JSONObject comment = jsonItem.optJSONObject("comment");
			if (comment != null) {
				JSONArray ordinaryArea = comment
						.optJSONArray("ordinary_area");
				// Only the first entry of ordinary_area is copied, into the C1 fields; the rest
				// are ignored.
				if (ordinaryArea != null && ordinaryArea.length() > 0) {
					JSONObject first = ordinaryArea.optJSONObject(0);
					topic.setC1ID(first.optString("cid", "0"));
					topic.setC1Content(first.optString("contents"));
					topic.setC1UserID(first.optString("uid", "0"));

					try {
						topic.setC1PostTime(SocialDataParser.parseTimestamp(first
								.optString("time")));
					} catch (ParseException e) {
						e.printStackTrace();
					}

					topic
							.setC1Score(Integer.parseInt(first.optString(
									"score", "0")));

					JSONObject firstUser = first.optJSONObject("user");
					if (firstUser != null) {
						topic.setC1IconUrl(firstUser.optString("icon_url"));

						JSONObject firstUserInfo = firstUser
								.optJSONObject("private_info");
						if (firstUserInfo != null) {
							topic.setC1UserName(firstUserInfo
									.optString("nickname"));
						}
					}
				}
			}

		}

		return topic;
	}

	private void hideKeyboard() {
		// 隐藏键盘
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Any view attached to the window can supply the token; topicView is attached as the list
		// header.
		inputManager.hideSoftInputFromWindow(topicView.getWindowToken(), 0);
	}

	/**
	 * Stores the new follow flag on the topic, then redraws the header from it.
	 */
	void updateFollowState(boolean followed) {
		if (this.topic != null) {
			this.topic.setFollowed(followed);
		}

		bindTopic(getTopicHolder(topicView), this.topic);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.send:
			sendComment();
			break;
		}
	}

	/**
	 * The topic's current isFollowed decides whether unfollow or follow is posted; this method
	 * does not change the topic itself.
	 */
	void toggleFollow(OrmTopic topic) {
		progressDialog.show();

		RequestParams params = new RequestParams();
		params.put("token", UserSession.token);

		RequestParams otherInfo = new RequestParams();
		otherInfo.put("uid", UserSession.uid);
		otherInfo.put("obj_uid", String.valueOf(topic.getUserID()));

		if (topic.isFollowed()) {
			HttpHelper.post("http://api.example/apptest/v2.php/sns/user/unfollow", params, otherInfo,
					new FeedInfoFollowHandler(this));
		} else {
			HttpHelper.post("http://api.example/apptest/v2.php/sns/user/follow", params, otherInfo,
					new FeedInfoUnfollowHandler(this));
		}
	}

	@Override
	protected boolean allowBackPress() {
		return false;
	}

	/**
	 * If the player is already playing this topic's track, it pauses. Otherwise it replaces the
	 * playlist with a single track built from the topic and starts it. Any exception, such as a
	 * null current track, is printed and ignored.
	 */
	void togglePlay(OrmTopic topic) {

		try {
			if (AppMRadar.getInstance().getPlayer().isPlaying()) {
				if (AppMRadar.getInstance().getPlayer().getPlaylist().getCurrentTrack().getTopicId()
						.equals(topic.getTopicID())) {
					AppMRadar.getInstance().getPlayer().pause();
				} else {
					// Remembers the started topic so onTrackCompleted counts the listen only for
					// it.
					this.playingTopicId = topic.getTopicID();
					MusicTrack trackNew = new MusicTrack();
					trackNew.setMusicId(topic.getMusicID());
					trackNew.setTopicId(topic.getTopicID());
					trackNew.setTitle(topic.getTitle());
					trackNew.setArtist(topic.getArtist());
					Playlist tracks = new Playlist();
					tracks.addTrack(trackNew);
					PlayerDispatcher.getInstance().setPlaylist(tracks);
					AppMRadar.getInstance().getPlayer().play();
				}
			} else {

				this.playingTopicId = topic.getTopicID();
				MusicTrack trackNew = new MusicTrack();
				trackNew.setMusicId(topic.getMusicID());
				trackNew.setTopicId(topic.getTopicID());
				trackNew.setTitle(topic.getTitle());
				trackNew.setArtist(topic.getArtist());
				Playlist tracks = new Playlist();
				tracks.addTrack(trackNew);
				PlayerDispatcher.getInstance().setPlaylist(tracks);
				AppMRadar.getInstance().getPlayer().play();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Topic ID of the track togglePlay last started; it stays empty until then, and
	 * onTrackCompleted counts only a track matching it.
	 */
	String playingTopicId = "";

	/**
	 * Shares the topic's music, passing both the original topic ID, which may be empty for a post
	 * that is not a repost, and this topic's ID.
	 */
	void shareTopic(OrmTopic topic) {
		BelletoMusicTrack track = new BelletoMusicTrack();
		track.setMusicId(topic.getMusicID());
		track.setTitle(topic.getTitle());
		track.setArtist(topic.getArtist());
		ActivityShare.startShare(this, track, topic.getOriginalTopicID(),
				topic.getTopicID());
	}

	void toggleLove(final OrmTopic topic) {
		LogUtil.error(tag, "onTotalLovedClicked fid = " + topic.getTopicID());
		RequestParams params = new RequestParams();
		params.put("token", UserSession.token);
		params.put("type", "feed");
		params.put("obj_id", String.valueOf(topic.getTopicID()));
		RequestParams otherInfo = new RequestParams();
		otherInfo.put("uid", UserSession.uid);

		// The current loved flag picks uncollect or collect, and the topic goes to the handler for
		// the result.
		if (topic.isLoved()) {
			// 取消收藏
			HttpHelper.post("http://api.example/apptest/v2.php/sns/user/uncollect", params, otherInfo,
					new TopicUnlovedHandler(this, topic));
		} else {
			// 收藏
			HttpHelper.post("http://api.example/apptest/v2.php/sns/user/collect", params, otherInfo,
					new TopicLovedHandler(this, topic));
		}

	}

	// ---播放器---

	@Override
	public void onTrackStarted(MusicTrack currentTrack) {
		// Start, prepare, next, previous and error events redraw the header so the play/pause icon
		// follows the player.
		bindTopic(getTopicHolder(topicView), topic);
	}

	@Override
	public void onTrackSeeked(MusicTrack currentTrack) {

	}

	@Override
	public void onTrackPrepared(MusicTrack currentTrack) {
		bindTopic(getTopicHolder(topicView), topic);
	}

	@Override
	public void onTrackPaused(MusicTrack currentTrack) {

	}

	@Override
	public void onTrackNext(MusicTrack currentTrack) {
		bindTopic(getTopicHolder(topicView), topic);
	}

	@Override
	public void onTrackPrevious(MusicTrack currentTrack) {
		bindTopic(getTopicHolder(topicView), topic);
	}

	@Override
	public void onTrackCompleted(MusicTrack currentTrack) {
		// Only tracks started from this screen count. For them, a "listen" event is logged, the
		// local listen count rises by one (for example 41 to 42) and the header is redrawn.
		if (currentTrack.getTopicId().equals(this.playingTopicId)) {
			EventUtils.onEvent("listen",
					String.valueOf(currentTrack.getTopicId()));

			// 听歌完成+1
			if (topic != null) {
				topic.setTotalListened(topic.getTotalListened() + 1);
			}

			bindTopic(getTopicHolder(topicView), topic);
		}
	}

	@Override
	public boolean onTrackError(int error, MusicTrack currentTrack) {

		bindTopic(getTopicHolder(topicView), topic);
		return false;
	}

	@Override
	public void onRepeatModeChanged(int repeatMode) {

	}

	@Override
	public void onProgressChanged(long progress) {

	}

	/**
	 * Keeps the ID in commentIdToDelete and sends it as cid, together with the topic ID, to the
	 * delete request.
	 */
	void deleteComment(String commentId) {
		commentIdToDelete = commentId;
		progressDialog.show();

		RequestParams params = new RequestParams();
		params.put("cid", commentIdToDelete);
		params.put("type", "feed");
		params.put("obj_id", topic.getTopicID());
		params.put("token", UserSession.token);

		RequestParams otherInfo = new RequestParams();
		otherInfo.put("uid", UserSession.uid);

		HttpHelper.post("http://api.example/apptest/v2.php/sns/comment/del", params, otherInfo,
				new FeedCountDecrementHandler(this));
	}

	/**
	 * Refreshes the adapter and the count header; each "%" in the count text is replaced by the
	 * list size, so with 3 comments every "%" becomes "3". While the list is empty, the no-comment
	 * footer is inflated on first use and added. Once comments exist it is removed and dropped, so
	 * the next empty state inflates a fresh one.
	 */
	final void refreshComments() {
		commentAdapter.notifyDataSetChanged();

		String commentsInfo = ToastUtil.getString(this,
				R.string.feedinfo_comment_size);
		commentsInfo = commentsInfo.replace("%",
				String.valueOf(comments.size()));

		commentsSizeText.setText(commentsInfo);
		if (comments.size() == 0) {
			if (noCommentFooter == null) {
				noCommentFooter = LayoutInflater.from(this).inflate(
						R.layout.footview_comment_noinfo, null);
			}

			this.listView.addFooterView(noCommentFooter);
		} else {
			if (noCommentFooter != null) {
				this.listView.removeFooterView(noCommentFooter);
				noCommentFooter = null;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LogUtil.error(tag, "position:" + position);
		// 前有两个headview
		if (position >= 2) {
			// 前有两个headview
			if (position <= comments.size() + 1) {
				final OrmComment comment = comments.get(position - 2);

				if (this.commentMenu == null) {
					this.commentMenu = new CommentMenuPopup(this,
							findViewById(R.id.tip_bg));
				}
				// The popup is made once and reused, but its listener is replaced on every click
				// so it acts on the comment just tapped.
				this.commentMenu
						.setOnMenuItemClickListener(new CommentMenuListener(this, comment));

				// The first show argument is true only when the comment belongs to the current
				// user.
				if (comment.getUserID().equals(UserSession.uid)) {
					this.commentMenu.show(true, false);
				} else {
					this.commentMenu.show(false, false);

				}
			}

		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Replaces the listener set in initViews with this activity, whose onClick runs
		// onBackPressed.
		findViewById(R.id.btn_back).setOnClickListener(this);
	}

	int commentNum;

	@Override
	public void onBackPressed() {
		LogUtil.error(tag, "position:" + position + "///commentnum:"
				+ commentNum);
		// A result is set only when the caller passed a position; the count returned is the size
		// of the loaded comment list.
		if (position != -1) {
			Intent intent = new Intent();
			intent.putExtra("position", position);
			intent.putExtra("commentnum", comments.size());
			setResult(resultType, intent);
		}
		finish();
	}
}
