/*
 * OAuth 2 settings held in mutable static fields: token endpoint, grant type, two response types
 * and an initially empty access token.
 */
package com.brirebex.musicclient.net;

public class OAuthConfig {
	public static String accessToken = "";
	public static String tokenUrl = "http://203.0.113.10:48186/OpenOauth2/oauth/token";
	public static String grantType = "authorization_code";
	public static String tokenResponseType = "token";
	public static String codeResponseType = "code";
}
