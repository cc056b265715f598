// Stand-in for the AMap location SDK's provider names: the one the app names, the network
// ("lbs") provider.
package com.amap.api.location;

public class LocationProviderProxy {

	public static final String AMapNetwork = "lbs";
}
