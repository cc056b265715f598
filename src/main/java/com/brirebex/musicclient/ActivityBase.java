/*
 * Base class for the app's screens. Each instance adds itself to the static activities list in
 * onCreate and removes itself in onDestroy, so exitApp can finish every tracked activity, stop
 * every tracked service and then kill the process. The title-bar helpers look up fixed view ids
 * and do nothing when the current layout lacks that view. onStart binds the back, operate,
 * sing-operate and title views to one shared click listener once per instance, so subclasses must
 * call setContentView in onCreate, before onStart runs. Resume and pause are forwarded to the
 * analytics agent, and start and stop are reported to MsgManager.
 */
package com.brirebex.musicclient;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.umeng.analytics.MobclickAgent;
import com.brirebex.musicclient.api.ApiRequest;
import com.brirebex.musicclient.api.Listener;
import com.brirebex.musicclient.msg.MsgManager;
import com.brirebex.musicclient.util.AppState;
import com.brirebex.musicclient.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityBase extends FragmentActivity {
	/**
	 * Static and shared by all screens for the whole process; exitApp iterates this list to finish
	 * each entry.
	 */
	public static List<Activity> activities = new ArrayList<Activity>();
	/**
	 * exitApp calls stopSelf on every entry and then empties the list.
	 */
	public static List<Service> services = new ArrayList<Service>();
	public static List<ApiRequest> pendingRequests = new ArrayList<ApiRequest>();
	public static List<Listener> mListeners = new ArrayList<Listener>();
	protected Context context;
	protected String tag;
	/**
	 * One listener instance serves every title-bar view bound in onStart.
	 */
	protected View.OnClickListener clickListener = new BaseClickListener(this);
	/**
	 * onStart runs each time the screen returns to the foreground, so this flag keeps the binding
	 * to a single pass.
	 */
	private boolean listenersBound = false;
	protected void onViewClick(View v){
		
	}
	public void setTitleText(String text){
		TextView titleView=(TextView)findViewById(R.id.title);
		if(titleView!=null){
			titleView.setText(text);
		}
	}
	public void setTitleSize(int size){
		TextView titleView=(TextView)findViewById(R.id.title);
		if(titleView!=null){
			// The size is taken as scale-independent pixels, so 18 yields 18sp, scaled by the
			// user's font setting.
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,size );
		}
	}
	public void setOperateTextColor(int color){
		TextView opButton=(TextView)findViewById(R.id.btn_operate);
		if(opButton!=null){
			opButton.setTextColor(color);
		}
	}
	/**
	 * Setting the background also makes the button visible, so any call reveals it.
	 */
	public void showOperateButton(int resourceId){
		View ownerList=findViewById(R.id.btn_operate);
		if(ownerList!=null){
			ownerList.setBackgroundResource(resourceId);
			ownerList.setVisibility(View.VISIBLE);
		}
	}
	public void showBackButton(){
		View ownerList=findViewById(R.id.btn_back);
		if(ownerList!=null){
			ownerList.setVisibility(View.VISIBLE);
		}
	}
	public void setOperateText(int resourceId){
		TextView opText=(TextView)findViewById(R.id.btn_operate);
		if(opText!=null){
			opText.setText(resourceId);
			opText.setVisibility(View.VISIBLE);
		}
	}
	protected boolean allowBackPress(){
		return true;
	}
	protected void onLoadData(){
		
	}
	/**
	 * Shutdown order: stop the share SDK, unregister the receiver, release the application object,
	 * clear notifications, finish activities, stop services, then end the process.
	 */
	public static void exitApp() {
		ShareSDK.stopSDK(AppMRadar.getInstance());
		if (AppMRadar.getInstance().getReceiver() != null) {
			try {
				AppMRadar.getInstance().unregisterReceiver(
						AppMRadar.getInstance().getReceiver());
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		AppMRadar.getInstance().release();
		NotificationManager nm = (NotificationManager) AppMRadar.getInstance()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
		// finish all the activities
		for (Activity activity : activities) {
			activity.finish();
		}
		// stop all services
		for (Service service : services) {
			service.stopSelf();
		}
		// The lists are cleared only after the loops, because removing entries during a for-each
		// would throw ConcurrentModificationException.
		services.clear();
		activities.clear();
		Process.killProcess(Process.myPid());
		System.exit(0);
	}
	/**
	 * Writes into the layout's own title TextView instead of the window title, which onCreate
	 * removes with FEATURE_NO_TITLE.
	 */
	@Override
	public void setTitle(int resId) {
		TextView titleView=(TextView)findViewById(R.id.title);
		if(titleView!=null){
			titleView.setText(resId);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Must run before the subclass calls setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		activities.add(this);
		tag = getClass().getSimpleName();
		// Zero means the count has not been computed yet, so it is fetched once and reused by
		// later screens.
		if (AppState.countD == 0) {
			AppState.countD = ToastUtil.getScreenCount(ActivityBase.this);
		}
		AppMRadar.getInstance().init();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		activities.remove(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		AppMRadar.getInstance().onAppResumed();
	}
	@Override
	protected void onStart() {
		super.onStart();
		MsgManager.onActivityStarted(context);
		// These ids come from the subclass layout, and any view missing from that layout is
		// skipped.
		if (!listenersBound) {
			View backButton = findViewById(R.id.btn_back);
			if (backButton != null) {
				backButton.setOnClickListener(clickListener);
			}
			View opButton = findViewById(R.id.sing_btn_operate);
			if (opButton != null) {
				opButton.setOnClickListener(clickListener);
			}
			View titleView = findViewById(R.id.title);
			if (titleView != null) {
				titleView.setOnClickListener(clickListener);
			}
			View opView = findViewById(R.id.btn_operate);
			if (opView != null) {
				opView.setOnClickListener(clickListener);
			}
			listenersBound = true;
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		MsgManager.onActivityStopped();
	}
}
