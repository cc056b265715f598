/*
 * Callback that HumPlayAdapter runs after each of its data-set change notifications.
 */
package com.brirebex.musicclient.adapter;

public interface DataChangeListener {

    void onDataChanged();
}
