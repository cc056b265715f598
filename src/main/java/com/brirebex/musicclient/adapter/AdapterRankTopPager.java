/*
 * Banner pager that shows prebuilt page views, each with the image of the banner at the same
 * index, and can queue a download of the app a banner links to. views and banners are parallel
 * lists that share indices. A tap on a banner goes to RankTopClickListener, which holds this
 * adapter and the position. showDownloadTip opens a confirm dialog wired to RankTopDialogListener,
 * and downloadBanner turns the banner's link and name into a queued download.
 */
package com.brirebex.musicclient.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brirebex.musicclient.AppMRadar;
import com.brirebex.musicclient.R;
import com.brirebex.musicclient.api.BannerItem;
import com.brirebex.musicclient.downloadapp.AppDownloadManager;
import com.brirebex.musicclient.downloadapp.AppDownloadTask;
import com.brirebex.musicclient.recommend.model.AppDownloadInfo;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.widget.ConfirmDialog;

import java.util.List;

public class AdapterRankTopPager extends PagerAdapter {
    /**
     * Created on the first tip and then reused; each call replaces its message and confirm
     * listener.
     */
    ConfirmDialog dialog;
    private List<View> views;
    List<BannerItem> banners;
    Context context;

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        ImageView iv_banner = (ImageView)view.findViewById(R.id.iv_banner);
        // The banner image at the same index as the view is loaded into it.
        AppMRadar.getInstance().getImageLoader().displayImage(iv_banner, banners.get(position).getImageUrl(), false);
        iv_banner.setOnClickListener(new RankTopClickListener(this, position));
        return view;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    final void showDownloadTip(int position) {
        if(dialog == null) {
            dialog = new ConfirmDialog(context, R.style.TransparentDialog);
        }
        // Every % in the tip text is replaced with the banner's name, so "Download %?" with name
        // "Radio" reads "Download Radio?".
        dialog.setMessage(ToastUtil.getString(context, R.string.banner_download_tip).replace("%", banners.get(position).getName()));
        dialog.setOnConfirmListener(new RankTopDialogListener(this, position));
        dialog.show();
    }
    
    final void downloadBanner(int position) {
        AppDownloadInfo adi = new AppDownloadInfo();
        adi.setUrl(banners.get(position).getLink());
        adi.setName(banners.get(position).getName());
        // The task is added to the manager before the counted download is started for the same
        // url.
        AppDownloadTask adt = new AppDownloadTask(context, adi);
        AppDownloadManager.getInstance().addTask(adt);
        AppDownloadManager.startCountedDownload(context, adi.getUrl());
    }
    
}
