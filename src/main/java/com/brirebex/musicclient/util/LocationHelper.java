/*
 * Keeps one process-wide listener on the AMap location library and copies each fix into the static
 * ClientConfig latitude and longitude fields. getInstance builds it lazily, which starts updates.
 * onLocationChanged(AMapLocation) stores each fix, and getLocation returns the stored fix or falls
 * back to the library's last known one.
 */
package com.brirebex.musicclient.util;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.sdk.client.core.ClientConfig;

public class LocationHelper implements AMapLocationListener {
	private LocationManagerProxy locationManager = null;
	private static LocationHelper instance = null;
	private AMapLocation lastLocation;

	private LocationHelper(Context context) {
		locationManager = LocationManagerProxy.getInstance(context);

		locationManager.setGpsEnable(false);
		try {
			// Asks the "lbs" provider for updates with a minimum time of 300000 ms (five minutes)
			// and a minimum distance of 100. A failed request is swallowed, which leaves only the
			// last-known fallback.
			locationManager.requestLocationUpdates("lbs",
					300000L, 100.0F, this);
		} catch (Exception e) {
		}
	}

	/**
	 * Only the first caller's context is used; contexts passed in later calls are ignored.
	 */
	public static synchronized LocationHelper getInstance(Context context) {
		if (instance == null) {
			instance = new LocationHelper(context);
		}
		return instance;
	}

	public Location getLocation() {
		// Once a fix is cached, later calls do not query the last known location again.
		if (lastLocation == null) {
			lastLocation = locationManager
					.getLastKnownLocation("lbs");
		}

		if (lastLocation != null) {
			ClientConfig.latitude = lastLocation.getLatitude();
			ClientConfig.longitude = lastLocation.getLongitude();
		}

		// Logs at error level even on success. When no fix exists, the ClientConfig values printed
		// are whatever they held before.
		LogUtil.error("LocationUtil", "getLatitude = " + ClientConfig.latitude
				+ "//getLongitude = " + ClientConfig.longitude);
		return lastLocation;
	}

	/**
	 * The plain Location callback does nothing; only the AMapLocation overload records fixes.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// A null location clears the cache, so the next getLocation call falls back to the last
		// known location.
		lastLocation = location;
		if (lastLocation != null) {
			ClientConfig.latitude = lastLocation.getLatitude();
			ClientConfig.longitude = lastLocation.getLongitude();
		}
		LogUtil.error("LocationUtil", "getLatitude = " + ClientConfig.latitude
				+ "//getLongitude = " + ClientConfig.longitude);
	}

	@Override
	public void onProviderDisabled(String provider) {
		LogUtil.error("LocationUtil", provider + " disabled.");
	}

	@Override
	public void onProviderEnabled(String provider) {
		LogUtil.error("LocationUtil", provider + " enabled.");
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		LogUtil.error("LocationUtil", provider + " status changed.");
	}
}
