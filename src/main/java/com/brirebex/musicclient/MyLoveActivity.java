/*
 * Sets up a list screen and starts GetLoveSongListTask with this activity. The list, adapter,
 * items, progress layout and empty text are package-visible fields. Taps go to
 * LoveItemClickListener, and analytics sessions follow onPause and onResume.
 */
package com.brirebex.musicclient;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.brirebex.musicclient.adapter.LoveListAdapter;

import java.util.List;

public class MyLoveActivity extends Activity
{
    ListView	    listView;
    LoveListAdapter	adapter;
    List	        items;

    LinearLayout	progressLayout;
    TextView	    emptyText;

    private Context	context;

    View	        headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mylove);
        // The application context is kept rather than the activity itself.
        context = getApplicationContext();
        headerView = getLayoutInflater().inflate(R.layout.headview_mylove_title, null);
        listView = (ListView) findViewById(R.id.mylove_listview);
        progressLayout = (LinearLayout) findViewById(R.id.linear_progress);
        emptyText = (TextView) findViewById(R.id.mylove_text_noresult);
        // The task is started before the click listener is set; both receive only this activity.
        new GetLoveSongListTask(this).execute();
        listView.setOnItemClickListener(new LoveItemClickListener(this));

    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);

    }
}
