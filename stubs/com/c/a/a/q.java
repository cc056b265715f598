// Stand-in name for loopj android-async-http's JsonHttpResponseHandler under the obfuscated name
// the code uses; hands on to the real library. Each loopj callback is passed to the matching a(...)
// method, onStart to d(), and onFinish to e() and then j().
package com.c.a.a;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class q extends JsonHttpResponseHandler {

    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        a(statusCode, headers, response);
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        a(statusCode, headers, response);
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, String responseString) {
        a(statusCode, headers, responseString);
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable,
            JSONObject errorResponse) {
        a(statusCode, headers, throwable, errorResponse);
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable,
            JSONArray errorResponse) {
        a(statusCode, headers, throwable, errorResponse);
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
        j();
    }

    /** Success with a JSON object body. */
    public void a(int statusCode, Header[] headers, JSONObject response) {
    }

    /** Success with a JSON array body. */
    public void a(int statusCode, Header[] headers, JSONArray response) {
    }

    /** Success with a body that is neither a JSON object nor an array. */
    public void a(int statusCode, Header[] headers, String responseString) {
    }

    /** Failure with a JSON object body. */
    public void a(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
    }

    /** Failure with a JSON array body. */
    public void a(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
    }

    /** Failure with a plain text body (or none). */
    public void a(int statusCode, Header[] headers, String responseString, Throwable throwable) {
    }

    /** Request started. */
    public void d() {
    }

    /** Request finished (called before j()). */
    public void e() {
    }

    /** Request finished; most handlers put end-of-request work here. */
    public void j() {
    }
}
