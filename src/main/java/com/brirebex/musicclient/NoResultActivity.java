/*
 * Shows a no-result notice whose text and background depend on the "noresult" intent extra: the
 * value "1" picks the big variant and anything else the small one. The top bar slides down on
 * create. The back key starts the slide-up animation once and is consumed, and canDismiss guards
 * against starting it again. NoResultAnimationListener and NoResultTopClickListener receive this
 * activity, and disableDismiss lets other code clear canDismiss.
 */
package com.brirebex.musicclient;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirebex.musicclient.util.MusicUtils;

public class NoResultActivity extends Activity
{
    /**
     * Set from the "noresult" extra in onCreate; only the value "1" is treated specially.
     */
    String	       resultType	      = "";
    private TextView	leftText, rightText, bottomText;
    private LinearLayout	backgroundLayout;

    /**
     * 顶部栏
     */
    LinearLayout	  topLayout;

    private Animation	slideDownAnim;                                             // 下拉
    Animation	      slideUpAnim;                                               // 上划
    /**
     * True until the first back press or a disableDismiss call.
     */
    boolean	          canDismiss	= true;

    /**
     * After this, back presses are still consumed but no longer start the slide-up animation.
     */
    static void disableDismiss(NoResultActivity activity)
    {
        activity.canDismiss = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.noresult);
        leftText = (TextView) findViewById(R.id.noresult_text_left);
        rightText = (TextView) findViewById(R.id.noresult_text_right);
        bottomText = (TextView) findViewById(R.id.noresult_text_bottom);
        backgroundLayout = (LinearLayout) findViewById(R.id.noresult_linear);
        topLayout = (LinearLayout) findViewById(R.id.noresult_linear_top);
        slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_down);
        slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_up);
        slideUpAnim.setAnimationListener(new NoResultAnimationListener(this));
        topLayout.setOnClickListener(new NoResultTopClickListener(this));
        // The launching intent must supply this extra: getStringExtra gives null when it is
        // missing, and the equals call below would then throw.
        resultType=getIntent().getStringExtra("noresult");
        if (resultType.equals("1"))
        {

            leftText.setText(getResources().getString(R.string.noresult_big_text_left));
            rightText.setText(getResources().getString(R.string.noresult_big_text_right));
            bottomText.setText(getResources().getString(R.string.noresult_big_text_botttom));
            backgroundLayout.setBackgroundDrawable(MusicUtils.loadDrawable(R.drawable.noresult_big, getApplicationContext()));
           
        }
        else
        {
            leftText.setText(getResources().getString(R.string.noresult_small_text_left));
            // The small variant reuses the generic sure string on its right side.
            rightText.setText(getResources().getString(R.string.sure));
            bottomText.setText(getResources().getString(R.string.noresult_small_text_botttom));
            backgroundLayout.setBackgroundDrawable(MusicUtils.loadDrawable(R.drawable.noresult_small, getApplicationContext()));
            
        }
        topLayout.startAnimation(slideDownAnim);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is always consumed, so the default handling that would close the activity never
        // runs here.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (canDismiss)
            {
                topLayout.startAnimation(slideUpAnim);
                // Cleared at once so presses during the animation do not restart it.
                canDismiss = false;
            }
            return true;
        }
        else
            return super.onKeyDown(keyCode, event);
    }

}
