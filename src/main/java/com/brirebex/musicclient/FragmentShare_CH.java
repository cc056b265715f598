/*
 * Offers share buttons for the track held by the host ActivityShare. Each button id maps to one
 * path: two WeChat scenes through WechatShareHelper, QQ and Qzone through ShareHelper, and Sina
 * Weibo directly through ShareSDK with this fragment as platform listener. Progress and results go
 * only as numbered messages to the handler passed to setHandler, which must be set before any
 * share starts.
 */
package com.brirebex.musicclient;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.umeng.analytics.MobclickAgent;
import com.brirebex.musicclient.util.ShareHelper;
import com.brirebex.musicclient.util.WechatShareHelper;

import java.util.HashMap;

public class FragmentShare_CH extends FragmentBase implements View.OnClickListener, PlatformActionListener {

    /**
     * Throws ClassCastException if attached to any other activity.
     */
    private ActivityShare getShareActivity() {
        return (ActivityShare) activity;
    }

    private void bindButtons(View view) {
        ((Button) view.findViewById(R.id.wechat)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.wechat_friends)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.qq_friends)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.qzone)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.weibo)).setOnClickListener(this);
    }

    /**
     * Posts message 0 first, then builds the post from the track name, four spaces and a link
     * carrying the track's md5, plus the image path; this fragment receives the platform result.
     */
    private void shareToSinaWeibo(String imagePath) {
        handler.obtainMessage(0).sendToTarget();
        Platform weibo = ShareSDK.getPlatform(activity.getApplicationContext(), SinaWeibo.NAME);
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.text = getShareActivity().track.getName() + "    " + "http://music.tunefinder.example/apptest/v2.php/wap/third?md5=" + getShareActivity().track.getMd5();
        sp.imagePath = imagePath;
        weibo.setPlatformActionListener(this);
        weibo.share(sp);
        MobclickAgent.onEvent(activity, "share_sina");
    }

    private void shareToQq() {
        new ShareHelper(activity, handler).fetchShareUrl(getShareActivity().track);
    }

    private void shareToQzone(String imagePath) {
        new ShareHelper(activity, handler).shareToQZone(getShareActivity().track, imagePath);
    }

    /**
     * scene passes through unchanged: 0 from the wechat button, 1 from wechat_friends.
     */
    private void shareToWechat(int scene) {
        new WechatShareHelper(activity, handler).share(getShareActivity().track, scene);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Public so a share can be started by id without a click. Qzone and Weibo build the share
     * image first; imagePath is declared in the qzone case and, since the whole switch shares one
     * scope, only reassigned in the weibo case.
     */
    public void handleButtonClick(int buttonId) {
        switch (buttonId) {
            case R.id.wechat:
                shareToWechat(0);
                break;
            case R.id.wechat_friends:
                shareToWechat(1);
                break;
            case R.id.qq_friends:
                shareToQq();
                break;
            case R.id.qzone:
                String imagePath = getShareActivity().buildShareImage();
                shareToQzone(imagePath);
                break;
            case R.id.weibo:
                imagePath = getShareActivity().buildShareImage();
                shareToSinaWeibo(imagePath);
                break;
            default:
                break;
        }
    }

    private Handler handler;

    @Override
    public void onClick(View v) {
        handleButtonClick(v.getId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_share_ch, null);
        bindButtons(v);
        return v;
    }

    /**
     * Each result posts 1 and then a code for its outcome: 4 here, 2 on completion, 3 on error.
     */
    @Override
    public void onCancel(Platform platform, int action) {
        handler.obtainMessage(1).sendToTarget();
        handler.obtainMessage(4).sendToTarget();
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        handler.obtainMessage(1).sendToTarget();
        handler.obtainMessage(2).sendToTarget();
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        handler.obtainMessage(1).sendToTarget();
        handler.obtainMessage(3).sendToTarget();
    }

}
