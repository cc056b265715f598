/*
 * Runnable that sets the activity's albumBitmap to a blurred album image. It takes the image from
 * the image loader's cache under a URL built from the track md5, or else blurs the given icon and
 * caches the result under that URL. It then sends message 1 to the activity's handler.
 */
package com.brirebex.musicclient;

import android.graphics.Bitmap;

import com.brirebex.musicclient.util.ToastUtil;

class ShareImageTask implements Runnable {
	
	final ActivitySingle activity;
	private  Bitmap icon;
	
	public ShareImageTask(final ActivitySingle activity,final Bitmap icon){
		this.activity = activity;
		this.icon = icon;
	}
	@Override
	public void run() {
		
		String imageUrl = "http://media.service.example/apptest/v2.php/image/get_album?size=big&md5="+activity.track.getMd5()+"blur";
		
		// blurred album image, cached under its url
		activity.albumBitmap = AppMRadar.getInstance().getImageLoader().getBitmap(imageUrl);
		if(null == activity.albumBitmap){
			activity.albumBitmap = ToastUtil.blurBitmap(icon);
			AppMRadar.getInstance().getImageLoader().putBitmap(imageUrl, activity.albumBitmap);
		}
		activity.handler.obtainMessage(1).sendToTarget();
	}

}
