/*
 * Shows comment rows: user icon, name, content, local post time and an optional reply line.
 * getView inflates through newView only when no recycled view is given, then always calls bindView
 * to fill it. Each row's ViewHolderComment keeps the view references and the bound position. It
 * listens to the user icon and forwards taps to the registered CommentListener, except on comments
 * by the session user.
 */
package com.brirebex.musicclient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirebex.musicclient.AppMRadar;
import com.brirebex.musicclient.R;
import com.brirebex.musicclient.orm.social.OrmComment;
import com.brirebex.musicclient.util.UserSession;
import com.brirebex.musicclient.widget.RoundImageView;
import com.brirebex.musicclient.widget.TopicUtil;

import java.util.ArrayList;

public class CommentListAdaptor extends BaseAdapter {

	public interface CommentListener {
		void onUserIconClicked(OrmComment ormComment);
	}

	private ArrayList<OrmComment> mComments;
	private Context mContext;
	/**
	 * May stay null, in which case icon taps do nothing.
	 */
	private CommentListener mListener;

	public CommentListAdaptor(Context context, ArrayList<OrmComment> comments) {
		mContext = context;
		mComments = comments;
	}

	public void setListener(CommentListener listener) {
		mListener = listener;
	}

	/**
	 * The view must come from newView, since its tag is cast to ViewHolderComment.
	 */
	public void bindView(final View view, int position) {
		OrmComment comment = mComments.get(position);
		ViewHolderComment holder = (ViewHolderComment) view.getTag();
		// Kept current on every bind so that a recycled row's icon tap reads the comment now
		// shown.
		holder.position = position;
		AppMRadar.getInstance().getImageLoader().display(holder.mIvUserIcon, comment.getIconUrl(), false);
		holder.mTvUserName.setText(comment.getUserName());
		holder.mTvContent.setText(comment.getContent());
		holder.mTvPostTime.setText(TopicUtil.Unix2LocalStamp(mContext, comment.getPostTime()));
		// The reply line appears only when the comment has a parent uid. Every "%" in the reply
		// template is replaced by the parent nickname. The GONE branch is needed so a recycled row
		// does not keep an earlier reply line.
		if(!TextUtils.isEmpty(comment.getPuid())){
			holder.tv_reply.setVisibility(View.VISIBLE);
			String replyText = mContext.getResources().getString(R.string.helpinfo_reply).replace("%", comment.getPnickname());
			holder.tv_reply.setText(replyText);
		}else{
			holder.tv_reply.setVisibility(View.GONE);
		}
	}

	public View newView(Context context, ViewGroup parent) {

		View view = LayoutInflater.from(context).inflate(R.layout.item_square_comment, null);
		ViewHolderComment holder = new ViewHolderComment();
		holder.mIvUserIcon = (RoundImageView) view.findViewById(R.id.user_icon);
		// The holder is attached as a click listener to the icon alone, so onClick only ever sees
		// the user_icon id.
		holder.mIvUserIcon.setOnClickListener(holder);
		holder.mTvUserName = (TextView) view.findViewById(R.id.user_name);
		holder.mTvContent = (TextView) view.findViewById(R.id.content);
		holder.mTvPostTime = (TextView) view.findViewById(R.id.time);
		holder.tv_reply = (TextView) view.findViewById(R.id.tv_reply);
		view.setTag(holder);
		return view;
	}

	@Override
	public int getCount() {
		return mComments.size();
	}

	@Override
	public Object getItem(int position) {
		return mComments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			view = newView(mContext, parent);
			bindView(view, position);
		}else{
			view = convertView;
			bindView(view, position);
		}
		return view;
	}

	public class ViewHolderComment implements View.OnClickListener {
		RoundImageView mIvUserIcon;
		TextView mTvUserName;
		TextView mTvContent;
		TextView mTvPostTime;
		int position;
		TextView tv_reply;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.user_icon:
				// The comment's user ID is turned into a string and compared with the session uid,
				// so tapping your own icon does nothing.
				if (!new StringBuilder(String.valueOf(mComments.get(position).getUserID())).toString()
						.equals(UserSession.uid)) {
					if (mListener != null) {
						mListener.onUserIconClicked(mComments.get(position));
					}
				}
				break;
			default:
				break;
			}
		}
	}
}
