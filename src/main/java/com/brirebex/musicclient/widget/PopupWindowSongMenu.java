/*
 * Shows a full-screen bottom popup that adds one or more tracks to a song list, either an existing
 * list picked from a list view or a new list named inside the popup. The constructor loads all
 * song lists once from the PlaylistHelper into a list that the adapter shares, so rows added later
 * appear after notifyDataSetChanged. The popup has two panels: show() stores the tracks and
 * reveals the picking panel, while the footer row swaps in the naming panel. Both paths end in
 * saveToSongMenu and then dismiss, and the dismiss listener tells the CompleteListener however the
 * popup closes.
 */
package com.brirebex.musicclient.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.brirebex.musicclient.R;
import com.brirebex.musicclient.orm.playlist.OrmSongMenu;
import com.brirebex.musicclient.orm.playlist.OrmSongMenuSongs;
import com.brirebex.musicclient.orm.playlist.PlaylistHelper;
import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.util.Logger;
import com.brirebex.musicclient.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class PopupWindowSongMenu implements View.OnClickListener {
	private View view;
	private PopupWindow pop;
	/**
	 * Tracks waiting to be saved; each show call replaces the whole content, and saveToSongMenu
	 * reads it once a list is chosen.
	 */
	private List<BelletoMusicTrack> tracks;
	private Context context;
	private PlaylistHelper helper;
	private List<OrmSongMenu> list;
	private SongMenuAdapter adapter;
	private LinearLayout linear_addsongmenu,linear_newsongmenu;
	private CompleteListener listener;
	public PopupWindowSongMenu(Context context, PlaylistHelper helper) {
		this.context = context;
		tracks = new ArrayList<BelletoMusicTrack>();
		LayoutInflater inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.pop_single_songmenu, null);
		// Focusable is true so the name field in the second panel can take keyboard input.
		pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		pop.setAnimationStyle(R.style.AnimationSleep);
		pop.setOutsideTouchable(true);
		// A background drawable is set along with outside-touchable so that taps outside the popup
		// dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// Runs on every dismiss, including cancel and outside taps, so the listener cannot
				// tell a save from an abandoned popup.
				if (listener!=null) {
					listener.onComplete();
				}
			}
		});
		
		linear_addsongmenu = (LinearLayout) view.findViewById(R.id.linear_addsongmenu);
		linear_newsongmenu= (LinearLayout) view.findViewById(R.id.linear_newsongmenu);
		
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);


		ListView listview = (ListView) view.findViewById(R.id.listview);
		
		list = new ArrayList<OrmSongMenu>();
		this.helper = helper;
		List<OrmSongMenu> list_songs = helper.getAllSonglist();
		// A null or empty result leaves the list empty, so only the footer row shows.
		if (list_songs != null && list_songs.size() > 0) {
			list.addAll(list_songs);
		}
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_pop_single_songmenu_new, null);
		// The footer sits at position list.size(), after every song list row, which is why the
		// click handler treats any position at or past the size as the footer.
		listview.addFooterView(view);
		// The adapter keeps this same list object, so adding to list in showNewPop is what makes
		// the new row visible.
		adapter = new SongMenuAdapter(context, list);
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the footer row creates a new song list
				if (position >= list.size()) {
					showNewPop();
				} else {
					// Positions below list.size() map one to one onto list because the footer is
					// the only extra row.
					saveToSongMenu(list.get(position).getKey());
					pop.dismiss();
				}
			}

		});
	}
	public void setListener(CompleteListener listener){
		this.listener=listener;
	}
	public interface CompleteListener{
		public void onComplete();
	}
	public boolean isShow() {
		return pop.isShowing();
	}

	public void dismiss() {
		pop.dismiss();
	}

	/**
	 * A track already in the list is skipped with a notice but does not stop the rest; the
	 * listener fires from the dismiss that callers follow with.
	 */
	private void saveToSongMenu(String key) {
		// For a chosen list that already holds two of three tracks, matched by name and artist,
		// two already-there toasts and one success toast are shown, and only the third track is
		// stored.
		for (BelletoMusicTrack track : tracks) {
			boolean hasInList = helper.isSongInList(key, track.getName(),
					track.getArtist());
			if (hasInList) {
				ToastUtil.show(context,R.string.songmenusongs_hadsong);
				continue;
			} else {
				// 如果该歌单没有所属者，则设置为 我的
				boolean havesong = helper.isSonglistHaveOwner(key);
				if (!havesong) {
					helper.setSonglistOwnerMine(key);
				}
				OrmSongMenuSongs songs = new OrmSongMenuSongs();
				songs.setAlbum(track.getAlbum());
				songs.setKey(key);
				songs.setMusic_path(track.getMusicpath());
				songs.setMd5(track.getMd5());
				songs.setSinger(track.getArtist());
				// Each saved row is stamped with the current time in milliseconds.
				songs.setTime(System.currentTimeMillis());
				songs.setTitle(track.getName());
				helper.saveSongMenuSong(songs);
				MobclickAgent.onEvent(context, "single_add_songmenu");
				ToastUtil.show(context, R.string.dosuccess);
				ToastUtil.refreshSongMenu(helper, key);
			}
		}
	}

	public void show(BelletoMusicTrack track) {
		tracks.clear();
		tracks.add(track);
		// Always reset to the picking panel, since an earlier visit may have left the naming panel
		// showing.
		linear_addsongmenu.setVisibility(View.VISIBLE);
		linear_newsongmenu.setVisibility(View.GONE);
		pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * An empty list returns before anything changes: the popup stays hidden and the previous
	 * tracks are kept.
	 */
	public void show(List<BelletoMusicTrack> tracks) {
		if (tracks.size()==0) {
			return;
		}
		this.tracks.clear();
		this.tracks.addAll(tracks);
		linear_addsongmenu.setVisibility(View.VISIBLE);
		linear_newsongmenu.setVisibility(View.GONE);
		pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			pop.dismiss();
			break;
		}
	}

	private void showNewPop() {
		Logger.e("showNewPop", "showNewPop");
		// The field and buttons are looked up in the popup's content view held in the field named
		// view, not in the footer view the constructor inflated into a local.
		final EditText edit = (EditText) this.view.findViewById(R.id.edit);
		String newname = "";
		// The suggested name is the prompt string followed by the _id of the last list, so a last
		// list with _id 7 gives the prompt text plus 7; with no lists it is the prompt alone.
		if (list.size() > 0) {
			newname += context.getResources().getString(R.string.songmenu_add_songmenu)
					+ list.get(list.size() - 1).get_id();
		} else {
			newname += context.getResources().getString(R.string.songmenu_add_songmenu);
		}
		edit.setText(newname);
		edit.setSelection(newname.length());
		Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		// Listeners are set again on each visit to the naming panel, and each call replaces the
		// previous one, so a tap runs one save.
		btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String value = edit.getText().toString();
				if (!TextUtils.isEmpty(value)) {
					// A name used by any existing list is refused with a toast, and the popup
					// stays open for editing.
					int count = helper.getSonglistCountForName(value);
					if (count == 0) {
						OrmSongMenu menu = new OrmSongMenu();
						menu.setDuration(System.currentTimeMillis());
						menu.setName(edit.getText().toString());
						menu.setNum(0);
						// The key is a fixed prefix plus the creation time, so a duration of
						// 1234567890123 gives singername1234567890123; the same time is stored as
						// the duration.
						menu.setKey("singername" + menu.getDuration());
						helper.saveSonglist(menu);
						list.add(menu);
						adapter.notifyDataSetChanged();
						// The list row is saved before the tracks so the saved tracks can refer to
						// its key.
						saveToSongMenu(menu.getKey());
						pop.dismiss();
					} else {
						ToastUtil.show(context, R.string.songmenu_had_songmenu);
					}
				}else{
					ToastUtil.show(context, R.string.songmenu_name_null);
				}
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		edit.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Opens the soft keyboard for the field that just took focus.
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		linear_addsongmenu.setVisibility(View.GONE);
		linear_newsongmenu.setVisibility(View.VISIBLE);
	}

	/**
	 * Binds each song list to a row that shows only its name, reusing rows through the ViewHolder
	 * kept in the tag.
	 */
	class SongMenuAdapter extends BaseAdapter {

		private Context mContext;
		private List<OrmSongMenu> list;

		public SongMenuAdapter(Context context, List<OrmSongMenu> list) {
			super();
			mContext = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_pop_single_songmenu, parent, false);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_name.setText(list.get(position).getName());
			return convertView;
		}

	}

	class ViewHolder {
		TextView tv_name;
	}

}
