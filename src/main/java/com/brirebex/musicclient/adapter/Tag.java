package com.brirebex.musicclient.adapter;

import android.widget.TextView;

/**
 * Views of one AdapterSongPlayList row: its number (or the playing mark), title and artist.
 */
class Tag {
	TextView mIndex;
	TextView mSong;
	TextView mArtist;
}
