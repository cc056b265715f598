// Stand-in for an internal class of the Umeng analytics SDK that the app calls by its short name:
// a(Context,String) is an event, a(Context) a resume and b(Context) a pause. All pass on to the
// MobclickAgent stand-in, so they do nothing.
package com.umeng.a;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class a {

	public static void a(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}

	public static void a(Context context) {
		MobclickAgent.onResume(context);
	}

	public static void b(Context context) {
		MobclickAgent.onPause(context);
	}
}
