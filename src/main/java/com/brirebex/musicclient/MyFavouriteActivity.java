/*
 * Lists favourites from a cursor supplied by the application object, below a title header. It then
 * starts LoadFavouriteTask with this activity and sends taps to FavouriteItemClickListener.
 */
package com.brirebex.musicclient;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.brirebex.musicclient.adapter.FavouriteAdapter;

public class MyFavouriteActivity extends Activity
{
    /**
     * Package-visible along with the list and adapter; the task and click listener receive this
     * activity.
     */
    Cursor	        cursor;

    ListView	    listView	  = null;
    FavouriteAdapter	adapter	  = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.myfavourite);
        listView = ((ListView) findViewById(R.id.myfavourite_listview));
        View headerView = getLayoutInflater().inflate(R.layout.headview_mylove_title, null);
        // Added before setAdapter, which older Android versions require. Because of the header,
        // list position 1 is cursor row 0.
        listView.addHeaderView(headerView);
        cursor = BelletoApp.getInstance().getFavoritesCursor();

        Log.e("cursor", cursor.getCount() + "");
        adapter = new FavouriteAdapter(
                getApplicationContext(),
                cursor);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new FavouriteItemClickListener(this));
        new LoadFavouriteTask(this).execute();

    }
}
