// Stand-in name for loopj android-async-http's RequestParams under the second obfuscated package
// name the code uses; same members as com.c.a.a.ae, which hands on to the real library.
package com.network.ssl;

public class ae extends com.c.a.a.ae {
}
