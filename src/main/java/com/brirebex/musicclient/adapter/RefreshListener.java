/*
 * Single-method callback interface through which a component is told to refresh its data.
 */
package com.brirebex.musicclient.adapter;

public interface RefreshListener {

    void onRefresh();
}
