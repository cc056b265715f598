// Stand-in for an internal class of the Umeng analytics SDK: the app only sets its log switch,
// which nothing here reads.
package com.umeng.common;

public class a_2 {

	public static boolean a;
}
