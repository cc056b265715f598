// Stand-in for the Tencent Weibo SDK's OAuth 2 token holder: serializable, with the getters the
// app calls returning the fields.
package com.tencent.weibo.oauthv2;

import java.io.Serializable;

public class OAuthV2 implements Serializable {

	private static final long serialVersionUID = 1L;

	private String accessToken;
	private String expiresIn;
	private String openid;

	public String getAccessToken() {
		return accessToken;
	}

	public String getExpiresIn() {
		return expiresIn;
	}

	public String getOpenid() {
		return openid;
	}
}
