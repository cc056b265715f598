// Stand-in name for loopj android-async-http's TextHttpResponseHandler under the obfuscated name
// the code uses; hands on to the real library. onSuccess/onFailure go to a(...), onStart to d(),
// onFinish to e().
package com.c.a.a;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public abstract class ao extends TextHttpResponseHandler {

    @Override
    public final void onSuccess(int statusCode, Header[] headers, String responseString) {
        a(statusCode, headers, responseString);
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, String responseString,
            Throwable throwable) {
        a(statusCode, headers, responseString, throwable);
    }

    @Override
    public final void onStart() {
        super.onStart();
        d();
    }

    @Override
    public final void onFinish() {
        super.onFinish();
        e();
    }

    /** Success with the body as text. */
    public abstract void a(int statusCode, Header[] headers, String responseString);

    /** Failure with the body as text (or null). */
    public abstract void a(int statusCode, Header[] headers, String responseString,
            Throwable throwable);

    /** Request started. */
    public void d() {
    }

    /** Request finished. */
    public void e() {
    }
}
