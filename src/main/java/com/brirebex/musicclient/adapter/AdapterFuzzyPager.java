/*
 * Pager adapter over a fixed list of prebuilt page views, each filled when it is shown with the
 * track at the same index: album cover fetched by the track's md5, title and artist. views and
 * tracks are parallel, so tracks needs at least as many entries as views or binding a page throws.
 * A tap on the cover hands this adapter and the page index to PagerClickListener.
 */
package com.brirebex.musicclient.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirebex.musicclient.AppMRadar;
import com.brirebex.musicclient.R;
import com.brirebex.musicclient.record.BelletoMusicTrack;

import java.util.List;

public class AdapterFuzzyPager extends PagerAdapter {
    private List<View> views;
    BelletoMusicTrack[] tracks;
    Context context;

    public AdapterFuzzyPager(Context context, List<View> views, BelletoMusicTrack[] tracks) {
        this.context = context;
        this.views = views;
        this.tracks = tracks;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added, so it can be added again when the
        // pager comes back to that page.
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view itself is returned as the page key, which isViewFromObject matches by identity.
        View view = views.get(position);
        container.addView(view);
        ImageView iv_album = (ImageView)view.findViewById(R.id.iv_album);
        // The cover is requested at the big size, keyed by the track's md5.
        String coverUrl = "http://media.example/apptest/v2.php/image/get_album?size=big&md5="+tracks[position].getMd5();
        AppMRadar.getInstance().getImageLoader().displayImage(iv_album, coverUrl, true);
        TextView track = (TextView)view.findViewById(R.id.tv_title);
        track.setText(tracks[position].getName());
        TextView artist = (TextView)view.findViewById(R.id.tv_artist);
        artist.setText(tracks[position].getArtist());
        iv_album.setOnClickListener(new PagerClickListener(this, position));
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
