/*
 * Lets the user pick tags from a list of TagInfo, keeping the picks in selected, keyed by
 * position. Row taps go to TagSelectListener and delete-button taps go to TagDeleteListener. Both
 * change selected and report the new count through the TagSelectionListener. notifyDataSetChanged
 * also merges in tags saved in UserSession.tagsJson by matching tag_id to each item's first value.
 * A visible delete button marks a picked row.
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
import com.brirebex.musicclient.api.TagInfo;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.util.UserSession;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectableTagAdapter extends BaseAdapter {
    /**
     * Receives the pick count. It must be set through setSelectionListener before any row is
     * tapped, since the click listeners call it without a null check.
     */
    TagSelectionListener listener;
    SparseArray<Object> selected;
    private List<TagInfo> items;
    private Context context;

    public SelectableTagAdapter(Context context, List<TagInfo> items) {
        this.context = context;
        this.items = items;
        selected = new SparseArray<Object>();
    }

    /**
     * Adds an unpicked position, shows its button and returns true. Returns false if the position
     * is already picked or if more than five are held. With six picked, a seventh is refused with
     * a toast.
     */
    final boolean selectItem(int position, Button deleteButton) {
        if (selected.get(position, null) == null) {
            if (selected.size() > 5) {
                ToastUtil.showToast(context, R.string.logininfo_max_size);
                return false;
            }
            selected.put(position, getItem(position));
            deleteButton.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    public List<TagInfo> getSelectedItems() {
        List<TagInfo> selectedItems = new ArrayList<TagInfo>();
        // SparseArray iterates keys in ascending order, so the result follows list position, not
        // pick order.
        for (int i = 0; i < selected.size(); i++) {
            selectedItems.add((TagInfo) selected.valueAt(i));
        }

        return selectedItems;
    }

    public void setSelectionListener(TagSelectionListener listener) {
        this.listener = listener;
        // Reports 0 at once, whatever selected holds.
        this.listener.onCountChanged(0);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 重复利用view
        SelectableTagViewHolder holder;
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_logininfo_type_total, null);
            holder = new SelectableTagViewHolder(this);
            holder.frame = (FrameLayout) view.findViewById(R.id.frame);
            holder.title = (TextView) view.findViewById(R.id.item_text_type);
            holder.deleteButton = (Button) view.findViewById(R.id.item_img_del);
            view.setTag(holder);
        } else {
            holder = (SelectableTagViewHolder) view.getTag();
        }
        // Both captured buttons are the same view. TagSelectListener shows it on a new pick and
        // hides it when the pick is undone or refused.
        final Button deleteButton = holder.deleteButton;
        holder.title.setText(items.get(position).getSecond());
        final Button hideDeleteButton = deleteButton;
        holder.frame.setOnClickListener(new TagSelectListener(this, position, deleteButton, hideDeleteButton));

        holder.deleteButton.setOnClickListener(new TagDeleteListener(this, position));
        // Visibility is recomputed on every bind because recycled rows carry the previous row's
        // state.
        if (selected.get(position, null) != null) {
            holder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }
        return view;

    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        try {
            // Only adds: saved tags missing from selected are put in, nothing is removed, and the
            // selectItem limit is not applied. The break stops at the first item whose first value
            // equals the tag_id.
            JSONArray array = new JSONArray(UserSession.tagsJson);
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject tag = array.getJSONObject(i);
                String tagId = tag.getString("tag_id");
                int itemCount = items.size();
                for(int k=0; k<itemCount; k++){
                    if(items.get(k).getFirst().equals(tagId)){
                        if (selected.get(k, null) == null) {
                            selected.put(k, items.get(k));
                        }
                        
                        break;
                    }
                }
    
            }
            if (this.listener != null) {
                this.listener.onCountChanged(selected.size());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
