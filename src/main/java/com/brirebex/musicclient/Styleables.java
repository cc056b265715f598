package com.brirebex.musicclient;

/**
 * Attribute tables of the app's custom views, read with obtainStyledAttributes. The ids of each
 * table must ascend, as attrs.xml declares them.
 */
public final class Styleables {
    /**
     * widget/UITabSwitcher and UITabSwitcherPager: 0 left, 1 right, 2 middle background; 3 left,
     * 4 middle, 5 right text; 6 text color; 7 selected text color.
     */
    public static final int[] uitabswitcher = { R.attr.tabLeftBackground,
            R.attr.tabRightBackground, R.attr.tabMidBackground, R.attr.tabLeftText,
            R.attr.tabMidText, R.attr.tabRightText, R.attr.tabTextColor,
            R.attr.tabSelectedTextColor };
}
