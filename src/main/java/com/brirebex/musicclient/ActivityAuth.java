/*
 * Customizes the ShareSDK authorization page by hiding its logo, pop-up animation and title bar
 * when it is created.
 */
package com.brirebex.musicclient;

import android.view.View;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

/**
 * 授权页面
 * 
 */
public class ActivityAuth extends AuthorizeAdapter {
	
	@Override
	public void onCreate() {
		// 隐藏ShareSDK的logo
		hideShareSDKLogo();
		// 禁用动画
		disablePopUpAnimation();
		getTitleLayout().setVisibility(View.GONE);
	}

}
