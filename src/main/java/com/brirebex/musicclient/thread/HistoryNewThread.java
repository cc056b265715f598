/*
 * Polls once per second, while StateFlags.recognizing is true and no stop was requested, counting
 * the history rows whose type is 3, and reports when the count grows. The condition text is built
 * once through the DAO's query builder and reused in raw SQLite queries. Callbacks go through a
 * Handler, so they run on the looper of the thread that built this object, and onEnd follows the
 * loop's exit.
 */
package com.brirebex.musicclient.thread;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.brirebex.musicclient.orm.history.HistoryHelper;
import com.brirebex.musicclient.util.StateFlags;

import java.sql.SQLException;

public class HistoryNewThread extends Thread {

    private OnHistoryNewListener listener;
    private HistoryHelper helper;
    private String selection;
    /**
     * Last count seen: a count going 3 then 5 reports new data, 5 then 4 does not but lowers this,
     * so a later 5 reports again.
     */
    private int num;
    /**
     * Volatile so that a stop set from another thread is seen by the loop.
     */
    private volatile boolean isStop;
    private final int ONHASNEW = 0;
    private final int ONEND = 1;

    public HistoryNewThread(Context context,
	    OnHistoryNewListener listener) {
	this.listener = listener;
	helper = HistoryHelper.getHelper(context);
    }

    @Override
    public void run() {
	super.run();
	while (StateFlags.recognizing && !isStop) {
	    try {
		historyIsHasNew();
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	    try {
		Thread.sleep(1000);
	    } catch (InterruptedException e) {
		e.printStackTrace();
	    }
	}
	handler.sendEmptyMessage(ONEND);
    }

    public void setIsStop(boolean stop) {
	isStop = stop;
    }

    private void historyIsHasNew() {
	// If building the condition throws, selection stays empty and that poll skips the query; the
	// build is retried on the next poll.
	if (TextUtils.isEmpty(selection)) {
	    try {
		selection = helper
			.getHistoryDao()
			.queryBuilder()
			.where()
			.eq("type", 3)
			.getStatement();

	    } catch (SQLException e) {
		e.printStackTrace();
	    }
	}
	if (!TextUtils.isEmpty(selection)) {
	    SQLiteDatabase db = helper.getWritableDatabase();
	    Cursor cursor = db
		    .query("history", null,
			    selection, null, null, null,
			    "_id desc");
	    int count = cursor.getCount();
	    cursor.close();
	    if (count > 0 && count > num)
		handler.sendEmptyMessage(ONHASNEW);
	    num = count;
	}
    }

    Handler handler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	    switch (msg.what) {
	    case ONHASNEW:
		if (listener != null)
		    listener.hasNewData();
		break;
	    case ONEND:
		if (listener != null)
		    listener.onEnd();
		break;
	    }

	}
    };

    /**
     * With this at 0, the next poll reports any existing matching rows as new.
     */
    public void clearNum() {
	num = 0;
    }

    public interface OnHistoryNewListener {
	public void hasNewData();

	public void onEnd();
    }
}
