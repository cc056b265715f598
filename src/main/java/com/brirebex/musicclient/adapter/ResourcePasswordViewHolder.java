/*
 * Caches the name and password text views of one ResourcePasswordAdapter row for reuse.
 */
package com.brirebex.musicclient.adapter;

import android.widget.TextView;

/**
 * @Description view 缓存
 */

class ResourcePasswordViewHolder {
	TextView name,passwd;
	final ResourcePasswordAdapter adapter;

	ResourcePasswordViewHolder(ResourcePasswordAdapter adapter) {
		this.adapter = adapter;
	}

}
