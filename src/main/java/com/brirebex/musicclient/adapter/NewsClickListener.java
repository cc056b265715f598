/*
 * Opens a news item on tap. Type 1 items go to their content URL through an ACTION_VIEW intent,
 * type 2 items open ActivityNewsInfo, and other types do nothing.
 */
package com.brirebex.musicclient.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.brirebex.musicclient.ActivityNewsInfo;
import com.brirebex.musicclient.orm.history.OrmNews;

class NewsClickListener implements View.OnClickListener {
    final NewsAdapter adapter;
    private final OrmNews news;

    NewsClickListener(NewsAdapter adapter, OrmNews news) {
        this.adapter = adapter;
        this.news = news;

    }

    @Override
    public void onClick(View v) {
        switch (news.getType()) {
            case 1:// info

                // Any exception from parsing or starting the activity, such as no app handling the
                // URI, is printed and the tap is ignored.
                try {
                    Uri uri = Uri.parse(news.getContenturl());
                    adapter.context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:// app info
                ActivityNewsInfo.start(adapter.context, news);
                break;
            default:
                break;
        }
    }
}
