// Stand-in for the AMap location SDK's location manager: it answers from Android's own
// LocationManager. The "lbs" provider means the system network provider; GPS is used for it only
// while GPS is enabled (the default; setGpsEnable(false) turns it off) and there is no network
// provider. Fixes reach the listener as AMapLocation, on the main looper.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationManagerProxy {

	private static LocationManagerProxy instance;

	private final LocationManager locationManager;
	private final Map<AMapLocationListener, LocationListener> registered =
			new HashMap<AMapLocationListener, LocationListener>();
	private boolean gpsEnabled = true;

	private LocationManagerProxy(Context context) {
		locationManager = (LocationManager) context.getApplicationContext()
				.getSystemService(Context.LOCATION_SERVICE);
	}

	public static synchronized LocationManagerProxy getInstance(Context context) {
		if (instance == null) {
			instance = new LocationManagerProxy(context);
		}
		return instance;
	}

	public void setGpsEnable(boolean enable) {
		gpsEnabled = enable;
	}

	/** The system provider that answers for the given name, or null if none exists. */
	private String systemProvider(String provider) {
		if (locationManager == null || provider == null) {
			return null;
		}
		List<String> all = locationManager.getAllProviders();
		if (LocationProviderProxy.AMapNetwork.equals(provider)) {
			if (all.contains(LocationManager.NETWORK_PROVIDER)) {
				return LocationManager.NETWORK_PROVIDER;
			}
			if (gpsEnabled && all.contains(LocationManager.GPS_PROVIDER)) {
				return LocationManager.GPS_PROVIDER;
			}
			return null;
		}
		return all.contains(provider) ? provider : null;
	}

	public AMapLocation getLastKnownLocation(String provider) {
		String name = systemProvider(provider);
		if (name == null) {
			return null;
		}
		Location location;
		try {
			location = locationManager.getLastKnownLocation(name);
		} catch (SecurityException e) {
			// No location permission: there is no fix to give.
			return null;
		}
		return location == null ? null : new AMapLocation(location);
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		String name = systemProvider(provider);
		if (name == null || listener == null) {
			return;
		}
		LocationListener forward = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location == null ? null : new AMapLocation(location));
			}

			@Override
			public void onStatusChanged(String p, int status, Bundle extras) {
				listener.onStatusChanged(p, status, extras);
			}

			@Override
			public void onProviderEnabled(String p) {
				listener.onProviderEnabled(p);
			}

			@Override
			public void onProviderDisabled(String p) {
				listener.onProviderDisabled(p);
			}
		};
		removeUpdates(listener);
		locationManager.requestLocationUpdates(name, minTime, minDistance, forward,
				Looper.getMainLooper());
		synchronized (registered) {
			registered.put(listener, forward);
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener forward;
		synchronized (registered) {
			forward = registered.remove(listener);
		}
		if (forward != null) {
			locationManager.removeUpdates(forward);
		}
	}

	/** Stops every update this proxy asked for; the next getInstance builds a new proxy. */
	public void destory() {
		LocationListener[] all;
		synchronized (registered) {
			all = registered.values().toArray(new LocationListener[0]);
			registered.clear();
		}
		for (LocationListener forward : all) {
			locationManager.removeUpdates(forward);
		}
		synchronized (LocationManagerProxy.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}
}
