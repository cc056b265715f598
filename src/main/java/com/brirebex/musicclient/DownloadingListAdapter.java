/*
 * List adapter for in-progress downloads, shown in the order of the list it is given. Each bound
 * row's holder is registered in the activity's tasks map under its entry's md5.
 * DownloadProgressUpdater uses that map to find the row to update, so getView must unregister a
 * recycled holder's old md5 before registering the new one. Check mode and selection use a sparse
 * array keyed by position, with -1 selecting all and -2 clearing all.
 */
package com.brirebex.musicclient;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brirebex.musicclient.orm.download.OrmDownloadEntry;
import com.brirebex.musicclient.util.ToastUtil;

import java.util.List;

class DownloadingListAdapter extends BaseAdapter {

  private List<OrmDownloadEntry> items;
  private SparseArray<Long> checked;

  final ActivityDownload activity;

  private boolean checkMode;

  public DownloadingListAdapter(ActivityDownload activity, List items) {
    this.activity = activity;
    // Only the list reference is stored, so changes made to that list elsewhere appear on the next
    // redraw.
    this.items = items;
    checked = new SparseArray<Long>();
  }

  public void toggleCheck(int position) {
    // Calls outside check mode do nothing.
    if (checkMode) {
      try {
        if (position == -1) {
          for (int i = 0; i < items.size(); i++) {
            checked.put(i, items.get(i).getTrackID());
          }
        } else if (position == -2) {
          checked.clear();
        } else {
          if (checked.get(position) == null) {
            checked.put(position, items.get(position).getTrackID());
          } else {
            checked.delete(position);
          }
        }
        // This is BaseAdapter's notify, so the rows redraw from the same list without any reload.
        notifyDataSetChanged();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public void setCheckMode(boolean checkMode) {
    this.checkMode = checkMode;
    // Turning check mode off forgets all selections.
    if (!checkMode) {
      checked.clear();
    }
  }

  public boolean isCheckMode() {
    return checkMode;
  }

  public SparseArray<Long> getCheckedIds() {
    return checked;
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

  @Override public View getView(final int position, View view, ViewGroup viewGroup) {

    // ----- reuse (or not) views -----
    if (view == null) {
      view = LayoutInflater.from(activity.context2)
          .inflate(R.layout.item_downloading, viewGroup, false);
      DownloadingViewHolder viewHolder = new DownloadingViewHolder(this);
      // -1 marks a holder that is not yet bound, so the unregistering step in getView skips it.
      viewHolder.position = -1;
      viewHolder.checkBox = (ImageView) view.findViewById(R.id.iv_check);
      viewHolder.progressText = (TextView) view.findViewById(R.id.tv_progress);
      viewHolder.title = (TextView) view.findViewById(R.id.tv_title);
      viewHolder.waitText = (TextView) view.findViewById(R.id.tv_wait);
      viewHolder.progressBar = (ProgressBar) view.findViewById(R.id.progress);
      view.setTag(viewHolder);
    }

    // ----- retrieve view holder, dissociate it from its previous task if any -----

    DownloadingViewHolder vh = (DownloadingViewHolder) view.getTag();
    // Without this removal, a recycled row would keep receiving the old entry's progress. The size
    // check skips the removal when the old position is past the end of a shorter list; with 3
    // items, an old position of 5 is skipped.
    if (vh.position != -1 && vh.position < items.size()) {
      OrmDownloadEntry entry = items.get(vh.position);
      this.activity.tasks.remove(entry.getMd5());
    }
    vh.position = position;

    // ----- associate this view holder with the entry's task -----
    OrmDownloadEntry entry = items.get(position);
    // From now until the row is rebound, progress updates for this md5 reach this holder.
    this.activity.tasks.put(entry.getMd5(), vh);

    // States 0 and 3 show wait text with different strings. Every other state, including 2,
    // shows the entry's own progress.
    if (entry.getDownloadState() != 0 && entry.getDownloadState() != 3) {
      vh.waitText.setVisibility(View.GONE);
      vh.progressText.setVisibility(View.VISIBLE);
      vh.progressText.setText(entry.getProgressString());
      vh.progressBar.setVisibility(View.VISIBLE);
      vh.progressBar.setProgress(entry.getProgress());
    } else if (entry.getDownloadState() == 0) {
      vh.waitText.setVisibility(View.VISIBLE);
      vh.progressText.setVisibility(View.GONE);
      vh.progressBar.setVisibility(View.GONE);
      vh.waitText.setText(
          ToastUtil.getString(this.activity.context2, R.string.common_list_wait_download));
    } else if (entry.getDownloadState() == 3) {
      vh.waitText.setVisibility(View.VISIBLE);
      vh.progressText.setVisibility(View.GONE);
      vh.progressBar.setVisibility(View.GONE);
      vh.waitText.setText(
          ToastUtil.getString(this.activity.context2, R.string.common_list_waiting_download));
    }
    // ----- set the title -----
    vh.title.setText(entry.getTrackName());

    // A new listener is made on each bind to capture this position, because a reused row may now
    // show a different entry.
    DownloadingItemClickListener action = new DownloadingItemClickListener(this, position);

    vh.checkBox.setVisibility(checkMode ? View.VISIBLE : View.GONE);
    if (checkMode) {
      vh.checkBox.setOnClickListener(action);
      // Keys are positions in items, so a row whose position has a key shows the pressed check
      // image.
      if (checked.get(position) == null) {
        vh.checkBox.setBackgroundResource(R.drawable.common_list_check_nor);
      } else {
        vh.checkBox.setBackgroundResource(R.drawable.common_list_check_pre);
      }
    }

    return view;
  }
}
