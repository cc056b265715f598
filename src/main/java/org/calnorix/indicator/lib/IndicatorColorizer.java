/*
 * Supplies a color for a given tab position.
 */
package org.calnorix.indicator.lib;

public interface IndicatorColorizer {
    int getColor(int position);
}
