/*
 * Empty final class that declares no members and cannot be subclassed.
 */
package org.calnorix.indicator.lib;

public final class IndicatorLibHolder {

}
