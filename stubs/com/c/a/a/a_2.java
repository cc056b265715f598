// Stand-in for loopj android-async-http's AsyncHttpClient under the name the code uses (the
// decompiler's a_2 for obfuscated class a); hands on to the real library.
package com.c.a.a;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

public final class a_2 {

    private a_2() {
    }

    /** AsyncHttpClient.getUrlWithQueryString(boolean, String, RequestParams) */
    public static String a(boolean shouldEncodeUrl, String url, RequestParams params) {
        return AsyncHttpClient.getUrlWithQueryString(shouldEncodeUrl, url, params);
    }
}
