// Stand-in name for loopj android-async-http's JsonHttpResponseHandler under the second obfuscated
// package name the code uses; same members as com.c.a.a.q, which hands on to the real library.
package com.network.ssl;

public class q extends com.c.a.a.q {
}
