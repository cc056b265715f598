// Stand-in name for loopj android-async-http's TextHttpResponseHandler under the second obfuscated
// package name the code uses; same members as com.c.a.a.ao, which hands on to the real library.
package com.network.ssl;

public abstract class ao extends com.c.a.a.ao {
}
