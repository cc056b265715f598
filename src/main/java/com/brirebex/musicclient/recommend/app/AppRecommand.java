/*
 * Serializable holder for one recommended app: an id, its name, description, size and package
 * name, and URLs for its icon, its download and three pictures. Equality and hashing look only at
 * the name, so two records with the same name, or with null names, are equal whatever their other
 * fields hold.
 */
package com.brirebex.musicclient.recommend.app;

import java.io.Serializable;

public class AppRecommand implements Serializable {
    /**
     * Fixed explicitly, so the stream version id does not follow the class's computed structure.
     */
    private static final long serialVersionUID = 1L;
    private int id = 0;
    private String appName;
    private String iconUrl;
    private String downloadUrl;
    private String pic1Url;
    private String pic2Url;
    private String pic3Url;
    private String appDesc;
    private String pck_name;
    private String size;

    public void setId(int id) {
	this.id = id;
    }

    public int getId() {
	return id;
    }

    public void setName(String name) {
	this.appName = name;
    }

    public String getName() {
	return appName;
    }

    public void setIcon(String icon) {
	this.iconUrl = icon;
    }

    public String getIcon() {
	return iconUrl;
    }

    public void setDownload(String url) {
	this.downloadUrl = url;
    }

    public String getDownload() {
	return downloadUrl;
    }

    public void setPic1(String url) {
	this.pic1Url = url;
    }

    public String getPic1() {
	return pic1Url;
    }

    public void setPic2(String url) {
	this.pic2Url = url;
    }

    public String getPic2() {
	return pic2Url;
    }

    public void setPic3(String url) {
	this.pic3Url = url;
    }

    public String getPic3() {
	return pic3Url;
    }

    public void setDesc(String desc) {
	this.appDesc = desc;
    }

    public String getDesc() {
	return appDesc;
    }

    public void setPackage(String packageName) {
	this.pck_name = packageName;
    }

    public String getPackage() {
	return pck_name;
    }

    public void setSize(String size) {
	this.size = size;
    }

    public String getSize() {
	return size;
    }

    /**
     * The result is 31 plus the name's hash, or 31 for a null name, which matches equals comparing
     * nothing but the name.
     */
    @Override
    public int hashCode() {
	final int prime = 31;
	int result = 1;
	result = prime * result
		+ ((appName == null) ? 0 : appName.hashCode());
	return result;
    }

    @Override
    public boolean equals(Object obj) {
	if (this == obj)
	    return true;
	if (obj == null)
	    return false;
	// Comparing classes rather than using instanceof means an instance of a subclass never equals
	// an AppRecommand.
	if (getClass() != obj.getClass())
	    return false;
	AppRecommand other = (AppRecommand) obj;
	if (appName == null) {
	    if (other.appName != null)
		return false;
	} else if (!appName.equals(other.appName))
	    return false;
	return true;
    }

}
