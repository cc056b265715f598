// Stand-in for the Baidu ads SDK's settings: the one member the app calls, as a no-op.
package com.baidu.mobads;

public class AdSettings {

	public static void setKey(String[] keywords) {
	}
}
