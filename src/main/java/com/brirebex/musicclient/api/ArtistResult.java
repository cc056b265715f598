/*
 * Result of ListResponseParser: the reply's total and its parsed items. Items stays null when the
 * reply has no result array.
 */
package com.brirebex.musicclient.api;

import java.util.List;

public class ArtistResult {
	private int total;
	private List<HallClaimItem> items;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setItems(List<HallClaimItem> items) {

		this.items = items;
	}

	public List<HallClaimItem> getItems() {
		return items;
	}
}
