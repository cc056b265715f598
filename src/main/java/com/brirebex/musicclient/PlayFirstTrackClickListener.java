/*
 * On click, starts ActivitySingle for the first track of the array captured at construction, with
 * fixed extra arguments. The array must be non-empty or tracks[0] throws, and later entries are
 * not used.
 */
package com.brirebex.musicclient;

import android.view.View;

import com.brirebex.musicclient.record.BelletoMusicTrack;

class PlayFirstTrackClickListener
        implements android.view.View.OnClickListener

    {

        final FragmentPlazaMV fragment;
        private final BelletoMusicTrack tracks[];

        PlayFirstTrackClickListener(FragmentPlazaMV fragment,BelletoMusicTrack musicTracks[])
        {
            this.fragment=fragment;
            tracks = musicTracks;
        }

        @Override
        public void onClick(View view)
        {
            ActivitySingle.start(fragment.activity, tracks[0], false, 17, 0L);
        }
    }
