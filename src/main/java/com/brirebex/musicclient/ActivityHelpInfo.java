/*
 * Shows one help request with its answer thread: the request itself, a comment-count header, and a
 * pull-up-to-load list of answers. The request arrives either as a parcel from the caller or as an
 * aid only, in which case it is fetched on each resume. Posting, deleting, adopting and replying
 * to answers each send one HTTP request through HttpHelper and update the shared comments list,
 * then redraw through refreshComments or bindHeader. Voice playback of the request goes through
 * the PlaybackManager singleton, whose listener is registered in onResume and removed in onPause
 * and onDestroy.
 */
package com.brirebex.musicclient;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.loopj.android.http.RequestParams;
import com.brirebex.musicclient.adapter.CommentAdapter2;
import com.brirebex.musicclient.adapter.CommentClickListener2;
import com.brirebex.musicclient.adapter.CommentViewHolder;
import com.brirebex.musicclient.adapter.UserHelpViewHolder;
import com.brirebex.musicclient.orm.social.OrmHelpComment;
import com.brirebex.musicclient.orm.social.OrmUserHelp;
import com.brirebex.musicclient.speexcache.PlaybackManager;
import com.brirebex.musicclient.speexcache.RecognizeCallback;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.HttpUtil;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.MessageCreator;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.util.UserSession;
import com.brirebex.musicclient.widget.CommentActionCallback;
import com.brirebex.musicclient.widget.CommentMenuPopup;
import com.brirebex.musicclient.widget.PullUpRefreshListView;
import com.brirebex.musicclient.widget.PullUpRefreshCallback;
import com.brirebex.musicclient.widget.RoundImageView;
import com.brirebex.musicclient.widget.SocialDataParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示帮忙详细信息界面
 */
public class ActivityHelpInfo extends ActivityBase implements OnClickListener, OnItemClickListener, CommentClickListener2, RecognizeCallback {
	/**
	 * Holds the header row's views, filled once in initViews and redrawn by bindHeader whenever
	 * userHelp changes.
	 */
	private UserHelpViewHolder headHolder;
	/**
	 * Either the parcel from the intent or, when opened by aid, a stub holding only the aid until
	 * loadHelpInfo replaces it.
	 */
	OrmUserHelp userHelp;
	/**
	 * Backs the adapter, so it is mutated in place and never reassigned; list position p maps to
	 * index p - 2 because two header views come first.
	 */
	List<OrmHelpComment> comments;
	private CommentAdapter2 adapter;
	PullUpRefreshListView listView;
	EditText contentEdit;
	private View footerView;
	private TextView commentsSizeView, replyView;
	/**
	 * A pid and puid of "0" mean the next post is a top-level answer; setReplyMode fills them with
	 * a comment's id and author uid. deleteId carries the id into the delete callback.
	 */
	private String replyPuid = "0", replyPid = "0", aid, deleteId;
	ProgressDialog progressDialog;
	/**
	 * Read from the intent with a default of true; only when false does onResume fetch the request
	 * by aid.
	 */
	private boolean fromCache;
	private View replyLine;
	
	/**
	 * Opens the screen with a complete request, so no fetch by aid is done.
	 */
	public static void startByHelp(Context context, OrmUserHelp help) {
		Intent intent = new Intent(context, ActivityHelpInfo.class);
		intent.putExtra("userhelp", help);
		intent.putExtra("iscache", true);
		context.startActivity(intent);
	}
	
	/**
	 * Opens the screen knowing only the request id; the header stays empty until loadHelpInfo
	 * returns.
	 */
	public static void startByAid(Context context, String text) {
		Intent intent = new Intent(context, ActivityHelpInfo.class);
		intent.putExtra("aid", text);
		intent.putExtra("iscache", false);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_user:
			ActivityOthers.start(this, userHelp.getUid(), userHelp.getNickname(), userHelp.getIcon_url(), userHelp.isFollowed());
			break;
		case R.id.rela:
			togglePlay();
			break;
		case R.id.post:
			// The text is read before the focus is cleared; sendAnswer itself rejects blank input.
			sendAnswer(contentEdit.getText().toString());
			LogUtil.info(tag, "postpostpostpost");
			contentEdit.clearFocus();
            // If no view holds focus, getCurrentFocus returns null and getWindowToken throws,
            // which the catch below absorbs.
            View view = getCurrentFocus();  
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
            try {  
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
            } catch (Exception e) {  
                e.printStackTrace();  
            }
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_helpinfo);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null)
			progressDialog.dismiss();
		progressDialog = null;
		if (PlaybackManager.getInstance().isPlaying()) {
			PlaybackManager.getInstance().stop();
		}
		PlaybackManager.getInstance().removeListener(tag);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LogUtil.info(tag, "position:" + position);
		// Positions 0 and 1 are the two header views and anything past the last comment is a
		// footer. With 5 comments, positions 2 to 6 map to indexes 0 to 4, and position 7 is
		// ignored.
		if (position >= 2 && position <= comments.size() + 1) {
			final int index = position - 2;
			final OrmHelpComment comment = comments.get(index);
			// The popup is built once and reused; only its callback is swapped per click so it
			// acts on the tapped comment.
			if (commentMenu == null) {
				commentMenu = new CommentMenuPopup(this, findViewById(R.id.tip_bg));
			}
			commentMenu.setOnMenuItemClickListener(new CommentActionCallback() {
				
				@Override
				public void onDelete() {
					deleteAnswer(comment.getId());
				}
				
				@Override
				public void onCopy() {
					ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setText(comment.getText());
					ToastUtil.show(ActivityHelpInfo.this, R.string.copy_suc);
				}

				@Override
				public void onExtraAction() {
					adoptAnswer(index);
				}

				@Override
				public void onReply() {
					setReplyMode(true, index);
				}
				
			});
			//自己的帖子，并且当前用户已经登录
			boolean isAdopt = userHelp.getUid().equals(UserSession.uid) && !TextUtils.isEmpty(UserSession.uid) && !userHelp.getStatus().equals("2");
			//自己的评论
			boolean isSelf = comment.getUser_uid().equals(UserSession.uid);
			commentMenu.show(isSelf, isAdopt);
		}
	}
	private CommentMenuPopup commentMenu;
	/**
	 * With isPullUp false it fetches the first page with max_id "0" and replaces the list; with
	 * true it pages from the id of the last loaded comment and appends. A pull-up on an empty list
	 * sends nothing and just hides the footer.
	 */
	void loadAnswers(final boolean isPullUp) {
		if (comments.size() == 0 && isPullUp) {
			listView.hideFooter();
		} else {
			RequestParams param = new RequestParams();
			param.add("token", UserSession.token);
			param.add("aid", userHelp.getAid());
			if (isPullUp) {
				param.add("max_id", comments.get(comments.size() - 1).getId());
			} else {
				param.add("max_id", "0");
			}
			RequestParams header = new RequestParams();
			header.add("uid", UserSession.uid);
			HttpHelper.request("http://app.server.example/apptest/v2.php/sns/askanswer/get_answer", param, header, new MessageCreator() {

				@Override
				public void handleJson(JSONObject json) {
					LogUtil.info(tag, "get answers:" + json.toString());
					JSONArray array = json.optJSONArray("list");
					// An empty or missing list leaves comments untouched, so a refresh that
					// returns nothing does not clear what is already shown.
					if (array != null && array.length() > 0) {
						try {
							List<OrmHelpComment> list = HttpUtil.parseArray(array, OrmHelpComment.class);
							if (list != null && list.size() > 0) {
								if (!isPullUp) {
									comments.clear();
								}
								comments.addAll(list);
								refreshComments();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailed(String cause) {
				}

				@Override
				public void onFinished() {
					// Runs after success or failure, so the pull-up footer never stays visible.
					listView.hideFooter();
				}

			});
		}
	}

	/**
	 * Shows the soft keyboard and focuses the input in both modes. In reply mode the label
	 * template has its "%" replaced by the author's nickname, and the target ids are kept for
	 * sendAnswer.
	 */
	void setReplyMode(boolean isReply, int index) {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		contentEdit.setFocusable(true);
		contentEdit.setFocusableInTouchMode(true);
		contentEdit.requestFocus();
		int type = isReply ? View.VISIBLE : View.GONE;
		replyLine.setVisibility(type);
		replyView.setVisibility(type);
		if (isReply) {
			replyPid = comments.get(index).getId();
			replyPuid = comments.get(index).getUser_uid();
			replyView.setText(getResources().getString(R.string.helpinfo_reply).replace("%", comments.get(index).getUser_nickname()));
		} else {
			replyPid = "0";
			replyPuid = "0";
		}
	}

	/**
	 * Sends the text with the current reply targets. On success it reloads from the first page
	 * rather than appending locally, so the new answer appears in server order.
	 */
	void sendAnswer(String content) {
		if (TextUtils.isEmpty(content.trim())) {
			ToastUtil.show(this, R.string.text_search_invalid_keyword);
			return;
		}

		showProgress();
		RequestParams param = new RequestParams();
		param.add("token", UserSession.token);
		param.add("aid", userHelp.getAid());
		param.add("pid", replyPid);
		param.add("puid", replyPuid);
		RequestParams header = new RequestParams();
		header.add("uid", UserSession.uid);
		// The answer text goes in the header set, passed through ToastUtil.encodeText, while the
		// ids travel in the body.
		header.add("text", ToastUtil.encodeText(content));

		HttpHelper.request("http://app.server.example/apptest/v2.php/sns/askanswer/add_answer", param, header, new MessageCreator() {
			@Override
			public void handleJson(JSONObject json) {
				LogUtil.info(tag, "sendAnswer:" + json.toString());
				ToastUtil.show(ActivityHelpInfo.this, R.string.submit_suc);
				loadAnswers(false);
			}

			@Override
			public void onFailed(String cause) {
				ToastUtil.show(ActivityHelpInfo.this, R.string.submit_failed);
			}

			@Override
			public void onFinished() {
				dismissProgress();
			}

		});

	}

	void deleteAnswer(String id) {
		// Kept in a field so the callback can find the matching comment after the response
		// arrives.
		deleteId = id;
		progressDialog.show();
		RequestParams param = new RequestParams();
		param.put("id", deleteId);
		param.put("aid", userHelp.getAid());
		param.put("token", UserSession.token);
		RequestParams header = new RequestParams();
		header.put("uid", UserSession.uid);
		HttpHelper.request("http://app.server.example/apptest/v2.php/sns/askanswer/del_answer", param, header, new MessageCreator() {

			@Override
			public void handleJson(JSONObject json) {
				LogUtil.info(tag, "deleteAnswer:" + json.toString());
				ToastUtil.show(ActivityHelpInfo.this, R.string.delete_suc);
				// Removes only the first comment with the matching id and redraws once; if the
				// list was reloaded meanwhile and the id is gone, nothing changes.
				int i = 0, size = comments.size();
				for (; i < size; i++) {
					if (deleteId.equals(comments.get(i).getId())) {
						comments.remove(i);
						refreshComments();
						break;
					}
				}
			}

			@Override
			public void onFailed(String cause) {
				ToastUtil.show(ActivityHelpInfo.this, R.string.delete_failed);
			}

			@Override
			public void onFinished() {
				dismissProgress();
			}

		});
	}
	
	/**
	 * Marks the answer at the given index as the adopted one. The request is sent only when the
	 * answer's uid differs from the signed-in user. On success userHelp is updated locally with
	 * status "2", the adopted id and the answer text, and the header is redrawn without a refetch.
	 */
	final void adoptAnswer(final int position) {
		final String currentUid = UserSession.uid;
		if (!currentUid.equals(comments.get(position).getUid())) {
			showProgress();
			RequestParams param = new RequestParams();
			param.add("token", UserSession.token);
			param.add("aid", userHelp.getAid());
			param.add("adopt_id", comments.get(position).getId());
			RequestParams header = new RequestParams();
			header.add("uid", UserSession.uid);
			HttpHelper.request("http://app.server.example/apptest/v2.php/sns/ask/update_status", param, header, new MessageCreator() {
				@Override
				public void handleJson(JSONObject json) {
					LogUtil.info(tag, "adoptAnswer:" + json.toString());
					userHelp.setStatus("2");
					userHelp.setAdopt_id(comments.get(position).getId());
					userHelp.setAnswer(comments.get(position).getText());
					bindHeader();
					ToastUtil.show(ActivityHelpInfo.this, R.string.adopt_suc);
				}

				@Override
				public void onFailed(String cause) {
					ToastUtil.show(ActivityHelpInfo.this, R.string.adopt_failed);
				}

				@Override
				public void onFinished() {
					dismissProgress();
				}
			});
		}
	}

	/**
	 * Order matters here: userHelp must exist before the adapter is built from it, both header
	 * views must be added before setAdapter, and the progress dialog is created before the first
	 * loadAnswers call so showProgress and dismissProgress find it.
	 */
	private void initViews() {
		setTitle(R.string.helpinfo_title);
		showBackButton();
		fromCache = getIntent().getBooleanExtra("iscache", true);
		if (fromCache) {
			userHelp = getIntent().getParcelableExtra("userhelp");
		} else {
			userHelp = new OrmUserHelp();
			aid = getIntent().getStringExtra("aid");
			userHelp.setAid(aid);
		}
		findViewById(R.id.post).setOnClickListener(this);
		contentEdit = (EditText) findViewById(R.id.content);
		contentEdit.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					sendAnswer(v.getText().toString());
				}
				// Returning true for every action consumes it, so non-send actions do nothing.
				return true;
			}
		});
		replyView = (TextView) findViewById(R.id.tv_reply);
		replyLine = findViewById(R.id.line);

		listView = (PullUpRefreshListView) findViewById(R.id.listview);
		comments = new ArrayList<OrmHelpComment>();
		// The adapter keeps the userHelp object passed here; loadHelpInfo later assigns a new
		// object to the field without passing it to the adapter.
		adapter = new CommentAdapter2(this, comments, userHelp);
		adapter.setListener(this);
		View headerView = LayoutInflater.from(this).inflate(R.layout.item_hall_userhelp, null);
		// The second header view shows the comment count that refreshComments writes.
		View v = LayoutInflater.from(context).inflate(R.layout.item_feedinfo_headview, null);
		commentsSizeView = (TextView) v.findViewById(R.id.tv_comments_size);
		listView.addHeaderView(headerView);
		listView.addHeaderView(v);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		headHolder = new UserHelpViewHolder();
		headHolder.avatarView = (RoundImageView) headerView.findViewById(R.id.iv_user);
		headHolder.playAnimView = (ImageView) headerView.findViewById(R.id.iv_play_anim);
		headHolder.adoptionView = (ImageView) headerView.findViewById(R.id.iv_adoption);
		headHolder.progressBar = (ProgressBar) headerView.findViewById(R.id.progress);
		headHolder.nameView = (TextView) headerView.findViewById(R.id.tv_name);
		headHolder.timeView = (TextView) headerView.findViewById(R.id.tv_posttime);
		headHolder.durationView = (TextView) headerView.findViewById(R.id.tv_duration);
		headHolder.contentView = (TextView) headerView.findViewById(R.id.content);
		headHolder.commentsView = (TextView) headerView.findViewById(R.id.tv_comments);
		headHolder.playLayout = (RelativeLayout) headerView.findViewById(R.id.rela);
		headHolder.typeView = (TextView) headerView.findViewById(R.id.btn_type);
		// Looked up in the activity layout, not the header view, and hidden for this screen.
		headHolder.moreLayout = (LinearLayout) findViewById(R.id.linear_more);
		headHolder.moreLayout.setVisibility(View.GONE);
		bindHeader();
		listView.setOnLoadMoreListener(new PullUpRefreshCallback() {

			@Override
			public void onPullUpRefresh(PullUpRefreshListView view) {
				if (userHelp == null) {
					listView.hideFooter();
				} else {
					loadAnswers(true);
				}
			}

		});
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(ToastUtil.getString(this, R.string.loading_feedback));
		progressDialog.setCancelable(true);
		// Runs even when only the aid is known, since get_answer needs only the aid from the stub.
		loadAnswers(false);
	}
	
	/**
	 * Fetches the full request for the aid from the intent; it does nothing when aid is empty,
	 * which is always the case for cached requests. A failed call or a response without a model
	 * closes the screen.
	 */
	private void loadHelpInfo() {
		if (!TextUtils.isEmpty(aid)) {
			showProgress();
			RequestParams param = new RequestParams();
			param.add("aid", aid);
			param.add("token", UserSession.token);
			RequestParams header = new RequestParams();
			header.add("uid", UserSession.uid);
			HttpHelper.request("http://app.server.example/apptest/v2.php/sns/ask/get_one_ask", param, header, new MessageCreator() {

				@Override
				public void handleJson(JSONObject json) {
					LogUtil.info(tag, "get help user:"+json.toString());
					userHelp = HttpUtil.parseObject(json.optJSONObject("model"), OrmUserHelp.class);
					if (userHelp != null) {
						bindHeader();
						loadAnswers(false);
					} else {
						finish();
					}
				}

				@Override
				public void onFailed(String cause) {
					ToastUtil.show(ActivityHelpInfo.this, R.string.loadfail);
					finish();
				}

				@Override
				public void onFinished() {
					dismissProgress();
				}
			});
		}
	}

	/**
	 * Updates the count label, e.g. a template with "%" and 3 comments shows 3 in its place. When
	 * the list is empty a "no comments" footer is inflated and added; when it is not, the footer
	 * is removed and dropped so it is inflated again next time.
	 */
	final void refreshComments() {
		adapter.notifyDataSetChanged();
		String text = ToastUtil.getString(this, R.string.feedinfo_comment_size).replace("%", String.valueOf(comments.size()));
		commentsSizeView.setText(text);
		if (comments.size() == 0) {
			if (footerView == null) {
				footerView = LayoutInflater.from(this).inflate(R.layout.footview_comment_noinfo, null);
			}
			listView.addFooterView(footerView);
		} else if (footerView != null) {
			listView.removeFooterView(footerView);
			footerView = null;
		}
	}

	final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	private void showProgress() {
		if (progressDialog != null) {
			progressDialog.show();
		}
	}

	/**
	 * Fills the header from userHelp and re-attaches the click listeners for the avatar and play
	 * area; safe to call again after userHelp changes.
	 */
	final void bindHeader() {
		if (userHelp == null) {
			LogUtil.info(tag, "help is null");
		} else {
			AppMRadar.getInstance().getImageLoader().displayImage(headHolder.avatarView, userHelp.getIcon_url(), false);
			headHolder.nameView.setText(userHelp.getNickname());
			// The server time is in seconds; e.g. 1,500,000,000 becomes 1,500,000,000,000 ms
			// before formatting.
			headHolder.timeView.setText(SocialDataParser.formatRelativeTime(this, userHelp.getTime() * 1000L));
			headHolder.contentView.setText(userHelp.getText());
			int comments_count = userHelp.getComments_count();
			// Zero comments shows an empty label rather than "0".
			if (comments_count == 0) {
				headHolder.commentsView.setText("");
			} else {
				headHolder.commentsView.setText(new StringBuilder().append(
						comments_count).toString());
			}
			// Duration in seconds followed by a double-quote mark, e.g. 12 shows as 12".
			headHolder.durationView.setText(new StringBuilder().append(
					userHelp.getDuration()).append("\"").toString());
			headHolder.typeView.setVisibility(View.VISIBLE);
			headHolder.adoptionView.setVisibility(View.GONE);
			// Type 1 is a text request and hides the play area; types 2 and 3 keep it. Other
			// values keep the type label visible with whatever text it had.
			switch (userHelp.getType()) {
			case 1:
				headHolder.typeView.setBackgroundResource(R.drawable.shape_userhelp_text);
				headHolder.typeView.setTextColor(getResources().getColor(
						R.color.sendhelp_text));
				headHolder.typeView.setText(ToastUtil.getString(this, R.string.sendhelp_text));
				headHolder.playLayout.setVisibility(View.GONE);
				break;
			case 2:
				headHolder.typeView.setBackgroundResource(R.drawable.shape_userhelp_hum);
				headHolder.typeView.setTextColor(getResources().getColor(
						R.color.sendhelp_hum));
				headHolder.typeView.setText(ToastUtil.getString(this, R.string.sendhelp_hum));
				break;
			case 3:
				headHolder.typeView.setBackgroundResource(R.drawable.shape_userhelp_single);
				headHolder.typeView.setTextColor(getResources().getColor(
						R.color.sendhelp_single));
				headHolder.typeView.setText(ToastUtil.getString(this, R.string.sendhelp_single));
				break;
			default:
				break;
			}
			headHolder.avatarView.setOnClickListener(this);
			headHolder.playLayout.setOnClickListener(this);
		}
	}

	/**
	 * Stops the app's main player first so two sources never play together. If PlaybackManager is
	 * already playing this request's URL, the tap stops it; if it plays another URL, that is
	 * stopped and this one loaded; if idle, this URL is loaded. Any exception shows the
	 * load-failed toast.
	 */
	private void togglePlay() {
		try {
			if (AppMRadar.getInstance().getPlayer().isPlaying()) {
				AppMRadar.getInstance().getPlayer().stop();
			}
			if (PlaybackManager.getInstance().isPlaying()) {
				if (PlaybackManager.getInstance().getCurrentUrl().equals(userHelp.getPlay_url())) { // 暂停
					PlaybackManager.getInstance().stop();
				} else { // 播放新音乐
					PlaybackManager.getInstance().stop();
					PlaybackManager.getInstance().load(userHelp.getPlay_url());
				}
			} else {
				PlaybackManager.getInstance().load(userHelp.getPlay_url());
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.show(this, R.string.loadfail);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The icon is reset here directly because the listener is removed right after, and later
		// events would no longer reach this screen.
		if (PlaybackManager.getInstance().isPlaying()) {
			PlaybackManager.getInstance().stop();
			headHolder.playAnimView.clearAnimation();
			headHolder.playAnimView.setImageResource(R.drawable.userhelp_play_nor);
		}
		PlaybackManager.getInstance().removeListener(tag);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered under this screen's tag, matching the removeListener calls in onPause and
		// onDestroy.
		PlaybackManager.getInstance().addListener(tag, this);
		// A screen opened by aid refetches the request on every resume, not only the first.
		if (!fromCache) {
			loadHelpInfo();
		}
	}

	@Override
	public void onCommentClick(CommentViewHolder holder, int position) {
		// Opens the author's profile with followed passed as false, since comments carry no follow
		// state.
		ActivityOthers.start(this, comments.get(position).getUser_uid(), comments.get(position).getUser_nickname(), comments.get(position).getUser_photourl(),
				false);
	}

	// PlaybackManager's events: onPlayComplete the load starts, onPlayStop the load is done,
	// onPlayStart(error) the load failed, onResume2 playback starts, onPause2 playback ends.
	@Override
	public void onResume2() {
		// The drawable set here is cast to AnimationDrawable, so R.drawable.sendhelp_play must
		// stay an animation list.
		headHolder.playAnimView.setImageResource(R.drawable.sendhelp_play);
		((AnimationDrawable) headHolder.playAnimView.getDrawable()).start();
	}

	@Override
	public void onPause2() {
		headHolder.playAnimView.clearAnimation();
		headHolder.playAnimView.setImageResource(R.drawable.userhelp_play_nor);
	}

	@Override
	public void onPlayComplete() {
		// Shows the spinner while the audio loads; onPlayStop hides it again.
		headHolder.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPlayStop() {
		headHolder.progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onProgress(int progress) {
	}

	@Override
	public void onPlayError(String message) {
		// Errors only show a toast; the play icon and spinner are left as they are.
		ToastUtil.show(this, R.string.loadfail);
	}

	@Override
	public void onPlayStart(String message) {
		ToastUtil.show(this, R.string.loadfail);
	}

}
