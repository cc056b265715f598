/*
 * Drives the entrance, hide/show and idle animations for a fixed group of views, addressed by
 * index into the list given at construction. startAnim queues nine handler messages that start the
 * entrance animation on pairs or triples of views with growing start offsets, and the end of view
 * 4's entrance tells the listener once. startAnimTran moves every view toward or back from a point
 * set by its right and top margins, and when the last view finishes showing, startAnimScale starts
 * endless pulse animations on a similar staggered pattern. The view list is shared state that
 * startAnimScale replaces, and every index used must exist in it and in both animation lists.
 */
package com.brirebex.musicclient.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.brirebex.musicclient.R;
import com.brirebex.musicclient.image.display.ThreadListener;

import java.util.ArrayList;
import java.util.List;

public class MainStartThread
{
    private int num;
    /**
     * Scale factor a view shrinks to when hidden and grows from when shown.
     */
    private static final float SCALE_END = 0.1f;// 缩小的比例

    private static final int ONE = 1;
    private static final int TWO = 2;
    private static final int THREE = 3;
    private static final int FOUR = 4;
    private static final int FIVE = 5;
    private static final int SIX = 6;
    private static final int SEVEN = 7;
    private static final int EIGHT = 8;
    private static final int NINE = 9;

    /**
     * Step between entrance groups in ms; TIME_SPLASH is the length of each entrance and
     * TIME_SCALE the step between pulse groups.
     */
    private static final int TIME = 250;
    private static final int TIME_SPLASH = 700;
    private static final int TIME_SCALE = 200;

    List<Animation> anims;
    private List<Animation> anims_scales;
    List<View> views;
    ThreadListener listener;

    public MainStartThread(Context context, List<View> views)
    {
        this.views = views;

        // scale anim
        anims = new ArrayList<Animation>();
        // One entrance animation per view, at the same index as its view.
        for (int i = 0; i < views.size(); i++)
        {
            Animation item_anim_scale = AnimationUtils.loadAnimation(context, R.anim.scale_fragment_main);
            item_anim_scale.setDuration(TIME_SPLASH);
            anims.add(item_anim_scale);
        }

        // repeating scale anim
        anims_scales = new ArrayList<Animation>();
        // i is one-based, so anims_scales index i-1 belongs to view i-1: view 13, at i = 14, gets
        // the scale_fragment_main_100 resource.
        for (int i = 1; i <= views.size(); i++)
        {
            Animation item_anim_scale_rotate = null;
            if ((i >= 1 && i <= 4) || i == 6)
                item_anim_scale_rotate = AnimationUtils.loadAnimation(context, R.anim.scale_fragment_main_10);// 10
            else if (i == 5 || i == 7 || i == 12)
                item_anim_scale_rotate = AnimationUtils.loadAnimation(context, R.anim.scale_fragment_main_20);// 20
            else if ((i >= 8 && i <= 11) || i == 13 || i == 16 || i == 18)
                item_anim_scale_rotate = AnimationUtils.loadAnimation(context, R.anim.scale_fragment_main_30);// 30
            else if (i == 17 || i == 19 || i == 15)
                item_anim_scale_rotate = AnimationUtils.loadAnimation(context, R.anim.scale_fragment_main_50);// 50
            else if (i == 14)
                item_anim_scale_rotate = AnimationUtils.loadAnimation(context, R.anim.scale_fragment_main_100);// 100

            // Each pulse repeats forever and reverses every 1.7 s, so it only stops when the
            // view's animation is cleared or replaced.
            item_anim_scale_rotate.setRepeatCount(Animation.INFINITE);// 循环
            item_anim_scale_rotate.setRepeatMode(Animation.REVERSE);
            item_anim_scale_rotate.setDuration(1700);
            anims_scales.add(item_anim_scale_rotate);
        }
    }

    public void setListener(ThreadListener listener)
    {
        this.listener = listener;
    }

    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // The message code picks a group; the second argument times TIME gives its start
            // offset, so case FIVE starts views 9 and 14 after 4 × 250 = 1000 ms.
            switch (msg.what)
            {
            case ONE:
                view_anim(5, 0);
                view_anim(0, 0);
                break;
            case TWO:
                view_anim(1, 1);
                view_anim(2, 1);
                view_anim(13, 1);
                break;
            case THREE:
                view_anim(3, 2);
                view_anim(6, 2);
                break;
            case FOUR:
                view_anim(7, 3);
                view_anim(11, 3);
                break;
            case FIVE:
                view_anim(9, 4);
                view_anim(14, 4);
                break;
            case SIX:
                view_anim(8, 5);
                view_anim(10, 5);
                break;
            case SEVEN:
                view_anim(16, 5);
                view_anim(12, 5);
                break;
            case EIGHT:
                view_anim(18, 6);
                view_anim(15, 6);
                break;
            case NINE:
                view_anim(17, 6);
                view_anim(4, 6);
                break;
            }
        }
    };

    public void startAnim()
    {
        // All nine messages are queued at once; the staggering comes from the start offsets, not
        // from message timing, and num is reset so the sequence can be played again.
        while (num < 9)
        {
            num++;
            handler.sendEmptyMessage(num);
        }
        num = 0;
    }

    public void startAnimScale(List<View> views)
    {
        this.views = views;

        // Pulse groups use offsets of 0 to 8 steps of 200 ms, so views 17 and 4 start last, at
        // 1600 ms.
        view_anim_scal(5, 0);
        view_anim_scal(0, 0);

        view_anim_scal(1, 1);
        view_anim_scal(2, 1);
        view_anim_scal(13, 1);

        view_anim_scal(3, 2);
        view_anim_scal(6, 2);

        view_anim_scal(7, 3);
        view_anim_scal(11, 3);

        view_anim_scal(9, 4);
        view_anim_scal(14, 4);

        view_anim_scal(8, 5);
        view_anim_scal(10, 5);

        view_anim_scal(16, 6);
        view_anim_scal(12, 6);

        view_anim_scal(18, 7);
        view_anim_scal(15, 7);

        view_anim_scal(17, 8);
        view_anim_scal(4, 8);
    }

    private void view_anim(final int num, int time)
    {
        // A null view or animation at this index is skipped, while an index past the end of either
        // list throws.
        if (views.get(num) != null && anims.get(num) != null)
        {
            // Offset in ms: group 6 starts at 6 × 250 = 1500 ms and, lasting 700 ms, ends near
            // 2200 ms.
            anims.get(num).setStartOffset(time * TIME);
            anims.get(num).setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {

                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {

                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    // Clearing and resetting lets the same animation object be started again by a
                    // later startAnim.
                    views.get(num).clearAnimation();
                    anims.get(num).cancel();
                    anims.get(num).reset();
                    // View 4 is in the group with the largest offset, so its end marks the
                    // entrance as done; the listener is dropped after firing, so it is told only
                    // once until setListener is called again.
                    if (num == 4)
                    {
                        if (listener != null)
                        {
                            listener.onComplete("");
                            listener = null;
                        }
                    }
                }
            });
            views.get(num).startAnimation(anims.get(num));
        }
    }

    private void view_anim_scal(final int num, final int time)
    {
        // Same skip rule as view_anim; the pulse needs no end handling, since it never ends by
        // itself.
        if (views.get(num) != null && anims_scales.get(num) != null)
        {
            // For example, group 3 starts after 3 × 200 = 600 ms.
            anims_scales.get(num).setStartOffset(time * TIME_SCALE);
            anims_scales.get(num).setAnimationListener(new Animation.AnimationListener()
            {

                @Override
                public void onAnimationStart(Animation animation)
                {

                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {

                }

                @Override
                public void onAnimationEnd(Animation animation)
                {

                }
            });
            views.get(num).startAnimation(anims_scales.get(num));
        }
    }

    public void startAnimTran(boolean isShow)
    {
        for (int i = 0; i < views.size(); i++)
        {
            tranAnim(i, isShow);
        }
    }

    private void tranAnim(final int num, final boolean isShow)
    {
        final View view = views.get(num);
        // Views must sit in a FrameLayout, since their layout params are cast to FrameLayout's.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)view.getLayoutParams();
        AnimationSet animSet = new AnimationSet(true);

        Animation anim_alpha = new AlphaAnimation(1.0f, 0.0f); // alpha
        // Hiding moves the view right by its right margin and up by its top margin; with margins
        // of 40 and 60 it ends 40 px right and 60 px up.
        Animation anim_tran = new TranslateAnimation(0, params.rightMargin, 0, -params.topMargin); // tran
        // Scaling pivots on the view's centre and shrinks it to a tenth of its size.
        Animation anim_scale = new ScaleAnimation(1.0f, SCALE_END, 1.0f, SCALE_END, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        if (isShow)
        {
            // Showing runs the same three animations in reverse, starting from the moved,
            // transparent and shrunk state.
            anim_tran = new TranslateAnimation(params.rightMargin, 0, -params.topMargin, 0); // tran
            anim_alpha = new AlphaAnimation(0.0f, 1.0f);
            anim_scale = new ScaleAnimation(SCALE_END, 1.0f, SCALE_END, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
        }
        anim_scale.setDuration(500);
        anim_alpha.setDuration(500);
        anim_tran.setDuration(500);

        animSet.addAnimation(anim_scale);
        animSet.addAnimation(anim_alpha);
        animSet.addAnimation(anim_tran);
        // fillAfter keeps the final frame, so a hidden view stays shrunk and transparent until
        // setVisibility runs, and a shown view stays in place.
        animSet.setFillAfter(true);
        animSet.setInterpolator(new AccelerateInterpolator());

        animSet.setAnimationListener(new Animation.AnimationListener()
        {

            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                if (isShow)
                {
                    // Only the last view's show starts the pulses; every view's set has the same
                    // 500 ms duration and no start offset.
                    if (num == views.size() - 1)
                    {
                        startAnimScale(views);
                    }
                }
                else
                {
                    // Hidden views are made invisible, so they keep their layout space but are not
                    // drawn.
                    view.setVisibility(View.INVISIBLE);
                }
            }
        });
        view.startAnimation(animSet);
    }
}
