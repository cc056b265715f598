/*
 * Shows four share buttons and runs a share for the track held by the host ActivityShare. The
 * plaza button only calls the activity's forward(). The Facebook, Instagram and Twitter buttons
 * each build a ShareSDK share from the activity's image and the track's name and artist, then log
 * an analytics event. Progress goes out through the Handler given to setHandler: 0 before a share
 * starts, then 1 followed by 2 on success, 3 on error or 4 on cancel. setHandler must be called
 * before any click or callback, because the handler is used without a null check.
 */
package com.brirebex.musicclient;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.instagram.Instagram;
import cn.sharesdk.twitter.Twitter;

import com.umeng.analytics.MobclickAgent;
import com.brirebex.musicclient.record.BelletoMusicTrack;

import java.util.HashMap;

public class FragmentShare_EN extends FragmentBase implements OnClickListener, PlatformActionListener {
	/**
	 * Receives numeric progress codes; it is supplied from outside and is never created here.
	 */
	private Handler handler;

	/**
	 * Throws ClassCastException if the hosting activity is not an ActivityShare.
	 */
	private ActivityShare getShareActivity() {
		return (ActivityShare) activity;
	}

	private void bindClickListeners(View rooView) {
		((Button)rooView.findViewById(R.id.plaza)).setOnClickListener(this);
		((Button)rooView.findViewById(R.id.facebook)).setOnClickListener(this);
		((Button)rooView.findViewById(R.id.instagram)).setOnClickListener(this);
		((Button)rooView.findViewById(R.id.twitter)).setOnClickListener(this);
	}

	/**
	 * The track is read once before the switch, so all three platform branches share the same name
	 * and artist.
	 */
	private void handleClick(int id) {
		BelletoMusicTrack track = (getShareActivity().track);
		switch(id) {
			case R.id.plaza:
				getShareActivity().forward();
				break;
			case R.id.facebook:
				Platform facebook = ShareSDK.getPlatform(activity, Facebook.NAME);
				// Code 0 is sent before the listener is attached and before share() is called, so
				// the receiver sees the start before any result code.
				handler.obtainMessage(0).sendToTarget();
				facebook.setPlatformActionListener(this);
				Platform.ShareParams sp = new Platform.ShareParams();
				sp.setImagePath(getShareActivity().buildShareImage());
				sp.text = track.getName() + "\n" + track.getArtist();
				facebook.share(sp);
				MobclickAgent.onEvent(activity, "share_facebook");
				break;
			case R.id.instagram:
				Platform instagram = ShareSDK.getPlatform(activity, Instagram.NAME);
				handler.obtainMessage(0).sendToTarget();
				instagram.setPlatformActionListener(this);
				Platform.ShareParams instagramSp = new Platform.ShareParams();
				instagramSp.imagePath = getShareActivity().buildShareImage();
				// Unlike the Facebook text, this text adds a third line, "Music Radar", after the
				// name and artist lines.
				instagramSp.text = track.getName() + "\n" + track.getArtist() + "\nMusic Radar";
				instagram.share(instagramSp);
				MobclickAgent.onEvent(activity, "share_instagram");
				break;
			case R.id.twitter:
				Platform twitter = ShareSDK.getPlatform(activity, Twitter.NAME);
				handler.obtainMessage(0).sendToTarget();
				twitter.setPlatformActionListener(this);
				Platform.ShareParams twitterSp = new Platform.ShareParams();
				twitterSp.setImagePath(getShareActivity().buildShareImage());
				twitterSp.text = track.getName() + "\n" + track.getArtist() + "\nMusic Radar";
				twitter.share(twitterSp);
				MobclickAgent.onEvent(activity, "share_twitter");
				break;
		}
	}

	/**
	 * A cancel sends 1 then 4; onComplete and onError also send 1 first, then their own code.
	 */
	public void onCancel(Platform platform, int action) {
		handler.obtainMessage(1).sendToTarget();
		handler.obtainMessage(4).sendToTarget();
	}

	public void onClick(View v) {
		handleClick(v.getId());
	}

	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		handler.obtainMessage(1).sendToTarget();
		handler.obtainMessage(2).sendToTarget();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_share_en, null);
		bindClickListeners(rootView);
		return rootView;
	}

	public void onError(Platform platform, int action, Throwable t) {
		handler.obtainMessage(1).sendToTarget();
		handler.obtainMessage(3).sendToTarget();
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}
}
