// Stand-in for the AMap location SDK's listener: a system LocationListener that also takes the
// SDK's own fix type.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
