// Stand-in name for loopj android-async-http's AsyncHttpResponseHandler under the second obfuscated
// package name the code uses; same members as com.c.a.a.h, which hands on to the real library.
package com.network.ssl;

public abstract class h extends com.c.a.a.h {
}
