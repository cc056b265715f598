/*
 * Switches between a left and a right content view using two tabs. The constructor styles both
 * tabs from XML attributes and loads one fade-out and one fade-in animation. A tab click goes
 * through selectTab, which disables the chosen tab and shows its content, either with those
 * animations or by setting visibility directly; the OnTabChangedListener is then told the new
 * index. leftContent and rightContent are assigned from outside and must be set before any
 * selection.
 */
package com.brirebex.musicclient.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirebex.musicclient.R;
import com.brirebex.musicclient.Styleables;
import com.brirebex.musicclient.util.LogUtil;

public class UITabSwitcher extends LinearLayout implements View.OnClickListener {
    private TextView leftTab;
    private TextView rightTab;
    private OnTabChangedListener listener;
    private AlphaAnimation showAnimation;
    private AlphaAnimation hideAnimation;
    View leftContent, rightContent;
    int currentIndex;

    public UITabSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attribute indices: 0 left background, 1 right background, 3 left text, 5 right text, 6 text color
        TypedArray tArray = context.obtainStyledAttributes(attrs, Styleables.uitabswitcher);
        Drawable left = tArray.getDrawable(0);
        Drawable right = tArray.getDrawable(1);

        String l = tArray.getString(3);
        String r = tArray.getString(5);
        ColorStateList text = tArray.getColorStateList(6);

        LayoutInflater iflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this makes inflate return this layout itself, so the lookups below search
        // the switcher's own children.
        View v = iflater.inflate(R.layout.uitabswitcher, this, true);

        this.leftTab = (TextView) v.findViewById(R.id.leftTv);
        leftTab.setBackgroundDrawable(left);
        leftTab.setText(l);
        leftTab.setTextColor(text);
        leftTab.setOnClickListener(this);

        this.rightTab = (TextView) v.findViewById(R.id.rightTv);
        rightTab.setBackgroundDrawable(right);
        rightTab.setText(r);
        rightTab.setTextColor(text);
        rightTab.setOnClickListener(this);

        // Recycled only after every attribute has been read; the TypedArray must not be used past
        // this point.
        tArray.recycle();

        // Each animation is a single instance shared by both content views; which one a view gets
        // depends on the selected side.
        hideAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(context, R.anim.alpha_hide);
        hideAnimation.setAnimationListener(new TabSwitchAnimListener(this));
        showAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(context, R.anim.alpha_show);
        showAnimation.setAnimationListener(new ShowAnimationListener(this));
    }

    public void selectTab(int index, boolean animate) {
        LogUtil.e("UISwitcher", "select " + index);
        currentIndex = index;
        // Disabling the selected tab stops it from firing clicks, so tapping it again does
        // nothing. An index other than 0 or 1 only changes currentIndex.
        if (currentIndex == 0) {
            leftTab.setEnabled(false);
            rightTab.setEnabled(true);
            if (animate) {
                leftContent.startAnimation(showAnimation);
                rightContent.startAnimation(hideAnimation);
            } else {
                leftContent.setVisibility(View.VISIBLE);
                // INVISIBLE hides the view but keeps its space in the layout, unlike GONE.
                rightContent.setVisibility(View.INVISIBLE);
            }
        } else if (currentIndex == 1) {
            leftTab.setEnabled(true);
            rightTab.setEnabled(false);
            if (animate) {
                leftContent.startAnimation(hideAnimation);
                rightContent.startAnimation(showAnimation);
            } else {
                leftContent.setVisibility(View.INVISIBLE);
                rightContent.setVisibility(View.VISIBLE);
            }
        }
    }

    public int getCurrentTabIndex() {
        return currentIndex;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftTv:
                // selectTab runs before the listener, so getCurrentTabIndex already returns the
                // new index inside onTabChanged.
                selectTab(0, true);
                if (listener != null) {
                    listener.onTabChanged(0);
                }
                break;
            case R.id.rightTv:
                selectTab(1, true);
                if (listener != null) {
                    listener.onTabChanged(1);
                }
                break;
        }
    }

    public void setListener(OnTabChangedListener listener) {
        this.listener = listener;
    }
}
