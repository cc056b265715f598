/*
 * List adapter for completed downloads that keeps its own list of the manager's complete entries
 * and shows them in reverse order. In check mode the user can select rows. Selections live in a
 * sparse array, and toggleCheck also accepts -1 to select all and -2 to clear. Every
 * notifyDataSetChanged, including the one toggleCheck makes, reloads the manager and rebuilds
 * items before the list redraws, so the rows always reflect the manager's current state.
 */
package com.brirebex.musicclient;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirebex.musicclient.orm.download.OrmDownloadEntry;
import com.brirebex.musicclient.util.LogUtil;

import java.util.ArrayList;

class DownloadedListAdapter extends BaseAdapter {

  ArrayList<OrmDownloadEntry> items = new ArrayList<OrmDownloadEntry>();
  /**
   * Keys are indexes into items, not display positions; each value is the matching entry's track
   * ID.
   */
  private SparseArray<Long> checked;

  final ActivityDownload activity;

  private boolean checkMode;

  public DownloadedListAdapter(ActivityDownload activity) {
    this.activity = activity;
    items.addAll(activity.downloadManager.getCompleteEntries());
    checked = new SparseArray<Long>();
  }

  public SparseArray<Long> getCheckedIds() {
    return checked;
  }

  public void toggleCheck(int position) {
    LogUtil.error("ActivityDownload", "setCheck:" + position);
    // Outside check mode every call is ignored, so selections change only while the check images
    // are shown.
    if (checkMode) {
      try {
        if (position == -1) {
          for (int i = 0; i < items.size(); i++) {
            checked.put(i, items.get(i).getTrackID());
          }
        } else if (position == -2) {
          checked.clear();
        } else {
          // A missing key means unchecked, so repeated calls with the same position alternate
          // between checked and unchecked.
          if (checked.get(position) == null) {
            checked.put(position, items.get(position).getTrackID());
          } else {
            checked.delete(position);
          }
        }

        notifyDataSetChanged();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public void setCheckMode(boolean checkMode) {
    this.checkMode = checkMode;
    // Leaving check mode drops every selection, so re-entering it starts with nothing checked.
    if (!checkMode) {
      checked.clear();
    }
  }

  public boolean isCheckMode() {
    return checkMode;
  }

  @Override public int getCount() {
    return items.size();
  }

  @Override public Object getItem(int i) {
    return items.get(i);
  }

  @Override public long getItemId(int i) {
    return i;
  }

  public View getView(int position, View view, ViewGroup viewGroup) {

    //the position requested in descending order
    int realPosition = items.size() - position - 1;

    // ----- reuse (or not) views -----
    if (view == null) {
      // A row is inflated only when no recycled view is passed in; its holder is stored as the tag
      // so later binds can reuse the looked-up views.
      view = LayoutInflater.from(activity.context2)
          .inflate(R.layout.item_downloaded, viewGroup, false);
      DownloadedViewHolder viewHolder = new DownloadedViewHolder(this);
      viewHolder.checkBox = (ImageView) view.findViewById(R.id.iv_check);
      viewHolder.title = (TextView) view.findViewById(R.id.tv_title);
      viewHolder.artist = (TextView) view.findViewById(R.id.tv_artist);
      viewHolder.moreButton = (ImageView) view.findViewById(R.id.iv_more);
      view.setTag(viewHolder);
    }

    DownloadedViewHolder vh = (DownloadedViewHolder) view.getTag();
    // The holder keeps the display position, while the listener and the check lookup below use
    // realPosition.
    vh.position = position;
    // ----- set the title -----
    OrmDownloadEntry entry = items.get(realPosition);

    vh.title.setText(entry.getTrackName());
    vh.artist.setText(entry.getArtistName());

    // A new listener is made on each bind because a recycled row may now stand for a different
    // entry index.
    final DownloadedItemActionListener action =
        new DownloadedItemActionListener(this, realPosition);

    LogUtil.error("ActivityDownload", "path:" + items.get(position).getMusic_path());

    vh.checkBox.setVisibility(checkMode ? View.VISIBLE : View.GONE);
    vh.moreButton.setVisibility(checkMode ? View.GONE : View.VISIBLE);
    vh.moreButton.setOnClickListener(action);
    if (checkMode) {
      vh.checkBox.setOnClickListener(action);
      // The check image is chosen by realPosition, which matches the keys toggleCheck stores.
      if (checked.get(realPosition) == null) {
        vh.checkBox.setBackgroundResource(R.drawable.common_list_check_nor);
      } else {
        vh.checkBox.setBackgroundResource(R.drawable.common_list_check_pre);
      }
    }

    return view;
  }

  @Override public void notifyDataSetChanged() {
    items.clear();
    // Items are rebuilt from a fresh reload on every call; checked keys are plain indexes, so
    // after a reload they refer to whatever entry now sits at each index.
    activity.downloadManager.reload();
    items.addAll(activity.downloadManager.getCompleteEntries());

    super.notifyDataSetChanged();
  }
}
