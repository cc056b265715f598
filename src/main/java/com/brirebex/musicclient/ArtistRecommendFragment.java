/*
 * Shows up to six recommended artists for the current track, each in a fixed slot made of a cover,
 * a name and a click target. onCreateView collects the slot views into three parallel lists in
 * which index i is the same slot, and bindArtists fills them from an ArtistItem array. setTrack
 * derives the same 32-character trackKey as the artist info fragment and starts LoadRecommendTask2
 * only when the key differs from lastKey.
 */
package com.brirebex.musicclient;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirebex.musicclient.data.ArtistItem;
import com.brirebex.musicclient.data.Track;
import com.brirebex.musicclient.data.model.CoverUrls;
import com.brirebex.musicclient.listener.ArtistRecommendListener;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 推荐的歌手
 */
public class ArtistRecommendFragment extends BaseFragment {

	private Track track;
	private String lastKey = "";
	String trackKey = "";
	/**
	 * The order of these ids fixes the slot index used by the three view lists and by bindArtists.
	 */
	private static final int[] artistLayoutIds = { R.id.artist1, R.id.artist2,
			R.id.artist3, R.id.artist4, R.id.artist5, R.id.artist6 };
	ArtistItem[] artists;
	ArrayList coverViews;
	ArrayList nameViews;
	ArrayList layouts;
	ArtistRecommendListener listener;

	public ArtistRecommendFragment() {
	}

	// Fills at most six artist slots and hides the slots left empty
	static void bindArtists(ArtistRecommendFragment fragment, ArtistItem[] items) {
		// Expects onCreateView to have filled the lists. With six slots and four items, slots 0 to
		// 3 are shown and slots 4 and 5 are set to GONE (8). A null array hides every slot.
		int size = fragment.layouts.size();
		if (items == null) {
			for (int i = 0; i < size; i++) {
				((LinearLayout) fragment.layouts.get(i)).setVisibility(8);
			}
			return;
		}
		// Items beyond the sixth are ignored, since only six slots exist.
		int count = Math.min(items.length, 6);
		for (int i = 0; i < count; i++) {
			((LinearLayout) fragment.layouts.get(i)).setVisibility(View.VISIBLE);
			String name = items[i].getName();
			int id = items[i].getId();
			BelletoApp.getInstance().getImageCache()
					.display((View) fragment.coverViews.get(i), CoverUrls.artistCover(name),
							"artist_" + URLEncoder.encode(name));
			((TextView) fragment.nameViews.get(i)).setText(name);
			// Each shown slot gets a new listener that carries that item's name and id.
			try {
				((LinearLayout) fragment.layouts.get(i))
						.setOnClickListener(new ArtistClickListener(fragment, name, id));
			} catch (Exception e) {
			}
		}
		if (size - count > 0) {
			for (; count < size; count++) {
				((LinearLayout) fragment.layouts.get(count)).setVisibility(8);
			}
		}
	}

	@Override
	public final void setTrack(Track track) {

		try {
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
			
			// Same key rule as in onCreate: an empty id leaves trackKey unchanged, and a first
			// call where both keys are "" loads nothing.
			if (!trackKey.equals(lastKey)) {
				new LoadRecommendTask2(this).execute(new Void[0]);
				lastKey = trackKey;
			}
		} catch (Exception localException) {
		}
	}

	@Override
	public void onAttach(Activity paramActivity) {
		super.onAttach(paramActivity);
		try {
			this.listener = ((ArtistRecommendListener) paramActivity);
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
		// Lists are created here, before onCreateView adds to them; onCreateView clears them
		// before refilling, so a recreated view replaces the old entries.
		layouts = new ArrayList();
		coverViews = new ArrayList();
		nameViews = new ArrayList();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.artistrecommend, null);
		int j = artistLayoutIds.length;
		layouts.clear();
		coverViews.clear();
		nameViews.clear();
		int i = 0;
		// Cover and name are looked up inside each slot layout because every slot reuses the same
		// child ids.
		while (i < j) {
			LinearLayout layout = (LinearLayout) view
					.findViewById(artistLayoutIds[i]);
			ImageView coverView = (ImageView) layout
					.findViewById(R.id.artist_cover);
			TextView nameView = (TextView) layout
					.findViewById(R.id.artist_name);
			coverViews.add(coverView);
			nameViews.add(nameView);
			layouts.add(layout);
			i++;
		}

		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
