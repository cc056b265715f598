// Stand-in for the Baidu push SDK: the one member the app calls, as a no-op (no push service).
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
	}
}
