/*
 * Fragment base whose setTrack does nothing; subclasses override it to react to track changes.
 */
package com.brirebex.musicclient;

import android.support.v4.app.Fragment;

import com.brirebex.musicclient.data.Track;

/**
 * 基类Fragment
 */
public class BaseFragment extends Fragment {

	public void setTrack(Track paramTrack) {
	}
}
