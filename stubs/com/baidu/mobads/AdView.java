// Stand-in for the Baidu ads SDK's banner view: an empty layout that shows no ad. A listener that
// is set is told onAdFailed, posted on the main looper.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {

	public AdView(Context context, String placeId) {
		super(context);
	}

	public void setListener(final AdViewListener listener) {
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onAdFailed("no ad service in this build");
			}
		});
	}

	public void destroy() {
	}
}
