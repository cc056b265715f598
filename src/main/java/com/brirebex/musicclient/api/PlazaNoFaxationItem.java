/*
 * Plain holder for a title, subtitle, icon and url, with a getter and setter for each and no other
 * logic; every field stays null until it is set.
 */
package com.brirebex.musicclient.api;

public class PlazaNoFaxationItem {
	private String title;
	private String subtitle;
	private String icon;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
