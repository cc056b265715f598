/*
 * Shows the tracks passed under the intent extra "multi_" as a list and opens SingleResultActivity
 * for the tapped one. loadTracks converts each parcel with MusicUtils.toTrack and installs a new
 * adapter. onNewIntent calls it again, so a later intent replaces the list.
 */
package com.brirebex.musicclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.brirebex.belleto.BelletoMusicTrack;
import com.brirebex.musicclient.model.Track;
import com.brirebex.musicclient.util.MusicUtils;

public class MultiResultActivity extends Activity implements OnItemClickListener
{
    /**
     * Indexed by list position. The list has no header, so onItemClick reads tracks[position]
     * directly.
     */
    private Track[]	      tracks;

    private ListView	listView;
    private MultiResultAdapter	adapter;

    private void loadTracks(Intent intent)
    {
        // The intent must carry this extra: a missing one gives null, and the length read below
        // then throws.
        Parcelable[] extra = (Parcelable[]) intent.getParcelableArrayExtra("multi_");
        int len = extra.length;
        tracks = new Track[len];
        for (int i = 0; i < len; i++)
        {
            // Each element must be a BelletoMusicTrack, or the cast throws.
            tracks[i] = MusicUtils.toTrack((BelletoMusicTrack) extra[i]);
        }

        // A new adapter per load replaces whatever list was shown before.
        adapter = new MultiResultAdapter(this, this, tracks);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.multi_result);
        listView = (ListView) findViewById(R.id.multi_list);
        findViewById(R.id.multi_return).setOnClickListener(new MultiReturnClickListener(this));
        loadTracks(getIntent());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        SingleResultActivity.start(this, tracks[position], 2, 1);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        loadTracks(intent);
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
