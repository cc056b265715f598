/*
 * Shows the artist of the current track: the name, a cover from the shared image cache, and
 * details fetched by LoadInfoTask. onCreate reads the track from the "track" argument and derives
 * trackKey, the first 32 characters of its id. setTrack repeats that step and reloads only when
 * trackKey differs from lastKey, so repeated calls for the same track do nothing. onAttach keeps
 * the activity as listener when it implements ArtistInfoListener.
 */
package com.brirebex.musicclient;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirebex.musicclient.data.Track;
import com.brirebex.musicclient.data.model.CoverUrls;
import com.brirebex.musicclient.listener.ArtistInfoListener;

import java.io.File;
import java.net.URLEncoder;

public class ArtistInfoFragment extends BaseFragment {

	private Track track;
	private String lastKey = "";
	String trackKey = "";
	TextView artistInfoView;
	ArtistInfoListener listener;
	private TextView nameView;
	private ImageView coverView;
	private TextView hotButton;
	File cacheFile;
	File thumbFile;

	public ArtistInfoFragment() {
	}

	// Keeps only the part before the first separator of a multi-artist string
	static String firstArtist(String names) {
		if (TextUtils.isEmpty(names)) {
			names = "";
		} else if (names.contains(",")) {
			names = names.substring(0, names.indexOf(","));
		} else if (names.contains("\uff1b")) {
			names = names.substring(0, names.indexOf("\uff1b"));
		} else if (names.contains(";")) {
			names = names.substring(0, names.indexOf(";"));
		} else if (names.contains("&")) {
			names = names.substring(0, names.indexOf("&"));
		}
		return names;
	}

	@Override
	public final void setTrack(Track track) {

		try {
			// A null argument or a null current track throws here, and the catch below skips the
			// whole update.
			if (!track.getId().equals(this.track.getId())) {
				this.track = track;
			}
			
			if (!TextUtils.isEmpty(this.track.getId())) {
				if (this.track.getId().length() > 32) {
					this.trackKey = this.track.getId().substring(0, 32);
				} else {
					this.trackKey = this.track.getId();
				}
			}
			
			// If the id is empty, trackKey keeps its old value; on first use both keys are "", so
			// nothing loads. If nameView is still null, the exception skips the lastKey update and
			// the next call retries.
			if (!trackKey.equals(lastKey)) {
				this.nameView.setText(this.track.getArtist());
				BelletoApp.getInstance().getImageCache().display(this.coverView,
						CoverUrls.artistCover(this.track.getArtist()),
						"artist_" + URLEncoder.encode(this.track.getArtist()));

				new LoadInfoTask(this).execute(new Void[0]);
				lastKey = trackKey;
			}
		} catch (Exception localException) {
		}
	}

	@Override
	public void onAttach(Activity paramActivity) {
		super.onAttach(paramActivity);
		try {
			// A failed cast leaves listener null instead of failing the attach.
			this.listener = ((ArtistInfoListener) paramActivity);
			return;
		} catch (Exception e) {
		}
	}

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		this.track = ((Track) getArguments().getSerializable("track"));
		if (!TextUtils.isEmpty(this.track.getId())) {
			if (this.track.getId().length() > 32) {
				this.trackKey = this.track.getId().substring(0, 32);
			} else {
				this.trackKey = this.track.getId();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.artistinfo, null);
		this.artistInfoView = ((TextView) view.findViewById(R.id.artistinfo));
		this.nameView = ((TextView) view.findViewById(R.id.single_artist_name));
		this.hotButton = ((TextView) view.findViewById(R.id.single_artist_hot));
		this.hotButton.setOnClickListener(new HotClickListener(this));
		this.coverView = ((ImageView) view
				.findViewById(R.id.single_artist_cover));
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
