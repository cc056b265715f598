/*
 * An empty final class with no fields or methods; it cannot be subclassed.
 */
package com.brirebex.musicclient;

public final class ConstantsHolder {

}
