package com.brirebex.musicclient.imageloader.core;

/**
 * Details of one finished image load, handed to ImageLoadListener.onImageLoadedWithInfo next to
 * the view and the bitmap. The loader may pass null when it has nothing more to tell.
 */
public class ImageLoadInfo {
}
