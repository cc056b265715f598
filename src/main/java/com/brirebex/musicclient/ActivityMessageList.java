/*
 * Lists the signed-in user's conversations, one row per other user, newest first, each with a
 * marker when that user has unread messages. Message polling runs fast only between onStart and
 * onStop, and the update listener is registered only between onResume and onPause, so a refresh
 * from the database happens on every resume and on every update pushed while the screen is in
 * front. Rows open the conversation; the avatar opens that user's profile.
 */
package com.brirebex.musicclient;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.stmt.PreparedQuery;
import com.brirebex.musicclient.msg.MsgManager;
import com.brirebex.musicclient.msg.MsgUpdateListener;
import com.brirebex.musicclient.orm.social.OrmMsg;
import com.brirebex.musicclient.orm.social.SocialHelperAware;
import com.brirebex.musicclient.util.UserSession;
import com.brirebex.musicclient.widget.FloatImageView;
import com.brirebex.musicclient.widget.TopicUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityMessageList extends ActivityBase implements
        AdapterView.OnItemClickListener, MsgUpdateListener {
    public static final String TAG = ActivityMessageList.class.getSimpleName();
    private ListView mMsgListView;
    /**
     * Backing list shared with MsgAdapter; it is cleared and refilled in place so the adapter
     * keeps the same reference.
     */
    private ArrayList<OrmMsg> mMsgList = new ArrayList<OrmMsg>();
    private MsgAdapter mMsgAdapter;
    private SocialHelperAware mSocialHelperAware;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_list);
        ((ImageView) findViewById(R.id.back))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        mMsgListView = (ListView) findViewById(R.id.listview);
        mMsgAdapter = new MsgAdapter();
        mMsgListView.setAdapter(mMsgAdapter);
        mMsgListView.setOnItemClickListener(this);

        // Created once per activity and released in onDestroy; every database query here goes
        // through it.
        mSocialHelperAware = new SocialHelperAware(context, UserSession.uid);
    }

    @Override
    protected void onStart() {
        super.onStart();
        MsgManager.startFastPolling(context);
    }

    @Override
    protected void onStop() {
        super.onStop();
        MsgManager.stopFastPolling();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering before refresh means updates that arrive after the reload still trigger
        // another one.
        MsgManager.addListener(this);
        refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MsgManager.removeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSocialHelperAware.release();
    }

    private void refresh() {
        // On a query failure loadFromDB returns an empty list, so the screen is cleared rather
        // than left stale.
        List<OrmMsg> msg = loadFromDB();
        mMsgList.clear();
        mMsgList.addAll(msg);
        mMsgAdapter.notifyDataSetChanged();
    }

    private List<OrmMsg> loadFromDB() {
        List<OrmMsg> msg = new ArrayList<OrmMsg>();
        try {
            // Grouping on obj_uid collapses messages to one row per correspondent, and orderBy
            // with false sorts by post_time descending, so recent conversations come first.
            PreparedQuery<OrmMsg> preparedQuery = mSocialHelperAware.getHelper(UserSession.uid)
                    .getDaoMsg().queryBuilder()
                    .orderBy("post_time", false)
                    .groupBy("obj_uid").distinct().prepare();
            List<OrmMsg> preparedQueryResult = mSocialHelperAware.getHelper(UserSession.uid)
                    .getDaoMsg().query(preparedQuery);
            msg.addAll(preparedQueryResult);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return msg;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The clicked row's correspondent id and name open the conversation screen.
        ActivityConversation.start(context,
                mMsgList.get(position).getObjUserID(), mMsgList.get(position)
                        .getUserName());
    }

    private void onIconClick(MsgViewHolder holder) {
        // positon is rewritten on every bind in getView, so it points at the row the recycled view
        // currently shows.
        OrmMsg ormMsg = mMsgList.get(holder.positon);
        ActivityOthers.start(context, ormMsg.getObjUserID(),
                ormMsg.getUserName(), ormMsg.getUserIcon(), true);
    }

    private void onDeleteClick(MsgViewHolder holder) {
    }

    @Override
    public void onMsgUpdated() {
        refresh();
    }

    class MsgAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mMsgList.size();
        }

        @Override
        public Object getItem(int position) {
            return mMsgList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, so they change whenever the list is reloaded.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A view is inflated and its holder built only the first time; recycled views reuse
            // the holder from their tag, and the holder itself handles icon and delete clicks.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_personal_msg, parent, false);
                MsgViewHolder holder = new MsgViewHolder();
                holder.mIcon = (FloatImageView) convertView
                        .findViewById(R.id.icon);
                holder.mNewMsg = (ImageView) convertView
                        .findViewById(R.id.iconNew);
                holder.mName = (TextView) convertView.findViewById(R.id.name);
                holder.mTime = (TextView) convertView.findViewById(R.id.time);
                holder.mContent = (TextView) convertView
                        .findViewById(R.id.content);
                holder.mDelete = (ImageView) convertView
                        .findViewById(R.id.delete);

                convertView.setTag(holder);

                holder.mIcon.setOnClickListener(holder);
                holder.mDelete.setOnClickListener(holder);
            }
            MsgViewHolder holder = (MsgViewHolder) convertView.getTag();

            // Must be set on each bind, since a recycled view may have shown a different row
            // before.
            holder.positon = position;

            OrmMsg ormMsg = mMsgList.get(position);
            holder.mName.setText(ormMsg.getUserName());
            holder.mTime.setText(TopicUtil.Unix2LocalStamp2(context,
                    ormMsg.getPostTime()));
            holder.mContent.setText(ormMsg.getContent());
            AppMRadar.getInstance().getImageLoader()
                    .display(holder.mIcon, ormMsg.getUserIcon(), false);

            // unread messages from this user decide the "new" marker
            HashMap<String, Object> condition = new HashMap<String, Object>();
            condition.put("read", false);
            condition.put("obj_uid", ormMsg.getObjUserID());

            // One extra query runs per bound row; the marker shows when at least one unread
            // message from this user exists, and on failure it keeps whatever visibility the
            // recycled view had.
            try {
                List<OrmMsg> list = mSocialHelperAware.getHelper(UserSession.uid)
                        .getDaoMsg().queryForFieldValues(condition);

                holder.mNewMsg.setVisibility(list.size() > 0 ? View.VISIBLE
                        : View.INVISIBLE);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            return convertView;
        }

    }

    /**
     * Holds a row's views and its current list position, and routes clicks on the avatar and
     * delete views back to the activity.
     */
    class MsgViewHolder implements View.OnClickListener {

        TextView mName;
        TextView mTime;
        TextView mContent;
        FloatImageView mIcon;
        ImageView mDelete;
        ImageView mNewMsg;

        int positon;

        @Override
        public void onClick(View v) {
            // Dispatch is by view id, so only the icon and delete views, which get this listener
            // in getView, reach a handler.
            switch (v.getId()) {
            case R.id.icon:
                onIconClick(this);
                break;
            case R.id.delete:
                onDeleteClick(this);
                break;
            }
        }
    }
}
