/*
 * Shows a list of login info tags the user can pick, keeping the picked ones in a SparseArray
 * keyed by list position. Selections come from two paths: notifyDataSetChanged preselects tags
 * whose ids appear in the JSON held in MRadar.Login.TAG, and taps in getView toggle rows through
 * checkAndAdd. Every change reports the current selection count to the TextCheckListener, and
 * getList turns the selection back into a list of tags. The click handlers call the listener with
 * no null check, so setListener has to run before rows can be tapped.
 */
package com.brirebex.musicclient.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brirebex.musicclient.R;
import com.brirebex.musicclient.api.LoginInfoTag;
import com.brirebex.musicclient.util.MRadar;
import com.brirebex.musicclient.util.MRadarUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AdapterLogininfoTypeTotal extends BaseAdapter {

	private Context context;
	private List<LoginInfoTag> list;
	/**
	 * Selected tags keyed by their position in list; a position counts as selected exactly when it
	 * holds a value here.
	 */
	private SparseArray<Object> map;
	private TextCheckListener listener;

	public AdapterLogininfoTypeTotal(Context context, List<LoginInfoTag> list) {
		super();
		this.context = context;
		this.list = list;
		map = new SparseArray<Object>();
	}

	/**
	 * Receives the number of selected tags after each selection change.
	 */
	public interface TextCheckListener {
		public void checkChange(int arg);
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		try {
			// MRadar.Login.TAG must hold a JSON array of objects with a "tag_id" string; a parse
			// failure is only logged, and the listener is then not notified.
			JSONArray array = new JSONArray(MRadar.Login.TAG);
			int size = array.length();
			for (int i = 0; i < size; i++) {
				String id = array.getJSONObject(i).getString("tag_id");
				// Only the first list entry with a matching id is selected, and entries already in
				// map are kept, so this pass adds selections but never clears any.
				for (int k = 0, len = list.size(); k < len; k++) {
					if (list.get(k).getTag_id().equals(id)) {
						if (map.get(k, null) == null) {
							map.put(k, list.get(k));
						}
						break;
					}
				}
			}

			if (listener != null) {
				listener.checkChange(map.size());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	public void setListener(TextCheckListener listener) {
		this.listener = listener;
		// Reports zero at once, even if tags were already selected.
		listener.checkChange(0);
	}

	/**
	 * SparseArray iterates keys in ascending order, so the result follows list order, e.g.
	 * selections at positions 4 and 1 come back as [item 1, item 4].
	 */
	public List<LoginInfoTag> getList() {
		List<LoginInfoTag> mList = new ArrayList<LoginInfoTag>();
		for (int i = 0; i < map.size(); i++) {
			mList.add((LoginInfoTag) map.valueAt(i));
		}
		return mList;
	}

	class ViewHolder {
		FrameLayout frame;
		TextView text;
		Button img;
	}

	/**
	 * Selects an unselected row and shows its delete button, returning true; it returns false both
	 * when the row was already selected and when the cap blocks it. The check is size > 5, so a
	 * sixth tag can still be added and a seventh shows the logininfo_max_size message.
	 */
	private boolean checkAndAdd(int position, Button btn) {
		boolean isCheck = false;
		if (map.get(position, null) == null) {
			if (map.size() > 5) {
				MRadarUtil.show(context, R.string.logininfo_max_size);
			} else {
				map.put(position, getItem(position));
				btn.setVisibility(View.VISIBLE);
				isCheck = true;
			}
		}
		return isCheck;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_logininfo_type_total, null);
			holder = new ViewHolder();
			holder.frame = (FrameLayout) convertView.findViewById(R.id.frame);
			holder.text = (TextView) convertView.findViewById(R.id.item_text_type);
			holder.img = (Button) convertView.findViewById(R.id.item_img_del);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Button btn = holder.img;

		holder.text.setText(list.get(position).getTag_name());
		final Button iv_del = holder.img;

		// Listeners are rebound on every call because convertView may be a recycled row that last
		// showed another position.
		holder.frame.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A false result means the row was already selected, so this deselects it, or the
				// cap was hit, so the remove finds nothing and the button stays hidden.
				if (!checkAndAdd(position, btn)) {
					map.remove(position);
					iv_del.setVisibility(View.GONE);
				}

				listener.checkChange(map.size());
			}
		});

		holder.img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				map.remove(position);
				listener.checkChange(map.size());
				v.setVisibility(View.GONE);
			}
		});

		// Recycled rows carry the previous row's button state, so visibility is reset from map on
		// every bind.
		if (map.get(position, null) != null) {
			holder.img.setVisibility(View.VISIBLE);
		} else {
			holder.img.setVisibility(View.GONE);
		}

		return convertView;
	}

}
