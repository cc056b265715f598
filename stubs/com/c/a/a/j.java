// Stand-in name for loopj android-async-http's Base64 under the obfuscated name the code uses;
// hands on to the real library.
package com.c.a.a;

import com.loopj.android.http.Base64;

public final class j {

    private j() {
    }

    /** Base64.decode(String, int) */
    public static byte[] a(String str, int flags) {
        return Base64.decode(str, flags);
    }
}
