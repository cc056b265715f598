package com.brirebex.musicclient.recommend.model;

import java.io.Serializable;

/**
 * An app that can be downloaded from the recommendation list, a banner or the version check.
 * AppDownloadManager keeps the downloads by app name, so the name is what identifies an app here:
 * two infos with the same name are equal, and the notification id comes from the name.
 * <p>
 * The parser's names and the screens' names meet on the same fields: pic_url is the icon, pic_desc
 * the description, pic_url_1..3 the screenshots, and url the download URL.
 */
public class AppDownloadInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String downloadUrl;
	private String picUrl;
	private String picDesc;
	private String picUrl1;
	private String picUrl2;
	private String picUrl3;
	private String packageName;
	private String appSize;
	/**
	 * Drawable resource for apps shipped with a local icon; 0 means load picUrl instead.
	 */
	private int icon;

	/**
	 * Notification id of this app's download.
	 */
	public int getId() {
		return name == null ? 0 : name.hashCode();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setUrl(String url) {
		this.downloadUrl = url;
	}

	/** The app's icon. */
	public String getIconUrl() {
		return picUrl;
	}

	public String getDescription() {
		return picDesc;
	}

	/** The app's screenshots, 1 to 3. */
	public String getShot1Url() {
		return picUrl1;
	}

	public String getShot2Url() {
		return picUrl2;
	}

	public String getShot3Url() {
		return picUrl3;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setPicDesc(String picDesc) {
		this.picDesc = picDesc;
	}

	public void setPicUrl1(String picUrl1) {
		this.picUrl1 = picUrl1;
	}

	public void setPicUrl2(String picUrl2) {
		this.picUrl2 = picUrl2;
	}

	public void setPicUrl3(String picUrl3) {
		this.picUrl3 = picUrl3;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getSize() {
		return appSize;
	}

	public void setAppSize(String appSize) {
		this.appSize = appSize;
	}

	public int getIconRes() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof AppDownloadInfo))
			return false;
		String other = ((AppDownloadInfo) o).name;
		return name == null ? other == null : name.equals(other);
	}

	@Override
	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}
}
