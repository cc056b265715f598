/*
 * Background service that handles each pullMsg start command by fetching notice ids and new
 * messages from the server. The result handlers store what comes back in the per-user database
 * reached through socialHelperAware and report to MsgManager, which sets the next alarm. The
 * pullingMsgs and pullingNotices flags are set here and cleared in the handlers' onFinish, so
 * overlapping commands do not send a second request of the same kind. Notice entities are fetched
 * in a second step, once NoticeIdResponseHandler has the ids.
 */
package com.brirebex.musicclient.msg;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.j256.ormlite.stmt.PreparedQuery;
import com.brirebex.musicclient.ActivityBase;
import com.brirebex.musicclient.R;
import com.brirebex.musicclient.orm.social.OrmMsg;
import com.brirebex.musicclient.orm.social.SocialHelper;
import com.brirebex.musicclient.orm.social.SocialHelperAware;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.LoginManager;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.util.UserSession;

import org.json.JSONObject;

public class MsgService extends Service {
    boolean pullingMsgs;
    boolean pullingNotices;

    SocialHelperAware socialHelperAware;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Database access is opened for the user logged in at creation time and released in
        // onDestroy.
        socialHelperAware = new SocialHelperAware(this, UserSession.uid);
        ActivityBase.services.add(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        socialHelperAware.release();
        ActivityBase.services.remove(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if ("pullMsg".equals(action)) {
                pullNoticeIds();
                pullMessages();
            }
        }
        // START_STICKY has the system recreate the service if it is killed; such a restart can
        // pass a null intent, which the check above ignores.
        return START_STICKY;
    }

    private void pullMessages() {
        if (!pullingMsgs) {
            pullingMsgs = true;
            // The newest stored post time is treated as milliseconds and sent as whole seconds:
            // 1500000000123 becomes "1500000000", and an empty store sends "0". The handler gets
            // the raw value.
            long lastPostTimeInDB = getLastPostTime(socialHelperAware.getHelper(UserSession.uid));
            String timeline = String.valueOf(lastPostTimeInDB / 1000);
            // Scheduled pulls are ignored from here until a handler calls
            // MsgManager.onPullFinished.
            MsgManager.suspendPulls();
            RequestParams requestParams = new RequestParams();
            requestParams.put("timeline", timeline);
            requestParams.put("token", UserSession.token);
            RequestParams requestPublicParams = new RequestParams();
            requestPublicParams.put("uid", UserSession.uid);
            HttpHelper.requestWithPublicParams("https://server.example/apptest/v2.php/sns/message/getlist",
                    requestParams, requestPublicParams,
                    new MsgListResponseHandler(this, lastPostTimeInDB));
        }
    }

    private void pullNoticeIds() {
        if (!TextUtils.isEmpty(UserSession.uid)) {
            if (!pullingNotices) {
                pullingNotices = true;
                RequestParams requestParams = new RequestParams();
                requestParams.add("token", UserSession.token);
                RequestParams requestPublicParams = new RequestParams();
                requestPublicParams.add("uid", UserSession.uid);
                HttpHelper.requestWithPublicParams("https://server.example/apptest/v2.php/sns/notice/getid_class_1",
                        requestParams, requestPublicParams, new NoticeIdResponseHandler(this));
            }
        }
    }

    /**
     * Called by NoticeIdResponseHandler with a comma-separated list of at most 20 ids.
     */
    void pullNoticeEntities(String ids) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("token", UserSession.token);
        requestParams.add("ids", ids);
        RequestParams requestPublicParams = new RequestParams();
        requestPublicParams.add("uid", UserSession.uid);
        HttpHelper.requestWithPublicParams("https://server.example/apptest/v3.php/sns/notice/get_notice_entity",
                requestParams, requestPublicParams, new NoticeEntityResponseHandler(this));
    }

    /**
     * Sorts messages by post_time descending and takes the first row. It returns 0 when the table
     * is empty or the query throws.
     */
    public long getLastPostTime(SocialHelper helper) {
        long result = 0;
        try {
            PreparedQuery<OrmMsg> preparedQuery = helper.getDaoMsg().queryBuilder()
                    .orderBy("post_time", false).prepare();
            OrmMsg latest = helper.getDaoMsg().queryForFirst(preparedQuery);
            if (latest != null) {
                result = latest.getPostTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Acts only when the reply's status is 0 or absent and its msg is exactly "not login". It then
     * shows the login_other_device toast, logs the user out and clears the stored login state.
     */
    void handleNotLogin(JSONObject response) {
        if (response.optInt("status", 0) == 0 && "not login".equals(response.optString("msg", ""))) {
            Toast.makeText(MsgService.this, R.string.login_other_device, Toast.LENGTH_LONG).show();

            LoginManager.logout(MsgService.this);
            ToastUtil.clearLoginState(MsgService.this);
        }
    }
}
