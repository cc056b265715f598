/*
 * On click, starts ActivitySingle for the first track of the array captured at construction, with
 * fixed extra arguments. The array must be non-empty or tracks[0] throws, and later entries are
 * not used here.
 */
package com.brirebex.musicclient;

import android.view.View;

import com.brirebex.musicclient.record.BelletoMusicTrack;

class PlayTrackClickListener
        implements android.view.View.OnClickListener
    {

        final FragmentPlazaNew fragment;
        private final BelletoMusicTrack tracks[];

        PlayTrackClickListener(FragmentPlazaNew fragment, BelletoMusicTrack adoresomusictrack[])
        {
            this.fragment=fragment;
            tracks = adoresomusictrack;
        }

        @Override
        public void onClick(View v)
        {
            ActivitySingle.start(fragment.activity, tracks[0], false, 17, 0L);
        }
    }
