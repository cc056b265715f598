/*
 * Builds the personal music page. onCreate prepares a processed default avatar bitmap, and
 * onCreateView inflates the layout, wires the avatar, login button and rows to onClick, and either
 * runs LoadFavouriteCountTask or loads the banner through the app image cache. onResume refreshes
 * the page each time it returns: the downloaded count, then either the avatar and profile tasks or
 * the default avatar and a login prompt, depending on AppConfig.userId. onClick turns a tap into
 * at most one Intent and starts it at the end. defaultBitmap is ready before onCreateView and
 * onResume need it, because onCreate runs first.
 */
package com.brirebex.musicclient;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirebex.musicclient.net.http.AvatarLoadTask;
import com.brirebex.musicclient.util.MusicUtils;

/**
 * 个人信息主页
 */
public class FavouriteFragment extends BaseFragment implements View.OnClickListener {
	
	private LinearLayout favouriteLayout;// 收藏音乐
	
	private LinearLayout downloadedLayout;// 下载的音乐
	
	private LinearLayout myRingLayout;// 我的铃声
	
	TextView favouriteCountText;// 收藏的歌曲数
	
	private TextView downloadCountText;// 下载的歌曲数
	
	private Button loginButton;
	
	private ImageView loginImage;
	
	private TextView loginText;
	
	Context context;
	
	ImageView topImage;
	
	/**
	 * Banner address. While it is empty, onCreateView runs LoadFavouriteCountTask instead of
	 * loading the banner. It is package-private, like imageUrl, so code in the same package can
	 * set it.
	 */
	String bannerUrl = "";
	
	String imageUrl ;
	
	private View rootView;
	private Bitmap defaultBitmap;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// The cast means man_default must resolve to a BitmapDrawable. The processed bitmap
		// replaces the raw one and is what both default-avatar displays use.
		defaultBitmap = ((BitmapDrawable) MusicUtils.loadDrawable(
				R.drawable.man_default, context)).getBitmap();
		defaultBitmap = MusicUtils.processBitmap(defaultBitmap);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.mymusic, container, false);
		loginImage = (ImageView) rootView.findViewById(R.id.login_img);
		loginImage.setBackgroundDrawable(new BitmapDrawable(defaultBitmap));
		loginButton = (Button) rootView.findViewById(R.id.mymusic_loginout);
		loginText = (TextView) rootView.findViewById(R.id.login_text);
		topImage = (ImageView) rootView.findViewById(R.id.login_top);
		topImage.setBackgroundDrawable(MusicUtils.loadDrawable(
				R.drawable.login_bottom, context));
		rootView.findViewById(R.id.favourite_framebg).setBackgroundDrawable(
				MusicUtils
						.loadDrawable(R.drawable.login_list_bg, context));
		favouriteLayout = (LinearLayout) rootView
				.findViewById(R.id.mymusic_linear_favourite);
		downloadedLayout = (LinearLayout) rootView
				.findViewById(R.id.mymusic_linear_downloaded);
		myRingLayout = (LinearLayout) rootView
				.findViewById(R.id.mymusic_linear_myring);
		// With ringtones off, the row leaves the layout and gets no click listener, so the
		// mymusic_linear_myring case in onClick is reachable only when the flag is on.
		if (AppConfig.ringtoneEnabled) {
			myRingLayout.setOnClickListener(this);
		} else {
			myRingLayout.setVisibility(View.GONE);
		}
		favouriteCountText = (TextView) rootView
				.findViewById(R.id.mymusic_text_fav_num);
		downloadCountText = (TextView) rootView
				.findViewById(R.id.mymusic_text_downloadnum);
		loginImage.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		favouriteLayout.setOnClickListener(this);
		downloadedLayout.setOnClickListener(this);
		// bannerUrl starts empty, so the count task runs unless other code has set the field
		// first. The else branch hands imageUrl and bannerUrl to loadImage for the top banner.
		if (TextUtils.isEmpty(bannerUrl)) {
			LoadFavouriteCountTask task = new LoadFavouriteCountTask(this);
			task.execute();
		}
		else
		{
			BelletoApp.getInstance().getImageCache().loadImage(topImage, imageUrl, bannerUrl);
		}
		
		return rootView;
	}
	/*
	 * 点击事件：登录/注销、头像、收藏、已下载和铃声
	 */
	@Override
	public void onClick(View v) {
		// Stays null for every branch that only shows a toast or a dialog, and for an avatar tap
		// while logged in, so the final check then starts nothing.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.mymusic_linear_downloaded: //点击已下载音乐
			intent = new Intent(context, MyDownloadActivity.class);
			break;
		case R.id.mymusic_linear_favourite:// 收藏音乐
			// An empty or null AppConfig.userId means logged out throughout this class. Favourites
			// need a login, so a toast replaces navigation.
			if (TextUtils.isEmpty(AppConfig.userId)) {
				MusicUtils.showToast(context,
						getResources().getString(R.string.pleaselogin));
			} else {
				intent = new Intent(context, MyFavouriteActivity.class);
			}

			break;
		case R.id.login_img: //点击头像登录
			if (TextUtils.isEmpty(AppConfig.userId)) {
				intent = new Intent(context, LoginActivity.class);
				intent.putExtra("from", "main");
			}
			break;

		// Logged out opens the same login screen as the avatar. Logged in asks for confirmation
		// first: the positive button carries the dismiss text and does nothing, while the negative
		// button with the confirm text runs LogoutListener.
		case R.id.mymusic_loginout:
			if (TextUtils.isEmpty(AppConfig.userId)) {
				intent = new Intent(context, LoginActivity.class);
				intent.putExtra("from", "main");

			} else {
				new AlertDialog.Builder(getActivity())
						.setTitle(
								getResources().getString(R.string.text_toast))
						.setMessage(
								getResources().getString(R.string.sure_exit))
						.setCancelable(true)
						.setPositiveButton(
								getResources().getString(R.string.dismiss),
								null)
						.setNegativeButton(
								getResources().getString(R.string.sure),
								new LogoutListener(this)).show();
			}
			break;
		case R.id.mymusic_linear_myring:
			// Without a network only the connection-error toast appears. With a network,
			// mobileInitState 0 opens the ringtone screen and every other value ends in a toast.
			if (MusicUtils.isNetworkAvailable(context)) {
				if (AppConfig.mobileInitState == 0) {
					intent = new Intent(context, MyToneActivity.class);
				} else if (AppConfig.mobileInitState == 3) {
					MusicUtils.showToast(context, "移动能力调用初始化失败\n请退出重试");
				} else if (AppConfig.mobileInitState == 3) {
					MusicUtils.showToast(context, "非中国移动用户");
				} else if (AppConfig.mobileInitState == 3) {
					MusicUtils.showToast(context, "请插入SIM卡");
				} else if (AppConfig.mobileInitState == 3) {
					MusicUtils.showToast(context, "移动能力调用未知错误");
				} else {
					MusicUtils.showToast(context, "移动能力调用初始化失败\n请退出重试");
				}
			} else {
				MusicUtils.showToast(context,
						getResources().getString(R.string.connect_error));
			}

			break;

		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Recomputed on every resume, so a download finished elsewhere shows up when the user
		// comes back. The value shown is the size of the list from getDownloadedList.
		int count = BelletoApp.getInstance().getDownloadManager().getDownloadedList().size();
		downloadCountText.setText(count +"");
		// AvatarLoadTask gets the avatar URL and a local path from AppConfig. LoadProfileTask
		// starts after the stored user name is shown.
		if (!TextUtils.isEmpty(AppConfig.userId)) {//登录状态下，加载头像和用户资料
			AvatarLoadTask task = new AvatarLoadTask(loginImage, AppConfig.avatarUrl, AppConfig.avatarPath);
			task.execute();
			loginText.setText(AppConfig.userName);
			LoadProfileTask pTask = new LoadProfileTask(this);
			pTask.execute();
		} else {//未登录状态下，显示系统默认头像
			loginImage.setBackgroundDrawable(new BitmapDrawable(defaultBitmap));
			loginText.setText(getResources().getString(R.string.click_login));

		}
		// Uses the same userId test as above, so the button switches between its logged-out and
		// logged-in backgrounds on each resume.
		if (TextUtils.isEmpty(AppConfig.userId)) {
			loginButton.setBackgroundResource(R.drawable.login_sel);
		} else {
			loginButton.setBackgroundResource(R.drawable.btn_login_sel);
		}
	}

}
