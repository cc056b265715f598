/*
 * Shows a bottom-left popup that lists sleep timer choices and reports the chosen one. The caller
 * supplies the popup's content view, which must contain the sleeplist ListView. The adapter fills
 * its rows from mSleepArray. A row tap dismisses the popup, stores the row index and passes the
 * index and its minutes to the listener.
 */
package com.brirebex.musicclient.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.brirebex.musicclient.R;

public class PopupWindowSleep {
	private PopupWindow pop;
	private ListView mSleepList;
	private SleepAdatper mSleepAdapter;
	private String[] mSleepArray = new String[] {"10min", "20min", "30min", "40min"};
	/**
	 * Minutes for each label, matched to mSleepArray by index: index 2 is the 30min label and the
	 * value 30.
	 */
	private int[] mSleepTime = new int[] {10, 20, 30, 40};
	/**
	 * Index of the last chosen row; -1 means none, and reset() restores that value.
	 */
	private int mCheckedID = -1;
	private Context context;
	private OnTimeSetListener mListener;

	public PopupWindowSleep(View view, Context context) {
		this.context = context;
		pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		mSleepList = (ListView) view.findViewById(R.id.sleeplist);
		mSleepAdapter = new SleepAdatper(context, mSleepArray);
		mSleepList.setAdapter(mSleepAdapter);
		pop.setAnimationStyle(R.style.AnimationSleep);
		pop.setOutsideTouchable(false);
		pop.setBackgroundDrawable(new BitmapDrawable());
	}

	public void setOnDis(PopupWindow.OnDismissListener mDismissListener) {
		pop.setOnDismissListener(mDismissListener);
	}

	public void setOnTimeSetListener(OnTimeSetListener listener) {
		this.mListener = listener;
	}

	public void show(View view) {
		// LEFT|BOTTOM gravity with zero offsets places the popup at the bottom-left of the anchor
		// view's window.
		pop.showAtLocation(view, Gravity.LEFT | Gravity.BOTTOM, 0, 0);
	}

	public boolean isShowing() {
		return pop.isShowing();
	}

	public void reset() {
		mCheckedID = -1;
	}

	public interface OnTimeSetListener {
		/**
		 * 
		 * 点击item后执行的逻辑
		 */
		public void onTimeSet(int position, int minutes);

		public void onTimeSetCancel();
	}

	class SleepAdatper extends BaseAdapter {

		private String[] mArray;
		private Context mContext;

		public SleepAdatper(Context context, String[] array) {
			mContext = context;
			mArray = array;
		}

		@Override
		public int getCount() {
			return mArray.length;
		}

		@Override
		public Object getItem(int position) {
			return mArray[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		 public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_sleep, parent, false);
				// A holder and its click listener are created once per inflated row; recycled rows
				// keep them.
				TextViewHolder holder = new TextViewHolder();
				holder.listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reads the holder's position at tap time, and getView refreshes it on
						// each bind, so a recycled row reports the item it now shows.
						mCheckedID = holder.position;
						pop.dismiss();
						if(mListener != null) {
							if(mCheckedID >= 0) {
								// For example, a tap on the third row calls onTimeSet(2, 30) and
								// logs the more_sleep analytics event.
								mListener.onTimeSet(mCheckedID, mSleepTime[mCheckedID]);
								MobclickAgent.onEvent(context, "more_sleep");
							} else {
								mListener.onTimeSetCancel();
							}
						}
					}
				};
				convertView.setTag(holder);
				convertView.setOnClickListener(holder.listener);
			}
			TextView tv = (TextView) convertView;
			TextViewHolder holder = (TextViewHolder) convertView.getTag();
			
			holder.position = position;
			tv.setText(mArray[position]);
			// Each bind sets the normal item color and a 20sp text size.
			tv.setTextColor(mContext.getResources().getColor(R.color.more_sleep_item_font_nor));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

			return convertView;
		}
	}

	class TextViewHolder {
		View.OnClickListener listener;
		int position;
	}
}
