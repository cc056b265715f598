/*
 * Shows and sends private messages with one other user, whose id and name arrive in the launching
 * intent. Messages are read from a per-user local database through SocialHelperAware, filtered by
 * that user and ordered by post time. A sent message is first added locally so it appears at once,
 * then posted through HttpHelper with MsgSendHandler. The lifecycle pairs its calls: onStart and
 * onStop start and stop fast polling, onResume reloads and registers with MsgManager, onPause
 * unregisters, and onDestroy releases the helper.
 */
package com.brirebex.musicclient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.brirebex.musicclient.msg.MsgManager;
import com.brirebex.musicclient.msg.MsgUpdateListener;
import com.brirebex.musicclient.orm.social.OrmMsg;
import com.brirebex.musicclient.orm.social.SocialHelperAware;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.LoginManager;
import com.brirebex.musicclient.util.NetworkUtils;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.util.UserSession;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Conversation between two users.
 *
 */
public class ActivityConversation extends ActivityBase implements View.OnClickListener, MsgUpdateListener {
    ArrayList<OrmMsg> messages = new ArrayList<OrmMsg>();
    ConversationAdapter messageAdapter;

    private SocialHelperAware socialHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        targetUid = getIntent().getStringExtra("user_id");
        setTitleText(getIntent().getStringExtra("user_name"));
        showBackButton();
        messageAdapter = new ConversationAdapter(this);
        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(messageAdapter);
        inputEdit = (EditText) findViewById(R.id.content);
        ImageView post = (ImageView) findViewById(R.id.post);
        post.setOnClickListener(this);
        socialHelper =  new SocialHelperAware(context, UserSession.uid);
        // Unread messages from this user are marked read once, when the screen is created, not on
        // each resume.
        markMessagesRead();
    }

    /**
     * onCreate overwrites this default with the "user_id" extra, which is null if the extra is
     * absent.
     */
    private String targetUid = "";

    private EditText inputEdit;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.post:
            // With no connection the toast is shown and the typed text stays in the box. Blank
            // text gives the invalid-keyword toast instead.
            if (NetworkUtils.isConnected(getApplicationContext())) {
                String text = inputEdit.getEditableText().toString();
                if (!TextUtils.isEmpty(text)) {
                    // The input is cleared before the request, so the text survives only in the
                    // new message object.
                    inputEdit.setText("");
                    final long currentTimeMillis = System.currentTimeMillis();
                    final OrmMsg message = new OrmMsg();
                    message.setContent(text);
                    message.setDel(0);
                    message.setObjUserID(targetUid);
                    message.setPostTime(currentTimeMillis);
                    message.setRead(true);
                    message.setSendByMe(true);
                    message.setUserIcon(LoginManager.getIconUrl());
                    message.setUserName(UserSession.userName);
                    // The id is "-1" because the message has not yet been sent, so no server id
                    // exists for it.
                    message.setMsgID("-1");
                    // The message is added and shown right away. The next loadMessages clears the
                    // list and refills it only from the database.
                    messages.add(message);
                    messageAdapter.notifyDataSetChanged();
                    sendMessage(message);
                } else {
                    ToastUtil.show(getApplicationContext(), R.string.text_search_invalid_keyword);
                }
            } else {
                ToastUtil.show(getApplicationContext(), R.string.connect_error);
            }
            break;
        }
    }

    void sendMessage(final OrmMsg message) {
        RequestParams param = new RequestParams();
        param.put("token", UserSession.token);
        RequestParams body = new RequestParams();
        body.put("uid", UserSession.uid);
        body.put("obj_uid", String.valueOf(targetUid));
        body.put("contents", message.getContent());
        HttpHelper.request("http://api.musicapp.example/apptest/v2.php/sns/message/send", param, body, new MsgSendHandler(this, message));
    }

    private void loadMessages() {
        try {
            // The query returns every stored message with this user, oldest first. If it fails,
            // the list and adapter keep their previous contents.
            final List<OrmMsg> list = socialHelper.getHelper(UserSession.uid).getDaoMsg().queryBuilder().orderBy("post_time", true).where().eq("obj_uid", targetUid).query();
            messages.clear();
            messages.addAll(list);
            messageAdapter.notifyDataSetChanged();
        } catch (final SQLException e) {
            e.printStackTrace();
        }
    }

    private void markMessagesRead() {
        try {
            // Matches messages from this user with read set to false, sets each one read and saves
            // them as a batch. An empty result saves an empty batch.
            final HashMap<String, Object> fields = new HashMap<String, Object>();
            fields.put("read", false);
            fields.put("obj_uid", this.targetUid);
            final List<OrmMsg> unreadMsgs = socialHelper.getHelper(UserSession.uid).getDaoMsg().queryForFieldValues(fields);
            for (OrmMsg msg : unreadMsgs) {
                msg.setRead(true);
            }
            socialHelper.getHelper(UserSession.uid).saveMsgsInBatchTasks(unreadMsgs);
        } catch (final SQLException e) {
            e.printStackTrace();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here pairs with the registration in onResume, so onMsgUpdated runs only
        // while the screen is in the foreground.
        MsgManager.removeListener(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        loadMessages();
        MsgManager.addListener(this);
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Fast polling runs only while the activity is visible, and onStop turns it off.
        MsgManager.startFastPolling(context);
    }

    @Override
    protected void onStop() {
        super.onStop();
        MsgManager.stopFastPolling();
    }

    @Override
    public void onMsgUpdated() {
        loadMessages();
    }

    /**
     * A tap on the icon of a row (the row holder gives its index): opens the profile of the user
     * who wrote that message, the current user for a sent one.
     */
    void handleEvent(ConversationClickListener holder) {
        OrmMsg message = messages.get(holder.index);
        if (message.isSendByMe()) {
            ActivityOthers.start(context, UserSession.userId, UserSession.userName, LoginManager.getIconUrl(), false);
        } else {
            ActivityOthers.start(context, message.getObjUserID(), message.getUserName(), message.getUserIcon(), false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        socialHelper.release();
    }

    /**
     * Opens the conversation; the name becomes the title text and the id selects the stored
     * messages and is sent as obj_uid.
     */
    public static void start(Context context, String userId, String userName) {
        Intent intent = new Intent(context, ActivityConversation.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("user_name", userName);
        context.startActivity(intent);
    }
}
