/*
 * Keeps one process-wide listener on the network location provider and copies each fix it receives
 * into the static MRadarSdk.LAT and MRadarSdk.LNG fields. getInstance creates it on the first
 * call, which registers for updates; later calls return the same object and ignore their context.
 * getLocation returns the latest fix, falling back to the provider's last known location when no
 * update has arrived yet.
 */
package com.brirebex.musicclient.util;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.welnorel.sdk.record.MRadarSdk;

/**
 * 
 * 定位工具类, 使用lbs定位
 * 
 */
public class LocationUtil implements AMapLocationListener {

	private static final String TAG = "LocationUtil";

	private LocationManagerProxy mAMapLocManager = null;
	private AMapLocation mLocation;

	private LocationUtil(final Context context) {
		// requestLocationUpdates (String provider, long minTime, long
		// minDistance, LocationListener listener)
		// 该方法用来请求位置更新，minTime参数表示连续两次回调的时间间隔；
		// minDistance参数表示连续两次回调之间的距离间隔，通过这两个参数能够控制回调频率，
		// 达到省电的目的。如果minTime或minDistance其中一个为0，则表示以最快的频率来回调。
		mAMapLocManager = LocationManagerProxy.getInstance(context);
		// Only network positioning is requested below; GPS is switched off.
		mAMapLocManager.setGpsEnable(false);
		// Provider请求位置变化的时间间隔和距离
		try {
			// The interval is 1000 × 60 × 5 = 300000 ms, five minutes, with 100 as the distance
			// step; any exception from registering is swallowed, leaving mLocation null until
			// getLocation finds a last known fix.
			mAMapLocManager.requestLocationUpdates(
					LocationProviderProxy.AMapNetwork, 1000 * 60 * 5, 100, this);
		} catch (Exception e) {
		}
	}

	private static LocationUtil mLocationUtil = null;

	public synchronized static LocationUtil getInstance(Context context) {
		// synchronized stops two threads from building two instances; the first caller's context
		// is the one kept.
		if (mLocationUtil == null) {
			mLocationUtil = new LocationUtil(context);
		}
		return mLocationUtil;
	}

	// 以字符串的形式显示当前的位置信息，经纬度、海拔、方向
	private String getLocationInfo() {
		String info = "";
		if (mLocation == null) {
			// With no fix, -1 placeholders are reported and the MRadarSdk fields are left
			// unchanged.
			info = "Longitude:-1" + "," + "Latitude:-1";
		} else {
			info += "Longitude:" + mLocation.getLongitude();
			info += ", Latitude:" + mLocation.getLatitude();
			MRadarSdk.LAT = mLocation.getLatitude();
			MRadarSdk.LNG = mLocation.getLongitude();
			if (mLocation.hasAltitude()) {
				info += ", Altitude:" + mLocation.getAltitude();
			}
			if (mLocation.hasBearing()) {
				info += ", Bearing:" + mLocation.getBearing();
			}
		}
		return info;
	}
	
	public Location getLocation() {
		// Asks the provider only while no fix is held; once one is cached, later calls return it
		// until onLocationChanged replaces it.
		if (mLocation == null) {
			mLocation = mAMapLocManager
					.getLastKnownLocation(LocationProviderProxy.AMapNetwork);
		}
		if (mLocation != null) {
			MRadarSdk.LAT = mLocation.getLatitude();
			MRadarSdk.LNG = mLocation.getLongitude();
		}
		// Logs the MRadarSdk values, which keep any older coordinates when no fix is available.
		Logger.e(TAG, "getLatitude = " + MRadarSdk.LAT
				+ "//getLongitude = " + MRadarSdk.LNG);
		return mLocation;
	}

	/*
	 * Amap Location Listener
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		Logger.e(TAG, provider + " status changed.");
	}

	@Override
	public void onProviderEnabled(String provider) {
		Logger.e(TAG, provider + " enabled.");
	}

	@Override
	public void onProviderDisabled(String provider) {
		Logger.e(TAG, provider + " disabled.");
	}

	// 停止定位的方法
	// removeUpdates()停止请求位置更新
	// destory() 销毁定位实例, 在整个应用中只能有一个LocationManagerProxy的实例
	private void stopLocation() {
		if (mAMapLocManager != null) {
			mAMapLocManager.removeUpdates(this);
			mAMapLocManager.destory();
		}
		mAMapLocManager = null;
	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// Overwrites the cached fix even with null; getLocation then falls back to the last known
		// location again.
		mLocation = aLocation;
		if (mLocation != null) {
			MRadarSdk.LAT = mLocation.getLatitude();
			MRadarSdk.LNG = mLocation.getLongitude();
		}
		Logger.e(TAG,
				"getLatitude = " + MRadarSdk.LAT
				+ "//getLongitude = " + MRadarSdk.LNG);
	}

}
