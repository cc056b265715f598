/*
 * Holds two fixed integer resource identifiers for indicator drawables as constants.
 */
package org.calnorix.indicator.lib;

public final class IndicatorDrawables {
    public static final int ic_launcher = 2130837655;
    public static final int background_tab = 2130837522;
}
