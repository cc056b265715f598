/*
 * Lists the app download tasks held by the AppDownloadManager singleton, taking that list once
 * when the adapter is built, and draws each task as a row with icon, name, description and a state
 * control. getView inflates a row only when no recycled view is given. It keeps the row's child
 * views in a ViewHolder stored as the view's tag and wires four click listeners to that holder
 * once. Each bind rewrites holder.position, so the listeners and the action methods resolve the
 * task now shown in that row and pass its app name on.
 */
package com.brirebex.musicclient;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirebex.musicclient.downloadapp.AppDownloadManager;
import com.brirebex.musicclient.downloadapp.AppDownloadTask;
import com.brirebex.musicclient.widget.FloatImageView;

import java.util.ArrayList;

class AppListAdapter extends BaseAdapter {
    final ActivityAppList activity;
    private ArrayList<AppDownloadTask> apps;

    public AppListAdapter(ActivityAppList activity) {
        apps = AppDownloadManager.getInstance().getTasks();
        this.activity = activity;
    }

    /**
     * Opens ActivityAppDetail for the row's task, passing only the app name under the "app" extra.
     */
    final void openAppDetail(ViewHolder holder) {
        Intent intent = new Intent(activity.getBaseContext(),
                ActivityAppDetail.class);
        intent.putExtra("app", apps.get(holder.position).getApp().getName());
        activity.startActivity(intent);
    }

    /**
     * This method and the two below read holder.position when clicked, not when bound, so a
     * recycled row acts on the task it currently shows.
     */
    final void startDownload(ViewHolder holder) {
        AppDownloadManager.openInstaller(activity.context, apps
                .get(holder.position).getApp().getName());
    }

    final void pauseDownload(ViewHolder holder) {
        AppDownloadManager.startCountedDownload(activity.context, apps
                .get(holder.position).getApp().getName());
    }

    final void cancelDownload(ViewHolder holder) {
        AppDownloadManager.startDownloadService(activity.context, apps
                .get(holder.position).getApp().getName());
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes whenever the task list changes order or
        // size.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views and listeners are created only for a fresh view; a recycled convertView already
        // carries its holder and listeners.
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            convertView = LayoutInflater.from(activity.getBaseContext())
                    .inflate(R.layout.listview_item_app_list, parent, false);
            convertView.setTag(holder);
            holder.floatImage = (FloatImageView) convertView
                    .findViewById(R.id.app_list_icon);
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.app_list_title);
            holder.timeText = (TextView) convertView
                    .findViewById(R.id.app_list_desc);
            holder.coverImage = (ImageView) convertView
                    .findViewById(R.id.app_list_download);
            holder.statusText = (TextView) convertView
                    .findViewById(R.id.app_list_progress);
            // The listeners hold the holder rather than a position, so they stay correct when the
            // row is reused for another task.
            holder.statusText.setOnClickListener(new ItemOptionClickListener(this, holder));
            holder.countText = (TextView) convertView
                    .findViewById(R.id.app_list_install);
            holder.countText.setOnClickListener(new ItemClickListener(this, holder));
            holder.coverImage.setOnClickListener(new SelectItemClickListener(this, holder));
            convertView.setOnClickListener(new ItemClickListener2(this, holder));
        }
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.position = position;
        // The task's state is refreshed from the context before the switch below reads it.
        apps.get(position).updateState(activity.context);
        // A nonzero icon resource is shown directly; with zero, the icon is loaded from its URL
        // through the image loader.
        if (apps.get(position).getApp().getIconRes() != 0) {
            holder.floatImage.setImageResource(apps.get(position).getApp()
                    .getIconRes());
        } else {
            AppMRadar
                    .getInstance()
                    .getImageLoader()
                    .displayImage(holder.floatImage,
                            apps.get(position).getApp().getIconUrl(), false);
        }
        holder.nameText.setText(apps.get(position).getApp().getName());
        holder.timeText.setText(apps.get(position).getApp().getDescription());
        // Shows one of the three controls: state 0 shows the cover image, states 1 and 3 show
        // progress text (42 becomes "42%"), and states 4 and 5 show the count text. Any other
        // state changes no visibility, so the row keeps what the recycled view last showed.
        switch (apps.get(position).getState()) {
            case 0:
                holder.coverImage.setVisibility(View.VISIBLE);
                holder.statusText.setVisibility(View.INVISIBLE);
                holder.countText.setVisibility(View.INVISIBLE);
                break;
            case 1:
            case 3:
                holder.coverImage.setVisibility(View.INVISIBLE);
                holder.statusText.setVisibility(View.VISIBLE);
                holder.countText.setVisibility(View.INVISIBLE);
                holder.statusText.setText(apps.get(position).getProgress()
                        + "%");
                break;
            case 4:
                holder.coverImage.setVisibility(View.INVISIBLE);
                holder.statusText.setVisibility(View.INVISIBLE);
                holder.countText.setVisibility(View.VISIBLE);
                // Enabled is set in both case 4 and case 5 because a recycled row may still carry
                // the other value.
                holder.countText.setEnabled(true);
                holder.countText.setText(R.string.more_app_not_install);
                break;
            case 5:
                holder.coverImage.setVisibility(View.INVISIBLE);
                holder.statusText.setVisibility(View.INVISIBLE);
                holder.countText.setVisibility(View.VISIBLE);
                holder.countText.setEnabled(false);
                holder.countText.setText(R.string.more_app_installed);
                break;
            default:
                break;
        }
        return convertView;
    }
}
