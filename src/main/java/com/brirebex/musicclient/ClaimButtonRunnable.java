/*
 * Reveals the claim icon on the single-song screen with a zoom-in. It picks a localized
 * background, makes the icon visible, then shrinks it from twice its size to its normal size.
 */
package com.brirebex.musicclient;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.brirebex.musicclient.util.ToastUtil;

class ClaimButtonRunnable
implements Runnable
{
    final ActivitySingle single;

    ClaimButtonRunnable(ActivitySingle activity)
    {
        this.single = activity;
    }

    public void run()
    {
        if (ToastUtil.isChineseLocale(this.single.getApplicationContext()))
            this.single.claimIcon.setBackgroundResource(R.drawable.claim);
        else
            this.single.claimIcon.setBackgroundResource(R.drawable.claim_en);
        // The button is shown while the animation is attached.
        this.single.claimIcon.setVisibility(View.VISIBLE);
        // Both axes scale from 2.0 to 1.0 around the icon's centre (0.5 of its own width and
        // height), so it settles into place over 700 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(2.0F, 1.0F, 2.0F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
        scaleAnimation.setDuration(700L);
        this.single.claimIcon.setAnimation(scaleAnimation);
        scaleAnimation.start();
    }
}
