/*
 * When run, hides the floating controller if the captured track's id equals currentTopicId (4 is
 * View.INVISIBLE, which keeps its layout space). It then notifies the fragment's adapter whether
 * or not the ids match.
 */
package com.brirebex.musicclient;

import com.brirebex.musicclient.player.MusicTrack;

class TrackUpdateRunnable
            implements Runnable
    {

        final FragmentPlazaNew fragment;
        private final MusicTrack track;

        TrackUpdateRunnable(FragmentPlazaNew fragmentplazanew, MusicTrack musictrack)
        {
            fragment = fragmentplazanew;
            track = musictrack;
        }

        @Override
        public void run()
        {
            if(track.getId().equals(fragment.currentTopicId))
                fragment.floatingController.setVisibility(4);
            fragment.adapter.notifyDataSetChanged();
        }
    }
