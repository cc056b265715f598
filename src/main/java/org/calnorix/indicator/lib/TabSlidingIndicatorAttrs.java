package org.calnorix.indicator.lib;

/**
 * Attribute table for the sliding tab indicator, plus the index of each attribute within it.
 */
public final class TabSlidingIndicatorAttrs {
    // aapt resource value: {0x7f010000,0x7f010001,0x7f010002,0x7f010003,0x7f010004,0x7f010005,0x7f010006,0x7f010007,0x7f010008,0x7f010009,0x7f01000a}
    public static final int[] TabSlidingIndicator = { 0x7f010000, 0x7f010001,
            0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
            0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a };
    // aapt resource value: 0
    public static final int TabSlidingIndicator_pstsIndicatorColor = 0;
    // aapt resource value: 5
    public static final int TabSlidingIndicator_pstsDividerPadding = 5;
    // aapt resource value: 9
    public static final int TabSlidingIndicator_pstsShouldExpand = 9;
    // aapt resource value: 1
    public static final int TabSlidingIndicator_pstsUnderlineColor = 1;
    // aapt resource value: 3
    public static final int TabSlidingIndicator_pstsIndicatorHeight = 3;
    // aapt resource value: 4
    public static final int TabSlidingIndicator_pstsUnderlineHeight = 4;
    // aapt resource value: 6
    public static final int TabSlidingIndicator_pstsTabPaddingLeftRight = 6;
    // aapt resource value: 2
    public static final int TabSlidingIndicator_pstsDividerColor = 2;
    // aapt resource value: 7
    public static final int TabSlidingIndicator_pstsScrollOffset = 7;
    // aapt resource value: 10
    public static final int TabSlidingIndicator_pstsTextAllCaps = 10;
    // aapt resource value: 8
    public static final int TabSlidingIndicator_pstsTabBackground = 8;
}
