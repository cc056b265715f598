/*
 * Holder pairing a value with an integer sort key and a selected flag.
 */
package com.brirebex.musicclient;

class SortableEntry {
  Object value;
  int sortKey;
  boolean selected;
}
