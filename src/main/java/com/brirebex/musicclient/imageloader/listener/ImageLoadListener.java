package com.brirebex.musicclient.imageloader.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.brirebex.musicclient.imageloader.core.ImageLoadInfo;

/**
 * Registered with the app's image loader (addListener) for the images of one screen; told how the
 * load of an image for one of its views ended.
 */
public interface ImageLoadListener {

    /**
     * The load ended without a loaded image to show; bitmap may be null.
     */
    void onImageLoaded(View view, Bitmap bitmap);

    /**
     * The image was loaded into view.
     */
    void onImageLoadedWithInfo(View view, Bitmap bitmap, ImageLoadInfo imageInfo);
}
