/*
 * Lists news items followed by notices in one ListView, with a delete mode in which news rows show
 * a checkbox. Positions below mList.size() map to news and the rest to notices, offset by that
 * size. News rows open a URL or the news detail screen, are passed to HistoryHelper as read when
 * first shown, and record their checkbox state in a SparseArray keyed by position, which getMap
 * hands to callers. Notice rows load the sender's photo and open either another user's page or a
 * help info screen depending on the notice type. setType switches between the modes and rebinds
 * all rows.
 */
package com.brirebex.musicclient.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirebex.musicclient.ActivityHelpInfo;
import com.brirebex.musicclient.ActivityNewsInfo;
import com.brirebex.musicclient.ActivityOthers;
import com.brirebex.musicclient.AppMRadar;
import com.brirebex.musicclient.R;
import com.brirebex.musicclient.image.FinalBitmap;
import com.brirebex.musicclient.orm.history.HistoryHelper;
import com.brirebex.musicclient.orm.history.OrmNews;
import com.brirebex.musicclient.orm.social.OrmNotice;
import com.brirebex.musicclient.util.MRadar;
import com.brirebex.musicclient.util.MRadarUtil;
import com.brirebex.musicclient.widget.TopicUtil;

import java.util.List;

public class AdapterNews extends BaseAdapter {
	private List<OrmNews>			mList;
	private List<OrmNotice>	mNotices;
	private FinalBitmap			mFinalBitmap;
	private HistoryHelper		mHistoryHelper;
	private Context					mContext;
	/**
	 * Values for type; only DELTYPE is checked, so any other value behaves as the normal mode.
	 */
	public final static int NORTYPE = 2;
	public final static int DELTYPE = 1;
	private int type;

	/**
	 * Width of the checkbox column in pixels, added to the time label's right margin in delete
	 * mode.
	 */
	private int scroll;
	private int rightMar;
	/**
	 * Checked news items keyed by adapter position; only news rows ever write to it.
	 */
	private SparseArray<OrmNews> map;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
		notifyDataSetChanged();
	}

	public AdapterNews(Context context, List<OrmNews> list, List<OrmNotice> notices, HistoryHelper sHistoryHelper) {
		super();
		mContext = context;
		mList = list;
		mNotices = notices;
		mHistoryHelper = sHistoryHelper;
		mFinalBitmap = AppMRadar.getInstance().getFinalBitmap();
		scroll = context.getResources().getDimensionPixelSize(R.dimen.news_checkbox_width);
		rightMar = context.getResources().getDimensionPixelSize(R.dimen.news_item_tv_time_right);

		map = new SparseArray<OrmNews>();
	}

	class ViewHolder {
		View				linear;
		View				linear_checkbox;
		CheckBox		checkbox;
		ImageView	iv_new;
		TextView	tv_blue;
		TextView	tv_title;
		TextView	tv_content;
		TextView	tv_time;
		View			newTag;
	}

	/**
	 * Either list may be null and then counts as empty, e.g. 3 news items and 2 notices give 5
	 * rows.
	 */
	@Override
	public int getCount() {
		int count = 0;
		if (mList != null) {
			count = mList.size();
		}

		if (mNotices != null) {
			count += mNotices.size();
		}

		return count;
	}

	/**
	 * With 3 news items, position 4 returns mNotices.get(1); when mList is null, positions index
	 * the notices directly.
	 */
	@Override
	public Object getItem(int position) {
		if (mList != null) {
			if (position < mList.size()) {
				return mList.get(position);
			} else {
				return mNotices.get(position - mList.size());
			}
		} else {
			return mNotices.get(position);
		}
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_news, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.linear = convertView.findViewById(R.id.linear);
			viewHolder.linear_checkbox = convertView.findViewById(R.id.linear_checkbox);
			viewHolder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
			viewHolder.iv_new = (ImageView) convertView.findViewById(R.id.iv_new);
			viewHolder.newTag = convertView.findViewById(R.id.new_tag);
			viewHolder.tv_blue = (TextView) convertView.findViewById(R.id.tv_blue);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			// Screen width is cached globally the first time a row is inflated; the cast requires
			// the adapter's context to be an Activity.
			if (MRadar.Record.WIDTH == 0) {
				MRadar.Record.WIDTH = MRadarUtil.getWidth((Activity) mContext);
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final Object info = getItem(position);
		if (info instanceof OrmNews) {
			final OrmNews showData = (OrmNews) info;

			viewHolder.linear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Type 1 opens the content URL in whatever app handles ACTION_VIEW, with
					// failures such as a missing handler caught and logged; type 2 opens the
					// in-app detail screen, and other types do nothing.
					switch (showData.getType()) {
					case 1:
						try {
							Uri uri = Uri.parse(showData.getContenturl());
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							mContext.startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case 2:
						ActivityNewsInfo.toActivity(mContext, showData);
						break;
					default:
						break;
					}
				}
			});

			// In delete mode the checkbox column appears and the time label moves left by its
			// width so the two do not overlap.
			if (type == DELTYPE) {
				viewHolder.linear_checkbox.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.tv_time.getLayoutParams();
				params.rightMargin = rightMar + scroll;
				viewHolder.tv_time.setLayoutParams(params);
			} else {
				viewHolder.linear_checkbox.setVisibility(View.GONE);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.tv_time.getLayoutParams();
				params.rightMargin = rightMar;
				viewHolder.tv_time.setLayoutParams(params);
			}

			// An unread item shows the new tag and is passed to updateNew with readtype 1, then
			// set back to 0 in memory, so the tag still shows whenever this item is rebound later
			// in this adapter's life.
			switch (showData.getReadtype()) {
			case 0:
				viewHolder.newTag.setVisibility(View.VISIBLE);
				showData.setReadtype(1);
				mHistoryHelper.updateNew(showData);
				showData.setReadtype(0);
				break;
			case 1:
				viewHolder.newTag.setVisibility(View.GONE);
				break;
			}
			switch (showData.getType()) {
			case 1:
				viewHolder.tv_blue.setVisibility(View.VISIBLE);
				break;
			case 2:
				viewHolder.tv_blue.setVisibility(View.GONE);
				break;
			}

			viewHolder.tv_time.setText(TopicUtil.Unix2LocalStamp3(mContext, showData.getSort_key()));
			viewHolder.tv_content.setText(showData.getContent());
			viewHolder.tv_title.setText(showData.getTitle());
			viewHolder.iv_new.setImageResource(R.drawable.belleto);

			// The listener is replaced before setChecked below; otherwise setChecked on a recycled
			// row would fire the previous row's listener and write under that row's position.
			// setChecked then fires this listener, which just re-puts or removes the same entry.
			viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						map.put(position, showData);
					} else {
						if (map.get(position, null) != null) {
							map.remove(position);
						}
					}
				}
			});
			if (map.get(position, null) != null) {
				viewHolder.checkbox.setChecked(true);
			} else {
				viewHolder.checkbox.setChecked(false);
			}

		} else {
			// Notice rows reset each view that news rows may have changed, and drop the checkbox
			// listener so the hidden checkbox cannot edit map.
			final OrmNotice notice = (OrmNotice) info;
			viewHolder.linear_checkbox.setVisibility(View.GONE);
			viewHolder.checkbox.setOnCheckedChangeListener(null);
			viewHolder.newTag.setVisibility(View.GONE);
			viewHolder.tv_blue.setVisibility(View.GONE);

			// Type 3 shows the follow_tip text and opens the sender's profile through
			// ActivityOthers; any other type shows accept_ask and opens ActivityHelpInfo for the
			// notice's aid.
			if (notice.getType() == 3) {
				mFinalBitmap.display(viewHolder.iv_new, notice.getPhotourl(), false);
				viewHolder.tv_title.setText(notice.getNicekname());
				viewHolder.tv_content.setText(R.string.follow_tip);
				viewHolder.tv_time.setText(TopicUtil.Unix2LocalStamp(mContext, notice.getTime()));
				viewHolder.linear.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						ActivityOthers.toActivity(mContext, notice.getUid(), notice.getNicekname(), notice.getPhotourl(), false);
					}
				});
			} else {
				mFinalBitmap.display(viewHolder.iv_new, notice.getPhotourl(), false);
				viewHolder.tv_title.setText(notice.getNicekname());
				viewHolder.tv_content.setText(R.string.accept_ask);
				viewHolder.tv_time.setText(TopicUtil.Unix2LocalStamp(mContext, notice.getTime()));
				viewHolder.linear.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						ActivityHelpInfo.toActivity(mContext, notice.getAid());
					}
				});
			}
		}

		return convertView;
	}

	/**
	 * Returns the live selection itself; its keys are adapter positions, so it matches rows only
	 * while the lists stay unchanged.
	 */
	public SparseArray<OrmNews> getMap() {
		return map;
	}

}
