// Stand-in name for loopj android-async-http's Base64 under the second obfuscated package name the
// code uses; hands on to the real library.
package com.network.ssl;

import com.loopj.android.http.Base64;

public final class j {

    private j() {
    }

    /** Base64.encodeToString(byte[], int) */
    public static String b(byte[] input, int flags) {
        return Base64.encodeToString(input, flags);
    }
}
