/*
 * Builds banner page views from layouts: one with a remotely loaded image plus a title, and one
 * showing only a drawable resource.
 */
package com.brirebex.musicclient.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirebex.musicclient.R;

public class BannerViewFactory {

    /**
     * Inflates with a null parent, so the root's own layout params are dropped; the image loads
     * asynchronously through the ImageLoader singleton, which BannerImageLoader.initImageLoader
     * must have configured.
     */
    public static View createBannerView(final Context context, final String imgUrl, final String title) {
        final View view = LayoutInflater.from(context).inflate(R.layout.view_banner_new, null);
        final ImageView imageView = (ImageView) view.findViewById(R.id.iv_banner);
        final TextView titleView = (TextView) view.findViewById(R.id.tv_banner);
        titleView.setText(title);
        ImageLoader.getInstance().displayImage(imgUrl, imageView);
        return view;
    }

    /**
     * The root of view_banner must itself be an ImageView, otherwise the cast throws
     * ClassCastException.
     */
    public static ImageView createImageBanner(final Context context, final int drawable) {
        final ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.view_banner, null);
        imageView.setImageResource(drawable);
        return imageView;
    }
}
