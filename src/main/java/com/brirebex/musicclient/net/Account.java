/*
 * Holds one user's IMSI, access token and phone number. ApiUtils.loadAccount fills it from shared
 * preferences, and isSessionValid compares its IMSI with the SIM's.
 */
package com.brirebex.musicclient.net;

/* 账户信息
 * 
 */
public class Account {
	private String imsi;
	private String token;
	private String phoneNumber;

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
}
