// Stand-in for the Amazon Mobile Associates API's entry point: initialize records that it was
// called; getLinkService throws NotInitializedException until then.
package com.amazon.device.associates;

import android.content.Context;

public class AssociatesAPI {

	public static class Config {
		private final String appKey;
		private final Context context;

		public Config(String appKey, Context context) {
			this.appKey = appKey;
			this.context = context;
		}
	}

	private static LinkService linkService;

	public static synchronized void initialize(Config config) {
		if (linkService == null) {
			linkService = new LinkService();
		}
	}

	public static synchronized LinkService getLinkService() throws NotInitializedException {
		if (linkService == null) {
			throw new NotInitializedException("AssociatesAPI.initialize has not been called");
		}
		return linkService;
	}
}
