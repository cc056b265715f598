/*
 * Plain holder for a play source's url, name and icon strings.
 */
package com.brirebex.musicclient;

class PlaySource {
	String url;
	String name;
	String icon;

}
