/*
 * Callback that an adapter, such as TrackListAdapter, runs after it announces a data change.
 */
package com.brirebex.musicclient.adapter;

public interface DataChangeListener2
{
	void onDataChanged();
}
