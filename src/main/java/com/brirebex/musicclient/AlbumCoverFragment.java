/*
 * Shows the cover of one track with a rotating card image, a play-time label and a button that
 * toggles the track as a favourite. The track comes from the "track" argument in onCreate.
 * setTrack, which also runs whenever the media callback hands over a new track, turns the track id
 * into a cover key of at most 32 characters and reloads the cover only when that key changes. The
 * fragment registers itself as SingleResultActivity's media callback from onCreate until
 * onDestroy. It also publishes a TrackChangeListener in AppConfig from onCreateView until
 * onDestroyView. Taps on the cover go to the host activity's AlbumCoverCallback, if the host
 * implements it.
 */
package com.brirebex.musicclient;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirebex.musicclient.callback.AlbumCoverCallback;
import com.brirebex.musicclient.callback.MediaCallback;
import com.brirebex.musicclient.model.Track;
import com.brirebex.musicclient.model.entry.CoverUrls;
import com.brirebex.musicclient.util.MusicUtils;

public class AlbumCoverFragment extends BaseFragment implements View.OnClickListener, MediaCallback
{

    private Track track;

    private FrameLayout coverLayout;

    private ImageView coverImage;

    private ImageView cardImage;

    ImageView bgImage;

    private Animation rotateAnimation;

    private Button markButton;

    private TextView timeText;

    private AlbumCoverCallback callback;

    /**
     * Key whose cover was last requested; setTrack compares against it so the same cover is not
     * loaded twice in a row.
     */
    private String lastCoverKey = "";

    /**
     * First 32 characters of the track id, or the whole id if shorter; if the id is empty, the
     * previous value is kept.
     */
    String coverKey = "";

    private SharedPreferences prefs;

    private SharedPreferences.Editor prefsEditor;

    /**
     * Kept so onDestroyView can tell whether the global AppConfig slot still holds this fragment's
     * listener.
     */
    private TrackChangeListener trackChangeListener;

    /**
     * The track is replaced only when the ids differ, then the key is recomputed: a 40-character
     * id gives its first 32 characters, and a 20-character id is used whole. A null argument or
     * field throws, and the catch below discards the exception, leaving the fragment unchanged.
     */
    @Override
    public final void setTrack(final Track ptrack)
    {

        try
        {
            if (!ptrack.getId().equals(track.getId()))
            {
                track = ptrack;
            }
            if (!TextUtils.isEmpty(track.getId()))
            {
                if (track.getId().length() > 32)
                {
                    coverKey = track.getId().substring(0, 32);
                }
                else
                {
                    coverKey = track.getId();
                }
            }
            // Starts both the image-cache load, cached under "single_" plus the key, and a
            // CoverLoadTask. lastCoverKey is only updated after both start, so if either throws,
            // the next call tries again.
            if (!coverKey.equals(lastCoverKey))
            {
                BelletoApp.getInstance().getImageCache()
                        .loadImage(coverImage, CoverUrls.getCoverUrl(coverKey), "single_" + coverKey);
                new CoverLoadTask(this, getActivity()).execute();
                lastCoverKey = coverKey;
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Needs onCreateView to have run first, because timeText is only assigned there.
     */
    @Override
    public final void onTimeChanged(final String text)
    {
        timeText.setText(text);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            // If the host does not implement AlbumCoverCallback, the cast fails and callback stays
            // null, so cover taps are ignored.
            callback = (AlbumCoverCallback) activity;
        }
        catch (Exception e)
        {
        }
    }

    @Override
    public void onClick(View v)
    {

        switch (v.getId())
        {
        case R.id.album_cover_layout:
            if (callback != null)
            {
                callback.onCoverClick();
            }
            break;
        case R.id.single_album_mark:
            com.umeng.a.a.a(getActivity(), "single_mark");
            // Without a logged-in user, the tap opens LoginActivity with the track and "favourite"
            // as its origin, instead of changing favourites.
            if (TextUtils.isEmpty(AppConfig.userId))
            {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("track", track);
                intent.putExtra("from", "favourite");
                startActivity(intent);
            }
            else
            {
                // Only ids of at least 32 characters can be favourited, since the key is capped at
                // 32; shorter ids make the button do nothing.
                if (coverKey.length() >= 32)
                {
                    // Toggles the favourite. An existing entry is deleted and synced as "cancel"
                    // with code 1. Otherwise the serialized track, title, key and current time are
                    // stored and synced as "favor" with code 2. Each branch also swaps the
                    // background drawable and shows a toast.
                    if (BelletoApp.getInstance().hasFavorite(coverKey))
                    {
                        BelletoApp.getInstance().deleteFavorite(coverKey);
                        bgImage.setBackgroundDrawable(MusicUtils.loadDrawable(R.drawable.single_album_bg_mark,
                                getActivity()));
                        Toast.makeText(
                                getActivity(),
                                getResources().getString(R.string.single_deletesuccess),
                                Toast.LENGTH_SHORT).show();

                        MusicUtils.syncFavorite(getActivity(), "cancel", coverKey,
                                BelletoApp.mainHandler, 1);
                    }
                    else
                    {
                        BelletoApp.getInstance().addNetworkEntry(
                                MusicUtils.serializeTrack(track).getBytes(), track.getTitle(),
                                coverKey, MusicUtils.currentTime());
                        bgImage.setBackgroundDrawable(MusicUtils
                                .loadDrawable(R.drawable.single_album_bg_nomark,
                                        getActivity()));
                        Toast.makeText(getActivity(),
                                getResources().getString(R.string.single_addsuccess),
                                Toast.LENGTH_SHORT).show();

                        MusicUtils.syncFavorite(getActivity(), "favor", coverKey,
                                BelletoApp.mainHandler, 2);
                    }
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registers before the track is read, so the media callback reaches this fragment from
        // creation until onDestroy.
        SingleResultActivity.setMediaCallback(this);
        // Requires a Serializable "track" argument with a non-null id; otherwise the lines below
        // throw.
        track = (Track) getArguments().getSerializable("track");
        if (!TextUtils.isEmpty(track.getId()))
        {
            if (track.getId().length() > 32)
            {
                coverKey = track.getId().substring(0, 32);
            }
            else
            {
                coverKey = track.getId();
            }
        }
        rotateAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.album_card_rotate_out);

        // The stored "single" flag defaults to true and is overwritten with false right away. So
        // only the very first run sees true, and once AppConfig.singleFirst is false this block is
        // skipped.
        if (AppConfig.singleFirst)
        {
            prefs = getActivity().getSharedPreferences("single_first", 0);
            prefsEditor = prefs.edit();

            AppConfig.singleFirst = prefs.getBoolean("single", true);

            prefsEditor.putBoolean("single", false);
            prefsEditor.commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.albumcover, null);
        Log.e("Albumcoverfragment", "Albumcoverfragment");
        coverImage = (ImageView) view.findViewById(R.id.album_cover);
        coverImage.setBackgroundDrawable(MusicUtils.loadDrawable(R.drawable.single_album_default, getActivity()));

        cardImage = (ImageView) view.findViewById(R.id.album_card);
        cardImage
                .setImageDrawable(MusicUtils.loadDrawable(R.drawable.single_album_card, getActivity()));

        bgImage = (ImageView) view.findViewById(R.id.album_bg);
        bgImage
                .setBackgroundDrawable(MusicUtils.loadDrawable(R.drawable.single_album_bg_mark,
                        getActivity()));

        timeText = (TextView) view.findViewById(R.id.single_time);

        coverLayout = (FrameLayout) view.findViewById(R.id.album_cover_layout);
        coverLayout.setOnClickListener(this);

        markButton = (Button) view.findViewById(R.id.single_album_mark);
        markButton.setOnClickListener(this);
        cardImage.startAnimation(rotateAnimation);
        // Passes the track already held, so the ids match and only the key and cover load are
        // re-run.
        setTrack(track);
        trackChangeListener = new TrackChangeListener(this);
        // Publishes the listener globally. onDestroyView clears it only if it is still this
        // instance, so a newer fragment's listener survives.
        AppConfig.trackChangeListener = trackChangeListener;
        if (!AppConfig.favHelpShown)
        {
            MusicUtils
                    .showHelp(getActivity(), "single_fav_help", R.drawable.single_fav_help,
                            R.drawable.single_fav_text);
        }
        return view;
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDestroyView()
    {
        if (AppConfig.trackChangeListener == trackChangeListener)
        {
            AppConfig.trackChangeListener = null;
        }
        trackChangeListener = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy()
    {
        SingleResultActivity.setMediaCallback(null);
        super.onDestroy();
    }

}
