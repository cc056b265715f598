// Stand-in for the AMap location SDK's location fix: an android.location.Location copied from a
// fix of the system LocationManager.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	AMapLocation(Location location) {
		super(location);
	}
}
