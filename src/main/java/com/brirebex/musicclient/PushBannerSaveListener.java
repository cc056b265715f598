/*
 * Saves the banner view's current rendering as an image when the dialog button is pressed. After
 * starting the save task, it sets the PUSH_KEY preference to true.
 */
package com.brirebex.musicclient;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.brirebex.musicclient.util.ImageSaveTask;

class PushBannerSaveListener implements DialogInterface.OnClickListener {

    final ActivityPushBanner banner;
    PushBannerSaveListener(ActivityPushBanner banner){
        this.banner = banner;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The drawing cache must be enabled before getDrawingCache can return a bitmap of the
        // rendered view.
        banner.bannerView.setDrawingCacheEnabled(true);
        Bitmap bitmap = banner.bannerView.getDrawingCache();
        // The flag is written only when a bitmap was captured, so a failed capture leaves PUSH_KEY
        // as it was.
        if(bitmap != null) {
            new ImageSaveTask(banner.bannerView, banner.getApplicationContext()).execute(bitmap);
            SharedPreferences.Editor editor = banner.preferences.edit();
            editor.putBoolean("PUSH_KEY", true);
            editor.commit();
        }
    }

}
