/*
 * One entry of ArtistResult: its own total, plus an ArtistMeta that is null when the entry had no
 * meta object.
 */
package com.brirebex.musicclient.api;

public class HallClaimItem {
	private int total;
	private ArtistMeta meta;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setMeta(ArtistMeta meta) {
		this.meta = meta;
	}

	public ArtistMeta getMeta() {
		return this.meta;
	}
}
