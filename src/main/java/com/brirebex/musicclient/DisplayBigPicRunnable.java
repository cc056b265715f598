/*
 * When run, loads the image at the fragment's current pendingKey into the held ImageView through
 * the shared ImageLoader instance. BigPicImageHandler posts it after setting pendingKey.
 */
package com.brirebex.musicclient;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

class DisplayBigPicRunnable
            implements Runnable
    {

        final BigPicImageHandler handler;
        private final ImageView imageView;

        @Override
        public void run()
        {
            ImageLoader.getInstance().displayImage(handler.fragment.pendingKey, imageView);
        }

        DisplayBigPicRunnable(BigPicImageHandler imageHandler, ImageView bigPicView)
        {
            handler = imageHandler;
            imageView = bigPicView;
        }
    }
