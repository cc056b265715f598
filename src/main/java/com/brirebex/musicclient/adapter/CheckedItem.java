/*
 * Record of one ticked HistoryAdapter row: its position, database id and type, which is 1 for
 * unidentified and 0 for identified.
 */
package com.brirebex.musicclient.adapter;

public class CheckedItem {
    public int type;
    public long id;
    public int position;

    final HistoryAdapter owner;

    public CheckedItem(HistoryAdapter adapter) {
        this.owner = adapter;
    }

}
