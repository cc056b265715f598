/*
 * Orders entries by ascending sortKey by subtracting keys; for example, keys 3 and 7 compare as
 * −4.
 */
package com.brirebex.musicclient;

import java.util.Comparator;

class TopicEntryComparator implements Comparator<SortableEntry> {

  @Override
  public int compare(SortableEntry lhs, SortableEntry rhs) {
    return compareEntries(lhs, rhs);
  }

  public int compareEntries(SortableEntry a, SortableEntry b) {
    return a.sortKey - b.sortKey;
  }

}
