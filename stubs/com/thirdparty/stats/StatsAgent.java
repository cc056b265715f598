// Stand-in for a third-party statistics SDK: the one member the app calls, as a no-op.
package com.thirdparty.stats;

import android.content.Context;

public class StatsAgent {

	public static void init(Context context, String appId) {
	}
}
