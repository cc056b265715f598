/*
 * A three-tab switcher whose selection drives an optional ViewPager. Index 0 is the left tab, 1
 * the middle tab and 2 the right tab. selectTab disables the chosen tab, gives it selectedColor
 * text and the others normalColor, then moves the pager to the same index. Clicks go through
 * selectTab before RefreshListener2 receives onTabClick. The link is one way: this class registers
 * nothing on the pager, so paging does not update the tabs.
 */
package com.brirebex.musicclient.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirebex.musicclient.R;
import com.brirebex.musicclient.Styleables;
import com.brirebex.musicclient.util.LogUtil;

public class UITabSwitcherPager extends LinearLayout implements View.OnClickListener {
    private TextView leftTab;
    private TextView midTab;
    private TextView rightTab;
    private RefreshListener2 listener;
    private int normalColor;
    private int selectedColor;
    private ViewPager viewPager;
    /**
     * index of the currently selected tab.
     */
    private int currentIndex;

    public UITabSwitcherPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attribute indices: 0/1/2 left/right/mid background, 3/5/4 left/right/mid text, 6 text color, 7 selected text color
        TypedArray tArray = context.obtainStyledAttributes(attrs, Styleables.uitabswitcher);
        Drawable left = tArray.getDrawable(0);
        Drawable right = tArray.getDrawable(1);
        Drawable mid = tArray.getDrawable(2);

        String leftText = tArray.getString(3);
        String rightText = tArray.getString(5);
        String midText = tArray.getString(4);
        // These ARGB defaults apply when attribute 6 or 7 is absent from the XML.
        normalColor = tArray.getColor(6, 0xfff8f8f8);
        selectedColor = tArray.getColor(7, 0xff2697f5);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.uitabswitcher, this, true);

        this.leftTab = (TextView) v.findViewById(R.id.leftTv);
        leftTab.setBackgroundDrawable(left);
        leftTab.setText(leftText);
        leftTab.setTextColor(normalColor);
        // The cast requires the tab's parent to be a LinearLayout; the height is forced to fill
        // the switcher.
        LayoutParams layout = (LayoutParams) leftTab.getLayoutParams();
        layout.height = LayoutParams.FILL_PARENT;
        leftTab.setLayoutParams(layout);
        leftTab.setOnClickListener(this);

        this.midTab = (TextView) v.findViewById(R.id.midTv);
        // The middle tab is styled, made visible and made clickable only when a mid background is
        // given. Otherwise it keeps its layout state, but selectTab still updates it, so
        // R.id.midTv must exist.
        if (mid != null) {
            midTab.setBackgroundDrawable(mid);
            midTab.setText(midText);
            midTab.setTextColor(normalColor);
            midTab.setOnClickListener(this);
            midTab.setVisibility(View.VISIBLE);
            LayoutParams mlayout = (LayoutParams) midTab.getLayoutParams();
            mlayout.height = LayoutParams.FILL_PARENT;
            midTab.setLayoutParams(mlayout);
        }

        this.rightTab = (TextView) v.findViewById(R.id.rightTv);
        rightTab.setBackgroundDrawable(right);
        rightTab.setText(rightText);
        rightTab.setTextColor(normalColor);
        rightTab.setOnClickListener(this);
        LayoutParams ylayout = (LayoutParams) rightTab.getLayoutParams();
        ylayout.height = LayoutParams.FILL_PARENT;
        rightTab.setLayoutParams(ylayout);
        tArray.recycle();

        // This runs before setViewPager can be called, so construction only highlights the left
        // tab and moves no pager.
        selectTab(0);
    }

    public void selectTab(int index) {
        currentIndex = index;
        // An index outside 0 to 2 matches no branch: the tabs stay unchanged, while currentIndex
        // is stored and setCurrentItem still receives that index.
        if (currentIndex == 0) {
            leftTab.setEnabled(false);
            rightTab.setEnabled(true);
            midTab.setEnabled(true);

            leftTab.setTextColor(selectedColor);
            rightTab.setTextColor(normalColor);
            midTab.setTextColor(normalColor);
        } else if (currentIndex == 1) {
            midTab.setEnabled(false);
            leftTab.setEnabled(true);
            rightTab.setEnabled(true);

            midTab.setTextColor(selectedColor);
            leftTab.setTextColor(normalColor);
            rightTab.setTextColor(normalColor);
        }

        if (currentIndex == 2) {
            leftTab.setEnabled(true);
            rightTab.setEnabled(false);
            midTab.setEnabled(true);

            rightTab.setTextColor(selectedColor);
            leftTab.setTextColor(normalColor);
            midTab.setTextColor(normalColor);
        }
        // The tab index is passed straight through as the page index.
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }

    public int getCurrentTabIndex() {
        // Every call logs the current index at error level before returning it.
        LogUtil.error("UISwitcher", "mTabIndex:" + currentIndex);
        return currentIndex;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftTv:
                // The listener is called after the tab and pager are updated, so
                // getCurrentTabIndex returns the clicked index.
                selectTab(0);
                if (listener != null) {
                    listener.onTabClick(0);
                }
                break;
            case R.id.midTv:
                selectTab(1);
                if (listener != null) {
                    listener.onTabClick(1);
                }
                break;
            case R.id.rightTv:
                selectTab(2);
                if (listener != null) {
                    listener.onTabClick(2);
                }
                break;
        }
    }

    public void setLeftText(String text) {
        leftTab.setText(text);
    }

    public void setListener(RefreshListener2 listener) {
        this.listener = listener;
    }

    public void setRightText(String text) {
        rightTab.setText(text);
    }

    /**
     * Applies the size in scaled pixels to all three tabs, including the middle one whether or not
     * it was styled.
     */
    public void setTextSiza(int textSize) {
        leftTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        rightTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        midTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    /**
     * Only stores the pager; it does not move to the current tab until the next selectTab.
     */
    public void setViewPager(ViewPager pager) {
        viewPager = pager;
    }

    /**
     * Has the same effect as selectTab, including moving a linked pager; the listener is not
     * notified.
     */
    public void setCurrentTab(int index) {
        selectTab(index);
    }
}
