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

/**
 * Lists the download tasks of AppDownloadManager with a per-row state view.
 */
class AppListAdapter extends BaseAdapter {
    final ActivityAppList activity;
    private ArrayList<AppDownloadTask> apps;

    public AppListAdapter(ActivityAppList activity) {
        apps = AppDownloadManager.getInstance().getTasks();
        this.activity = activity;
    }

    /**
     * The row's position is read at click time from the holder, so recycled rows act on the app
     * now shown.
     */
    final void openAppDetail(ViewHolder viewholder) {
        Intent intent = new Intent(activity.getBaseContext(),
                ActivityAppDetail.class);
        intent.putExtra("app", apps.get(viewholder.position).getApp().getName());
        activity.startActivity(intent);
    }

    final void startDownload(ViewHolder viewholder) {
        AppDownloadManager.openInstaller(activity.context, apps
                .get(viewholder.position).getApp().getName());
    }

    final void pauseDownload(ViewHolder viewholder) {
        AppDownloadManager.startCountedDownload(activity.context, apps
                .get(viewholder.position).getApp().getName());
    }

    final void cancelDownload(ViewHolder viewholder) {
        AppDownloadManager.startDownloadService(activity.context, apps
                .get(viewholder.position).getApp().getName());
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int i) {
        return apps.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views and listeners are set up only when a row is first inflated; recycled rows reuse
        // them through the holder tag.
        if (convertView == null) {
            ViewHolder viewholder = new ViewHolder();
            convertView = LayoutInflater.from(activity.getBaseContext())
                    .inflate(R.layout.listview_item_app_list, parent, false);
            convertView.setTag(viewholder);
            viewholder.floatImage = (FloatImageView) convertView
                    .findViewById(R.id.app_list_icon);
            viewholder.nameText = (TextView) convertView
                    .findViewById(R.id.app_list_title);
            viewholder.timeText = (TextView) convertView
                    .findViewById(R.id.app_list_desc);
            viewholder.coverImage = (ImageView) convertView
                    .findViewById(R.id.app_list_download);
            viewholder.statusText = (TextView) convertView
                    .findViewById(R.id.app_list_progress);
            viewholder.statusText.setOnClickListener(new ItemOptionClickListener(this, viewholder));
            viewholder.countText = (TextView) convertView
                    .findViewById(R.id.app_list_install);
            viewholder.countText.setOnClickListener(new ItemClickListener(this, viewholder));
            viewholder.coverImage.setOnClickListener(new SelectItemClickListener(this, viewholder));
            convertView.setOnClickListener(new ItemClickListener2(this, viewholder));
        }
        final ViewHolder viewholder1 = (ViewHolder) convertView.getTag();
        // Must be set on every bind, since the listeners built once read this position at click
        // time.
        viewholder1.position = position;
        // The state is refreshed before it is read by the switch below.
        apps.get(position).updateState(activity.context);
        // A nonzero icon resource is used directly; otherwise the icon is loaded from its URL.
        if (apps.get(position).getApp().getIconRes() != 0) {
            viewholder1.floatImage.setImageResource(apps.get(position).getApp()
                    .getIconRes());
        } else {
            AppMRadar
                    .getInstance()
                    .getImageLoader()
                    .displayImage(viewholder1.floatImage,
                            apps.get(position).getApp().getIconUrl(), false);
        }
        viewholder1.nameText.setText(apps.get(position).getApp().getName());
        viewholder1.timeText.setText(apps.get(position).getApp().getDescription());
        // Only one of coverImage, statusText and countText is visible per state; a state not
        // listed keeps the visibilities from the row's previous bind.
        switch (apps.get(position).getState()) {
            case 0:
                viewholder1.coverImage.setVisibility(View.VISIBLE);
                viewholder1.statusText.setVisibility(View.INVISIBLE);
                viewholder1.countText.setVisibility(View.INVISIBLE);
                break;
            case 1:
            case 3:
                viewholder1.coverImage.setVisibility(View.INVISIBLE);
                viewholder1.statusText.setVisibility(View.VISIBLE);
                viewholder1.countText.setVisibility(View.INVISIBLE);
                // Progress is shown as a percent, e.g. 45 becomes "45%".
                viewholder1.statusText.setText(apps.get(position).getProgress()
                        + "%");
                break;
            case 4:
                viewholder1.coverImage.setVisibility(View.INVISIBLE);
                viewholder1.statusText.setVisibility(View.INVISIBLE);
                viewholder1.countText.setVisibility(View.VISIBLE);
                // State 4 leaves the install text clickable, while state 5 shows the installed
                // text disabled.
                viewholder1.countText.setEnabled(true);
                viewholder1.countText.setText(R.string.more_app_not_install);
                break;
            case 5:
                viewholder1.coverImage.setVisibility(View.INVISIBLE);
                viewholder1.statusText.setVisibility(View.INVISIBLE);
                viewholder1.countText.setVisibility(View.VISIBLE);
                viewholder1.countText.setEnabled(false);
                viewholder1.countText.setText(R.string.more_app_installed);
                break;
            default:
                break;
        }
        return convertView;
    }
}
