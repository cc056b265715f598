/*
 * Renders help posts that carry a voice or text question, with the poster's icon, name, relative
 * post time, content, comment count, duration and a type badge or solved marker. The type passed
 * at construction decides whether each row has a more menu. The menu opens a shared popup to edit
 * the post or delete it through a server request. setPlaying stores which row's audio is active
 * and whether it is still loading, and every bind draws that row's progress bar or animation from
 * this shared state. Taps on the icon, the play area and the whole row are forwarded to the
 * HelpClickListener with the row position.
 */
package com.brirebex.musicclient.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.brirebex.musicclient.ActivitySendHelp;
import com.brirebex.musicclient.ActivityTextHelp;
import com.brirebex.musicclient.AppMRadar;
import com.brirebex.musicclient.R;
import com.brirebex.musicclient.speexcache.PlaybackManager;
import com.brirebex.musicclient.orm.social.OrmUserHelp;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.LoginManager;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.util.UserSession;
import com.brirebex.musicclient.widget.RoundImageView;
import com.brirebex.musicclient.widget.SocialDataParser;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class AdapterUserHelp extends BaseAdapter {
	/**
	 * OTHERHELP rows get a bottom margin and the more menu, and PLAZA rows hide the menu. Any
	 * other type leaves linear_more as it was inflated or recycled.
	 */
	public static final int OTHERHELP = 1;
	public static final int PLAZA = 2;
	private Context context;
	private List<OrmUserHelp> mHelps;
	private HelpClickListener mListener;
	/**
	 * The popup and its two text views are built once in showPop and reused; their click listeners
	 * are set again on each show so they act on the row that opened them.
	 */
	private PopupWindow moreInfo;
	private TextView tv_del, tv_replyAgain;
	private int type;
	/**
	 * Index of the row whose audio is active, or -1 for none; isLoading tells whether that row is
	 * still buffering.
	 */
	private int playing = -1;
	private ProgressDialog progress;
	private boolean isLoading;
	/**
	 * Created on the first OTHERHELP bind from that row's layout params with the bottom margin
	 * taken from resources, then this same object is applied to every later row.
	 */
	private LinearLayout.LayoutParams params;

	public AdapterUserHelp(Context context, List<OrmUserHelp> helps, int type) {
		this.context = context;
		this.mHelps = helps;
		this.type = type;
	}

	public void setClickListener(HelpClickListener listener) {
		mListener = listener;
	}

	@Override
	public int getCount() {
		return mHelps.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// -1为不播放
	public void setPlaying(int playing, boolean isLoading) {
		// Redraws all rows so that the previously active row falls back to the idle icon and the
		// new one shows progress or animation.
		this.playing = playing;
		this.isLoading = isLoading;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_hall_userhelp, null);
			holder = new ViewHolder();
			holder.iv_user = (RoundImageView) convertView
					.findViewById(R.id.iv_user);
			holder.iv_play_anim = (ImageView) convertView
					.findViewById(R.id.iv_play_anim);
			holder.iv_adoption = (ImageView) convertView
					.findViewById(R.id.iv_adoption);
			holder.progress = (ProgressBar) convertView
					.findViewById(R.id.progress);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_posttime);
			holder.tv_duration = (TextView) convertView
					.findViewById(R.id.tv_duration);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.content);
			holder.tv_comments = (TextView) convertView
					.findViewById(R.id.tv_comments);
			holder.rela = (RelativeLayout) convertView.findViewById(R.id.rela);
			holder.btn_type = (TextView) convertView.findViewById(R.id.btn_type);
			holder.linear_more = (LinearLayout) convertView
					.findViewById(R.id.linear_more);
			holder.iv_more = (ImageView) convertView.findViewById(R.id.iv_more);
			holder.rela_bottom = (RelativeLayout) convertView
					.findViewById(R.id.rela_bottom);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Records which position this recycled view now shows; onPlayClicked receives the holder
		// together with the position.
		holder.position = position;
		final LinearLayout linear_more = holder.linear_more;
		switch (type) {
		case OTHERHELP:
			if (params == null) {
				params = (LinearLayout.LayoutParams) holder.rela_bottom.getLayoutParams();
				params.bottomMargin = context.getResources()
						.getDimensionPixelSize(R.dimen.otherhelp_view_marbottom);
			}
			holder.rela_bottom.setLayoutParams(params);
			holder.linear_more.setVisibility(View.VISIBLE);
			// Set on each bind so that the popup opens for this row's current position, anchored
			// under its more area.
			holder.iv_more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showPop(linear_more, position);
				}
			});
			break;
		case PLAZA:
			holder.linear_more.setVisibility(View.GONE);
			break;
		default:
			break;
		}

		AppMRadar.getInstance().getImageLoader()
				.displayImage(holder.iv_user, mHelps.get(position).getIcon_url(), false);
		holder.tv_name.setText(mHelps.get(position).getNickname());
		// Post time is in seconds and is converted to milliseconds. The L suffix makes the product
		// a long, so any seconds value above 2,147,483 does not overflow int range when multiplied
		// by 1000.
		holder.tv_time.setText(SocialDataParser.formatRelativeTime(context, mHelps
				.get(position).getTime() * 1000L));
		holder.tv_content.setText(mHelps.get(position).getText());
		int commentCount = mHelps.get(position).getComments_count();
		// A count of zero shows empty text instead of 0.
		if (commentCount == 0) {
			holder.tv_comments.setText("");
		} else {
			holder.tv_comments.setText(commentCount + "");
		}
		// Duration is shown with a trailing double quote, so a value of 12 displays as 12".
		holder.tv_duration.setText(new StringBuilder(String.valueOf(mHelps
				.get(position).getDuration()))
				.append("\"").toString());
		try {
			// Status is a string parsed to an int. Status 1 shows the colored type badge: type 1
			// (text) hides the play area and types 2 and 3 show it. Status 2 hides the badge and
			// shows the solved marker in a Chinese or English image by locale. A non-numeric
			// status throws NumberFormatException, which is caught below and shows the badge with
			// the marker hidden.
			switch (Integer.parseInt(mHelps.get(position).getStatus())) {
			case 1:
				holder.btn_type.setVisibility(View.VISIBLE);
				holder.iv_adoption.setVisibility(View.GONE);
				switch (mHelps.get(position).getType()) {
				case 1:
					holder.btn_type
							.setBackgroundResource(R.drawable.shape_userhelp_text);
					holder.btn_type.setTextColor(context.getResources()
							.getColor(R.color.sendhelp_text));
					holder.btn_type.setText(ToastUtil.getString(context,
							R.string.sendhelp_text));
					holder.rela.setVisibility(View.GONE);
					break;
				case 2:
					holder.btn_type
							.setBackgroundResource(R.drawable.shape_userhelp_hum);
					holder.btn_type.setTextColor(context.getResources()
							.getColor(R.color.sendhelp_hum));
					holder.btn_type.setText(ToastUtil.getString(context,
							R.string.sendhelp_hum));
					holder.rela.setVisibility(View.VISIBLE);
					break;
				case 3:
					holder.btn_type
							.setBackgroundResource(R.drawable.shape_userhelp_single);
					holder.btn_type.setTextColor(context.getResources()
							.getColor(R.color.sendhelp_single));
					holder.btn_type.setText(ToastUtil.getString(context,
							R.string.sendhelp_single));
					holder.rela.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
				break;
			case 2:
				holder.btn_type.setVisibility(View.GONE);
				switch (mHelps.get(position).getType()) {
				case 1:
					holder.rela.setVisibility(View.GONE);
					break;
				case 2:
				case 3:
					holder.rela.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
				if (ToastUtil.isChineseLocale(context)){
					holder.iv_adoption.setBackgroundResource(R.drawable.userhelp_solve);
				}else{
					holder.iv_adoption.setBackgroundResource(R.drawable.userhelp_solve_en);
				}
				holder.iv_adoption.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			holder.btn_type.setVisibility(View.VISIBLE);
			holder.iv_adoption.setVisibility(View.GONE);
		}
		// Each row ends up in one of three states. With playing at -1 every row shows the idle
		// icon. The playing row shows the progress bar while isLoading is true, and the frame
		// animation once loading is done. All other rows show the idle icon.
		if (playing == -1) {
			holder.progress.setVisibility(View.GONE);
			holder.iv_play_anim.clearAnimation();
			holder.iv_play_anim.setImageResource(R.drawable.userhelp_play_anim3);
		} else {
			if (playing == position) {
				if (isLoading) {
					holder.progress.setVisibility(View.VISIBLE);
					holder.iv_play_anim.clearAnimation();
					holder.iv_play_anim
							.setImageResource(R.drawable.userhelp_play_anim3);
				} else {
					holder.progress.setVisibility(View.GONE);
					holder.iv_play_anim.clearAnimation();
					holder.iv_play_anim.setImageResource(R.drawable.sendhelp_play);
					// The cast assumes sendhelp_play is a frame-animation drawable; start must
					// follow setImageResource because the drawable is new for each bind.
					AnimationDrawable animationDrawable = (AnimationDrawable) holder.iv_play_anim
							.getDrawable();
					animationDrawable.start();
				}
			} else {
				holder.progress.setVisibility(View.GONE);
				holder.iv_play_anim.clearAnimation();
				holder.iv_play_anim
						.setImageResource(R.drawable.userhelp_play_anim3);
			}
		}
		// Each tap is ignored while no listener is set. onPlayClicked also gets the holder so the
		// receiver can change this row's views directly.
		holder.iv_user.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.onUserIconClicked(position);
			}
		});
		final ViewHolder viewholder = holder;
		holder.rela.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.onPlayClicked(viewholder, position);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.onItemClicked(position);
			}
		});
		return convertView;
	}

	private void showPop(View view, final int position) {
		// The popup is built on first use. A transparent background together with
		// outside-touchable and focusable lets a tap outside close it.
		if (moreInfo == null) {
			moreInfo = new PopupWindow(context);
			View contentView = LayoutInflater.from(context).inflate(
					R.layout.pop_item_helpcomment, null);
			moreInfo.setWidth(context.getResources().getDimensionPixelSize(
					R.dimen.pop_item_helpcomment_width));
			moreInfo.setHeight(context.getResources().getDimensionPixelSize(
					R.dimen.pop_item_helpcomment_height));
			moreInfo.setContentView(contentView);
			// 设置透明背景
			moreInfo.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			moreInfo.setOutsideTouchable(true);
			moreInfo.setFocusable(true);
			tv_del = (TextView) contentView.findViewById(R.id.tv_adoption);
			tv_replyAgain = (TextView) contentView.findViewById(R.id.tv_reply);
			tv_del.setText(context.getResources().getString(
					R.string.otherhelp_del));
			tv_replyAgain.setText(context.getResources().getString(
					R.string.otherhelp_edit));
		}

		// The edit action logs an analytics event and then branches on type. Type 1 opens the text
		// editor with the post's text, and types 2 and 3 open the recording screen with the whole
		// post. The popup is dismissed for every type.
		tv_replyAgain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (mHelps.get(position).getType()) {
				case 1:
					MobclickAgent.onEvent(context, "myhelp_edit_text");
					ActivityTextHelp.start(context, mHelps.get(position)
							.getText());
					break;
				case 2:
				case 3:
					MobclickAgent.onEvent(context, "myhelp_edit_record");
					ActivitySendHelp.start(context, true,
							mHelps.get(position), 0);
					break;
				default:
					break;
				}
				moreInfo.dismiss();
			}
		});
		// The delete action logs its event and starts the request, then closes the popup at once
		// while the request runs.
		tv_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "myhelp_del");
				delHelp(position);
				moreInfo.dismiss();
			}
		});

		moreInfo.showAsDropDown(view, 0, 0);
	}

	private void delHelp(final int position) {
		// The progress dialog is created once and reused. It can be canceled by the user, and
		// onFinish dismisses it after either success or failure.
		if (progress == null) {
			progress = new ProgressDialog(context);
			progress.setMessage(ToastUtil.getString(context,
					R.string.loading_feedback));
			progress.setCancelable(true);
		}
		progress.show();
		// The post object is captured instead of relying on position alone, so the response
		// handler can find the post again by identity.
		final OrmUserHelp help = mHelps.get(position);
		RequestParams requestParams = new RequestParams();
		// The session token and the post's aid go in the first parameter set, and the user id goes
		// in the second.
		requestParams.put("token", UserSession.token);
		requestParams.put("aid", help.getAid());
		RequestParams body = new RequestParams();
		body.put("uid", UserSession.uid);
		HttpHelper.post("http://api.music.example/apptest/v2.php/sns/ask/close", requestParams, body,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// Only a response that handleSessionStatus accepts is handled further.
						// There, status 1 counts as success and any other status shows the failure
						// toast.
						if (LoginManager.handleSessionStatus(context, response)) {
							int status = response.optInt("status", 0);
							if (status == 1) {
								ToastUtil.show(context, R.string.dosuccess);
								int index = mHelps.indexOf(help);
								// 删除的正是正在播放的求助时，停止播放
								if (index != -1 && playing == index) {
									if (PlaybackManager.getInstance()
											.isPlaying()) {
										PlaybackManager.getInstance().stop();
									}
									setPlaying(-1, false);
								} else if (index != -1 && playing > index) {
									playing--;
								}
								// The post is looked up again here, since the list may have
								// changed before the response arrived.
								if (index != -1) {
									mHelps.remove(index);
								}
								notifyDataSetChanged();
							} else {
								ToastUtil.show(context, R.string.dofail);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						ToastUtil.show(context, R.string.dofail);

					}

					@Override
					public void onFinish() {
						super.onFinish();
						progress.dismiss();
					}
				});
	}

	/**
	 * Callbacks through which the adapter hands row taps to its owner, each with the row's
	 * position.
	 */
	public interface HelpClickListener {
		void onCommentClicked(int position);

		void onUserIconClicked(int position);

		void onItemClicked(int position);

		void onPlayClicked(ViewHolder holder, int position);
	}

	/**
	 * Public and static so that listener implementations outside the adapter can use the holder
	 * passed to onPlayClicked.
	 */
	public static class ViewHolder {
		public TextView tv_time, tv_content, tv_duration, tv_name,
				tv_comments;
		public TextView btn_type;
		public RoundImageView iv_user;
		public ImageView iv_play_anim, iv_adoption, iv_more;
		public RelativeLayout rela, rela_bottom;
		public LinearLayout linear_more;
		public ProgressBar progress;
		public int position;

	}
}
