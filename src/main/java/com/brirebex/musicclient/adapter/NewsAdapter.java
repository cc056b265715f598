/*
 * Shows one list built from two sources: stored OrmNews items first, then social OrmNotice items
 * after them. News rows support an edit mode with checkboxes, and their picks live in checkedNews,
 * keyed by position. getView chooses the row kind by the item's class. Each bind attaches a fresh
 * click listener that opens a link, a news page, a profile or a help request. Unread news is
 * written as read through HistoryHelper when it is drawn.
 */
package com.brirebex.musicclient.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirebex.musicclient.AppMRadar;
import com.brirebex.musicclient.R;
import com.brirebex.musicclient.image.AppImageLoader;
import com.brirebex.musicclient.orm.history.HistoryHelper;
import com.brirebex.musicclient.orm.history.OrmNews;
import com.brirebex.musicclient.orm.social.OrmNotice;
import com.brirebex.musicclient.util.AppState;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.widget.SocialDataParser;

import java.util.List;

public class NewsAdapter extends BaseAdapter {
	Context context;
	private HistoryHelper historyHelper;
	private List<OrmNews> newsList;
	private List<OrmNotice> notices;
	private AppImageLoader imageLoader;
	/**
	 * 0不处于编辑模式，正常显示，1为处于编辑模式，显示多选框
	 */
	private int editMode;
	/**
	 * Position-keyed picks, written by NewsCheckListener and handed out through getCheckedNews().
	 */
	SparseArray<OrmNews> checkedNews;
	private int checkboxWidth;
	private int timeMargin;

	public NewsAdapter(Context context, List<OrmNews> newsList,
			List<OrmNotice> notices, HistoryHelper historyHelper) {
		this.context = context;
		this.newsList = newsList;
		this.notices = notices;
		this.historyHelper = historyHelper;
		this.imageLoader = AppMRadar.getInstance().getImageLoader();
		// Pixel sizes are read once here. The time label's right margin is either timeMargin or
		// timeMargin plus checkboxWidth.
		checkboxWidth = context.getResources().getDimensionPixelSize(
				R.dimen.news_checkbox_width);
		timeMargin = context.getResources().getDimensionPixelSize(
				R.dimen.news_item_tv_time_right);
		checkedNews = new SparseArray<OrmNews>();
	}

	public SparseArray<OrmNews> getCheckedNews() {
		return checkedNews;
	}

	/**
	 * 0 shows rows normally and 1 shows checkboxes; notifyDataSetChanged redraws the visible rows
	 * in the new mode.
	 */
	public void setEditMode(int mode) {
		editMode = mode;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Either list may be null and then counts as empty.
		int count = 0;
		if (newsList != null)
			count += newsList.size();
		if (notices != null)
			count += notices.size();
		return count;

	}

	@Override
	public Object getItem(int position) {
		// Positions below newsList.size() map to news; the rest map to notices, offset by the news
		// count. With 3 news and 2 notices, position 4 gives notices.get(1). When newsList is
		// null, every position indexes notices directly.
		if (newsList == null) {
			return notices.get(position);
		} else {
			if (position < newsList.size()) {
				return newsList.get(position);
			} else {
				return notices.get(position - newsList.size());
			}
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 重复利用view
		NewsViewHolder holder;
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_news,
					parent, false);
			holder = new NewsViewHolder(this);
			holder.contentLayout = view.findViewById(R.id.linear);
			holder.checkboxLayout = view.findViewById(R.id.linear_checkbox);
			holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
			holder.avatar = (ImageView) view.findViewById(R.id.iv_new);
			holder.newTag = view.findViewById(R.id.new_tag);
			holder.blueTag = (TextView) view.findViewById(R.id.tv_blue);
			holder.title = (TextView) view.findViewById(R.id.tv_title);
			holder.content = (TextView) view.findViewById(R.id.tv_content);
			holder.time = (TextView) view.findViewById(R.id.tv_time);
			// The result of ToastUtil.getScreenCount is cached in AppState.countD while that is
			// still 0. The cast requires the adapter's context to be an Activity.
			if (AppState.countD == 0) {
				AppState.countD = ToastUtil.getScreenCount((Activity) context);
			}
			view.setTag(holder);
		} else {
			holder = (NewsViewHolder) view.getTag();
		}
		Object item = getItem(position);
		if (item instanceof OrmNews) {
			OrmNews news = (OrmNews) item;
			holder.contentLayout.setOnClickListener(new NewsClickListener(this,
					news));
			// In edit mode the time label moves left by the checkbox width so the shown checkbox
			// does not cover it. Both branches set the margin because the view may be recycled
			// from the other mode.
			if (editMode == 1) {
				holder.checkboxLayout.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.time
						.getLayoutParams();
				lp.rightMargin = timeMargin + checkboxWidth;
				holder.time.setLayoutParams(lp);
			} else {
				holder.checkboxLayout.setVisibility(View.GONE);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.time
						.getLayoutParams();
				lp.rightMargin = timeMargin;
				holder.time.setLayoutParams(lp);
			}

			switch (news.getReadtype()) {
			// The row shows the new tag and storage is updated to read (1). The in-memory item is
			// then set back to 0, so this same object keeps drawing as new.
			case 0:// 0:new 1:readed
				holder.newTag.setVisibility(View.VISIBLE);
				news.setReadtype(1);
				historyHelper.updateNew(news);
				news.setReadtype(0);
				break;
			case 1:
				holder.newTag.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			// Type 1 shows the blue tag and type 2 hides it; other types leave the tag as the
			// recycled view had it.
			switch (news.getType()) {// 1:info 2:app
			case 1:
				holder.blueTag.setVisibility(View.VISIBLE);
				break;
			case 2:
				holder.blueTag.setVisibility(View.GONE);
				break;
			default:
				break;
			}

			holder.time.setText(SocialDataParser.formatNewsTime(context,
					news.getSort_key()));
			holder.content.setText(news.getContent());
			holder.title.setText(news.getTitle());
			holder.avatar.setImageResource(R.drawable.belleto);

			// The listener is attached before setChecked. Any change event from restoring the box
			// then goes to this row's position, not to the listener of the row this view showed
			// before.
			holder.checkBox
					.setOnCheckedChangeListener(new NewsCheckListener(this,
							position, news));
			if (checkedNews.get(position, null) != null) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
		} else {
			OrmNotice notice = (OrmNotice) item;
			holder.checkboxLayout.setVisibility(View.GONE);
			holder.newTag.setVisibility(View.GONE);
			holder.blueTag.setVisibility(View.GONE);
			// Type 3 opens the sender's profile; any other type opens the help request by its aid.
			if (notice.getType() == 3) {// FOLLOW = 3
				imageLoader.display(holder.avatar, notice.getPhotourl(), false);
				holder.title.setText(notice.getNicekname());
				holder.content.setText(R.string.follow_tip);
				holder.time.setText(SocialDataParser.formatRelativeTime(context,
						notice.getTime()));
				holder.contentLayout.setOnClickListener(new NoticeProfileListener(this,notice));
			} else {// 这个是人家主动同意帮助
				imageLoader.display(holder.avatar, notice.getPhotourl(), false);
				holder.title.setText(notice.getNicekname());
				holder.content.setText(R.string.accept_ask);
				holder.time.setText(SocialDataParser.formatRelativeTime(context,
						notice.getTime()));
				holder.contentLayout.setOnClickListener(new NoticeHelpListener(this, notice));
			}
		}

		return view;

	}

}
