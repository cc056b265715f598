/*
 * Runs a signed HTTP request: a background thread adds the app key and timestamp to the
 * parameters, signs them and folds them into the URL, then hands control back to a Handler that
 * issues the GET or POST through HttpHelper. The Handler also relays start, error and finish
 * events to an optional ThreadListener, while the response callbacks report success or failure to
 * it directly. setMethod and setPostParams must be called before start(), because run reads the
 * method and the handler reads the post body only after the thread starts.
 */
package com.brirebex.musicclient.thread;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.brirebex.musicclient.net.Signer;
import com.brirebex.musicclient.net.UrlBuilder;
import com.brirebex.musicclient.util.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class GetTask extends Thread
{
    public static final String HTTP_GET = "GET";
    public static final String HTTP_POST = "POST";
    public static final int START = 1;
    public static final int COMPLETE = 2;
    public static final int ERROR = 3;
    public static final int FINISH = 4;
    public static final int SEND = 5;
    private String url = "";
    private Map<String, String> params;
    private ThreadListener listener;
    private String method;
    private RequestParams postparams;

    /**
     * Created when the task is built, so it is bound to the Looper of the constructing thread;
     * that thread needs one, and every event sent through this handler is handled there rather
     * than on the worker thread.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case START:
                if (listener != null)
                {
                    listener.onThreadStart();
                }
                break;
            case COMPLETE:
                if (listener != null)
                {
                    listener.onComplete(msg.obj.toString());
                }
                break;
            case ERROR:
                if (listener != null)
                {
                    // ERROR messages must carry an Exception in obj, as run supplies when signing
                    // fails.
                    listener.onError(((Exception)msg.obj).getMessage());
                }
                break;
            case FINISH:
                if (listener != null)
                {
                    listener.onFinish();
                }
                break;
            case SEND:
                // The URL already carries every signed parameter, so the GET passes no extra
                // params.
                if (method.equals(HTTP_GET))
                {
                    HttpHelper.get(url, null, new TextHttpResponseHandler()
                    {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString)
                        {
                            if (listener != null)
                            {
                                listener.onComplete(responseString);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
                        {
                            if (listener != null)
                            {
                                // A null response body reaches the listener as the string "null",
                                // because of the string concatenation.
                                listener.onError(responseString + "");
                            }
                        }

                        @Override
                        public void onFinish()
                        {
                            super.onFinish();
                            // onFinish is relayed as a queued FINISH message through the handler
                            // instead of calling the listener directly.
                            handler.sendEmptyMessage(FINISH);
                        }
                    });
                }
                else if (method.equals(HTTP_POST))
                {
                    // An unset body becomes an empty one; the signed parameters still travel in
                    // the URL query.
                    if (postparams == null)
                    {
                        postparams = new RequestParams();
                    }

                    HttpHelper.post(url, postparams, new TextHttpResponseHandler()
                    {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString)
                        {
                            if (listener != null)
                            {
                                listener.onComplete(responseString);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
                        {
                            if (listener != null)
                            {
                                listener.onError(responseString + "");
                            }
                        }

                        @Override
                        public void onFinish()
                        {
                            super.onFinish();
                            handler.sendEmptyMessage(FINISH);
                        }
                    });
                }

            }
        }
    };

    public GetTask(String requestUrl, Map<String, String> param, ThreadListener http_listener)
    {
        url = requestUrl;
        listener = http_listener;
        // A supplied map is used as it is, so run puts the key, timestamp and digest entries into
        // the caller's own map.
        params = param == null ? new HashMap<String, String>() : param;
    }

    @Override
    public void run()
    {
        super.run();
        // Posted first, so onThreadStart is queued ahead of any later message from this task.
        handler.sendEmptyMessage(START);

        params.put(com.brirebex.musicclient.net.RequestParams.appKeyKey, "YOUR_APP_KEY");
        params.put(com.brirebex.musicclient.net.RequestParams.timestampKey, Signer.currentTimestamp());

        // An unset or empty method defaults to GET.
        if (TextUtils.isEmpty(method))
        {
            method = HTTP_GET;
        }

        try
        {
            // Signed after the key and timestamp are in the map, so both are covered by the
            // digest; the digest entry is added afterwards and is not part of what was signed.
            String digest = Signer.sign(params, null, "YOUR_APP_SECRET");
            params.put(com.brirebex.musicclient.net.RequestParams.digestKey, digest);
            url = UrlBuilder.buildUrl(url, params);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Message msg = new Message();
            msg.obj = e;
            msg.what = ERROR;
            // On a signing or URL failure the listener gets onError and no request is sent; no
            // FINISH message follows.
            handler.sendMessage(msg);
            return;
        }
        // The request is started from the handler's thread, not from this worker thread.
        handler.sendEmptyMessage(SEND);
    }

    public String getMethod()
    {
        return method;
    }

    public void setMethod(String method)
    {
        this.method = method;
    }

    public RequestParams getPostParams()
    {
        return postparams;
    }

    public void setPostParams(RequestParams params)
    {
        this.postparams = params;
    }

    public interface ThreadListener
    {
        public void onThreadStart();

        public void onComplete(Object obj);

        public void onError(String exception);

        public void onFinish();
    }
}
