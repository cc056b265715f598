/*
 * Activity for WeChat client callbacks; the actual handling comes from WechatHandlerActivity, and
 * both message hooks below are left empty.
 */
package com.brirebex.musicclient.wxapi;

import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

/**
 * 实现微信客户端回调的类
 */
public class WXEntryActivity extends WechatHandlerActivity {

    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }

}
