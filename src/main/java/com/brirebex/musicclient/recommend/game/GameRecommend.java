/*
 * Holds one recommended game app as a serializable bean: name, icon, download link, three picture
 * links, description, package name, numeric id and a size string. Equality and hashing look only
 * at the app name, so two entries with the same name count as one in sets and maps even when every
 * other field differs.
 */
package com.brirebex.musicclient.recommend.game;

import java.io.Serializable;

public class GameRecommend implements Serializable{
	
	private static final long serialVersionUID = 1L;

	private String appName;
	private String iconUrl;
	private String downloadUrl;
	private String pic1Url;
	private String pic2Url;
	private String pic3Url;
	private String appDesc;
 	private String pck_name;
 	private int id;
 	
 	private String size;

 	public void setId(int value) {
 		id  = value;
 	}
 	
 	public int getId() {
 		return id;
 	}
 	
 	public void setName(String name) {
 		appName = name;
 	}
 	
 	public String getName() {
 		return appName;
 	}
 	
 	public void setIcon(String icon) {
 		iconUrl = icon;
 	}
 	
 	public String getIcon() {
 		return iconUrl;
 	}
 	
 	public void setDownload(String download) {
 		downloadUrl = download;
 	}
 	
 	public String getDownload() {
 		return downloadUrl;
 	}

 	public void setPic1(String pic) {
 		pic1Url = pic;
 	}
 	
 	public String getPic1() {
 		return pic1Url;
 	}

 	public void setPic2(String pic) {
 		pic2Url = pic;
 	}
 	
 	public String getPic2() {
 		return pic2Url;
 	}

 	public void setPic3(String pic) {
 		pic3Url = pic;
 	}
 	
 	public String getPic3() {
 		return pic3Url;
 	}
 	
 	public void setDesc(String desc) {
 		appDesc = desc;
 	}
 	
 	public String getDesc() {
 		return appDesc;
 	}

 	public void setPackage(String packageName) {
 		pck_name = packageName;
 	}
 	
 	public String getPackage() {
 		return pck_name;
 	}
 	
 	public void setSize(String value) {
 		size = value;
 	}
 	
 	public String getSize() {
 		return size;
 	}
 	
	/**
	 * Only appName feeds the hash, matching equals; a null name gives 31 * 1 + 0 = 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((appName == null) ? 0 : appName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires the exact same runtime class, so a subclass instance is never equal to a plain
		// GameRecommend with the same name.
		if (getClass() != obj.getClass())
			return false;
		GameRecommend other = (GameRecommend) obj;
		// Two entries that both have a null name are equal.
		if (appName == null) {
			if (other.appName != null)
				return false;
		} else if (!appName.equals(other.appName))
			return false;
		return true;
	}
}
