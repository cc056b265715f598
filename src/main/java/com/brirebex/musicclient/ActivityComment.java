/*
 * Shows the comments on one object, identified by the object id and type in the launching intent,
 * and lets the user post a comment, reply to someone else's comment, or delete one of their own.
 * onCreate wires the RefreshableView to this activity and calls refresh, which leads to onRefresh
 * fetching the first page; onLoadMore fetches older entries. Tapping a row either stores a delete
 * target and opens a confirmation popup, or stores a reply target that sendComment later adds to
 * its request. Each request goes through HttpHelper with its own handler object, and every request
 * carries the session token and uid.
 */
package com.brirebex.musicclient;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.loopj.android.http.RequestParams;
import com.brirebex.musicclient.adapter.CommentAdapter;
import com.brirebex.musicclient.orm.social.OrmComment;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.util.UserSession;
import com.brirebex.musicclient.widget.RefreshableView;

import java.util.ArrayList;

public class ActivityComment extends ActivityBase implements View.OnClickListener, AdapterView.OnItemClickListener, RefreshableView.PullToRefreshListener {
    private EditText commentEdit;

    RefreshableView refreshableView;

    CommentAdapter commentAdapter;

    ArrayList<OrmComment> comments = new ArrayList<OrmComment>();

    private String targetMd5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        setTitle(R.string.comment_title);
        showBackButton();
        // This dialog is shown only by deleteComment; sendComment creates a separate local dialog
        // of the same name.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(ToastUtil.getString(getApplicationContext(), R.string.loading));
        commentType = getIntent().getStringExtra("tocommenttype");
        targetMd5 = getIntent().getStringExtra("tocommentmd5");
        // start does not put "resultCode" or "position", so both are -1 when the activity is
        // launched through it.
        resultCode = getIntent().getIntExtra("resultCode", -1);
        position = getIntent().getIntExtra("position", -1);
        refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);
        refreshableView.setOnRefreshListener(this);
        refreshableView.setNoMore(true);
        ListView listView = refreshableView.getListView();
        listView.setOnItemClickListener(this);
        commentAdapter = new CommentAdapter(this, comments);
        listView.setAdapter(commentAdapter);
        commentAdapter.setListener(new CommentClickListener(this));
        commentEdit = (EditText) findViewById(R.id.content);
        ImageView sendBtn = (ImageView) findViewById(R.id.send);
        sendBtn.setOnClickListener(this);
        // Triggering the refresh here makes the first page load as soon as the screen is built,
        // without the user pulling.
        refreshableView.refresh();
    }

    private void sendComment() {
        // Blank input is ignored with no message to the user. The text is read again when the body
        // is built, so both reads see the same content.
        if (!TextUtils.isEmpty(commentEdit.getEditableText().toString())) {
            // The arguments make the dialog indeterminate and not cancelable, so the user cannot
            // dismiss it while the request runs.
            final ProgressDialog progressDialog = ProgressDialog.show(this, "", getString(R.string.loading), true, false);
            RequestParams param = new RequestParams();
            param.put("obj_id", targetMd5);
            param.put("type", commentType);
            param.put("token", UserSession.token);
            // The reply fields are added only after a tap on someone else's comment has set
            // replyCommentId; a plain comment carries neither pcid nor puid.
            if (!TextUtils.isEmpty(replyCommentId)) {
                param.put("pcid", replyCommentId);
                param.put("puid", replyUserId);
            }
            RequestParams body = new RequestParams();
            body.put("uid", UserSession.uid);
            body.put("contents", commentEdit.getEditableText().toString());
            HttpHelper.request("http://api.musicapp.example/apptest/v2.php/sns/comment/add", param, body, new CommentSendHandler(this, progressDialog));
        }
    }

    String commentType;

    int resultCode;

    int position;

    private long lastId;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.send:
            sendComment();
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position indexes straight into comments, which is the same list the adapter was
        // built on.
        OrmComment comment = comments.get(position);
        // Tapping your own comment offers deletion. Tapping anyone else's makes it the reply
        // target and prefixes the hint with their name.
        if (comment.getUserID().equals(UserSession.uid)) {
            showDeleteTip(this, comment.getCommentID());
        } else {
            commentEdit.setHint(getString(R.string.comment) + comment.getUserName());
            replyCommentId = comment.getCommentID();
            replyUserId = comment.getUserID();
        }
    }

    PopupWindow pop;

    private String replyCommentId;

    private String replyUserId;

    private void showDeleteTip(Context context, String delCid) {
        // The id is stored before the popup shows, because deleteComment takes the target from
        // this field rather than from an argument.
        pendingDeleteId = delCid;
        // The popup and its listeners are built once, on the first delete prompt, and reused for
        // every later one.
        if (pop == null) {
            pop = new PopupWindow(context);
            LinearLayout delView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pop_delete_tip, null);
            delView.findViewById(R.id.delete).setOnClickListener(new CommentRetryClickListener(this));
            delView.findViewById(R.id.cancel).setOnClickListener(new DismissClickListener(this));
            pop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            pop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            pop.setContentView(delView);
            pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pop.setOutsideTouchable(true);
            pop.setFocusable(true);
            pop.setOnDismissListener(new TipDismissListener(this));
            pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        }
        // The popup is anchored at the bottom of the screen, and the tip_bg view is made visible
        // behind it.
        pop.showAtLocation((View) findViewById(R.id.anchor), Gravity.BOTTOM, 0, 0);
        findViewById(R.id.tip_bg).setVisibility(View.VISIBLE);
    }

    /**
     * Opens the comment screen for one object. The md5 becomes obj_id in every request, and
     * commentType is sent as type.
     */
    public static void start(Context context, String objectMd5, String commentType) {
        Intent intent = new Intent(context, ActivityComment.class);
        intent.putExtra("tocommenttype", commentType);
        intent.putExtra("tocommentmd5", objectMd5);
        context.startActivity(intent);
    }

    ProgressDialog progressDialog;
    private String pendingDeleteId;

    /**
     * The comment id comes from pendingDeleteId, which showDeleteTip sets, so this must run after
     * a delete prompt has been opened.
     */
    final void deleteComment() {
        progressDialog.show();
        RequestParams param = new RequestParams();
        param.put("cid", pendingDeleteId);
        param.put("type", commentType);
        param.put("token", UserSession.token);
        RequestParams body = new RequestParams();
        body.put("uid", UserSession.uid);
        HttpHelper.request("http://api.musicapp.example/apptest/v2.php/sns/comment/del", param, body, new CommentPostHandler(this));
    }

    /**
     * Load the first comment page.
     */
    @Override
    public void onRefresh(RefreshableView view) {
        RequestParams param = new RequestParams();
        param.put("obj_id", targetMd5);
        param.put("type", commentType);
        param.put("token", UserSession.token);
        RequestParams body = new RequestParams();
        body.put("uid", UserSession.uid);
        HttpHelper.request("http://api.musicapp.example/apptest/v2.php/sns/comment/get", param, body, new CommentLoadHandler(this));
    }
    @Override
    public void setLastUpdateTime(RefreshableView view, long id) {
        lastId = id;
    }
    @Override
    public void onLoadMore(RefreshableView view) {
        RequestParams param = new RequestParams();
        param.put("obj_id", targetMd5);
        param.put("type", commentType);
        param.put("token", UserSession.token);
        // Paging uses the id of the last loaded comment as max_id; for example, if the last row
        // has id 42, the request asks from 42. With an empty list no max_id is sent, so the
        // request matches onRefresh's.
        if (!comments.isEmpty()) {
            param.put("max_id", String.valueOf(comments.get(comments.size() - 1).getCommentID()));
        }
        RequestParams body = new RequestParams();
        body.put("uid", UserSession.uid);
        HttpHelper.request("http://api.musicapp.example/apptest/v2.php/sns/comment/get", param, body, new CommentMoreHandler(this));
    }
    @Override
    public long getLastUpdateTime(RefreshableView view) {
        return lastId;
    }
}
