/*
 * Declares an empty class with no fields, methods or constructors.
 */
package com.brirebex.musicclient.util;

public class Placeholder {
}
