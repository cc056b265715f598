// Stand-in name for loopj android-async-http's AsyncHttpResponseHandler under the obfuscated name
// the code uses; hands on to the real library. onSuccess/onFailure go to a(...), onStart to d(),
// onFinish to e().
package com.c.a.a;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public abstract class h extends AsyncHttpResponseHandler {

    @Override
    public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        a(statusCode, headers, responseBody);
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, byte[] responseBody,
            Throwable error) {
        a(statusCode, headers, responseBody, error);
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

    /** Success with the raw body. */
    public abstract void a(int statusCode, Header[] headers, byte[] responseBody);

    /** Failure with the raw body (or null). */
    public abstract void a(int statusCode, Header[] headers, byte[] responseBody, Throwable error);

    /** Request started. */
    public void d() {
    }

    /** Request finished. */
    public void e() {
    }
}
