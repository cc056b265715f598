/*
 * Lists recognition history in one scrolling list: unidentified records first, then identified
 * ones, with a select mode for ticking rows. getCount measures both lists and caches their sizes,
 * and toggleItem, setAllChecked and getView split positions with that cached unidentified count,
 * so getCount must have run since the lists last changed. Identified rows decode their stored
 * track data to show title, artist, cover or similarity, and rows whose type is 3 or 4 have the
 * new type written back to the database. Ticked rows are kept in a position-keyed SparseArray that
 * callers read with getChecked.
 */
package com.brirebex.musicclient.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirebex.musicclient.AppMRadar;
import com.brirebex.musicclient.FragmentMessage;
import com.brirebex.musicclient.R;
import com.brirebex.musicclient.orm.history.HistoryHelper;
import com.brirebex.musicclient.orm.history.OrmHistory;
import com.brirebex.musicclient.orm.history.OrmUnidentify;
import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.d.a.recognition.TrackParser;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.widget.SocialDataParser;

import java.util.List;

// 历史记录列表适配器
public class HistoryAdapter extends BaseAdapter {

    /**
     * When true, rows show a check icon in place of the search time.
     */
    private boolean selectMode;

    /**
     * Keyed by list position, so entries describe rows as they were numbered when ticked; emptied
     * when select mode is turned off.
     */
    private SparseArray<CheckedItem> checked;

    private List<OrmUnidentify> unidentifies;

    private List<OrmHistory> histories;

    private Context context;

    /**
     * Both counts are refreshed only in getCount and read by the position arithmetic in the other
     * methods.
     */
    private int unidentifyCount;

    private int historyCount;

    private FragmentMessage fragment;

    public HistoryAdapter(Context context, List<OrmHistory> histories,
            List<OrmUnidentify> unidentifies, FragmentMessage fragment) {
        this.context = context;
        this.histories = histories;
        this.unidentifies = unidentifies;
        this.fragment = fragment;
        checked = new SparseArray<CheckedItem>();
        if (histories.size() < 0) {
            fragment.showSearchCount(null, false);
        } else {
            // Calls showSearchCount(null, false) on the fragment when an unidentified list and a
            // fragment are both given.
            if (unidentifies != null && fragment != null) {
                fragment.showSearchCount(null, false);
            }
        }
    }

    /**
     * Decodes a history record's stored bytes with the platform default charset and passes the
     * text to TrackParser; the data must be non-empty, since its first character is read.
     */
    public static BelletoMusicTrack[] parseTracks(OrmHistory history) {

        byte[] bytes = history.getData();
        String text = new String(bytes);
        String json = null;
        if (!(text.charAt(0) + "").equals("[")) {
            json = "";
            json += text + "";
        } else {
            json = text;
        }
        return TrackParser.parseTracks(json);
    }

    private boolean isChecked(int position) {
        return checked.get(position) != null;
    }

    /**
     * Adds a CheckedItem for an unticked position or removes the existing one, then redraws. With
     * 2 unidentified and 3 identified records, position 1 stores unidentifies[1] as type 1 and
     * position 3 stores histories[1] as type 0.
     */
    public void toggleItem(int position) {
        if (checked.get(position) == null) {
            CheckedItem item = new CheckedItem(this);
            if (position <= unidentifyCount - 1) {
                item.id = unidentifies.get(position).get_id();
            } else {
                item.id = histories.get((position - unidentifyCount)).get_id();
            }
            item.position = position;
            if (position <= unidentifyCount - 1) {
                item.type = 1; // 未识别
            } else {
                item.type = 0; // 识别
            }
            checked.put(position, item);
        } else {
            checked.remove(position);
        }
        notifyDataSetChanged();
    }
    
    /**
     * Clears all ticks, then, when allChecked is true, ticks every row from 0 to historyCount +
     * unidentifyCount - 1 with the same split toggleItem uses; the list is redrawn either way.
     */
    public void setAllChecked(boolean allChecked){
        checked.clear();
        if(allChecked){
            for(int i=0;i<historyCount+unidentifyCount;i++){
                CheckedItem item = new CheckedItem(this);
                item.position = i;
                if(i<=unidentifyCount-1){
                    item.type = 1;
                    item.id = unidentifies.get(i).get_id();
                }else{
                    item.type = 0;
                    item.id = histories.get(i-unidentifyCount).get_id();
                }
                checked.put(i, item);
            }
        }
        notifyDataSetChanged();
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Returns the live array, so changes a caller makes are seen by the adapter.
     */
    public SparseArray<CheckedItem> getChecked() {
        return checked;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        if (!selectMode) {
            checked.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Null lists count as empty; the stored sizes are what toggleItem, setAllChecked and
        // getView use to split positions.
        if (histories != null) {
            historyCount = histories.size();
        } else {
            historyCount = 0;
        }
        if (unidentifies != null) {
            unidentifyCount = unidentifies.size();
        } else {
            unidentifyCount = 0;
        }

        return historyCount + unidentifyCount;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HistoryViewHolder holder = null;

        if (convertView == null) {
            holder = new HistoryViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_history_song, null);
            holder.artistView = (TextView) convertView
                    .findViewById(R.id.tv_artist);
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.tv_title);
            holder.searchTimeView = (TextView) convertView
                    .findViewById(R.id.tv_time_search);
            holder.unidentifyTimeView = (TextView) convertView
                    .findViewById(R.id.tv_time_unidentify);
            holder.checkIcon = (ImageView) convertView
                    .findViewById(R.id.iv_check);
            holder.searchLayout = (LinearLayout) convertView
                    .findViewById(R.id.linear_search);
            holder.unidentifyLayout = (LinearLayout) convertView
                    .findViewById(R.id.linear_unidentfy);
            holder.similarView = (TextView) convertView
                    .findViewById(R.id.tv_similar);
            holder.similarLayout = (LinearLayout) convertView
                    .findViewById(R.id.linear_similar);
            holder.albumImage = (ImageView) convertView
                    .findViewById(R.id.history_item_img_album);
            holder.newBadge = (ImageView) convertView
                    .findViewById(R.id.history_item_iv_new);
            holder.humBackground = (ImageView) convertView.findViewById(R.id.history_item_img_hum_kuang);
            convertView.setTag(holder);
        } else {
            holder = (HistoryViewHolder) convertView.getTag();
        }
        // Positions below the unidentified count show the unidentified layout; with 2 unidentified
        // records, positions 0 and 1 land here and position 2 maps to histories[0].
        if (position <= unidentifyCount - 1) //未识别
        {
            OrmUnidentify unidentifyData = unidentifies.get(position);
            holder.searchLayout.setVisibility(View.GONE);
            holder.unidentifyLayout.setVisibility(View.VISIBLE);
            // The record id is what formatRelativeTime receives as the time, here and for
            // identified rows.
            long time = unidentifyData.get_id();
            holder.newBadge.setVisibility(View.GONE);
            holder.albumImage
                    .setImageResource(R.drawable.humming_defailt_ioc);
            holder.unidentifyTimeView.setText(SocialDataParser
                    .formatRelativeTime(context, time));
        } else {
            OrmHistory trackInfo = histories.get(position - unidentifyCount);
            holder.unidentifyLayout.setVisibility(View.GONE);
            holder.searchLayout.setVisibility(View.VISIBLE);
            BelletoMusicTrack[] tracks = parseTracks(trackInfo);
            // An empty decode leaves title and artist blank instead of indexing past the array.
            holder.titleView.setText(tracks.length > 0 ? tracks[0].getTitle() : ""); //歌曲名;

            holder.artistView.setText(tracks.length > 0 ? tracks[0].getArtist() : ""); // 歌手名

            long time = trackInfo.get_id();
            // Type 3 shows the new badge and is saved as 2, so the next bind hides it; type 4 also
            // shows it and is saved as 0 when tracks were decoded or 1 when none were. Each of
            // these binds writes to the database through HistoryHelper.
            if (trackInfo.getType() == 3) {
                holder.newBadge.setVisibility(View.VISIBLE);
                trackInfo.setType(2);
                HistoryHelper.getHelper(context).update(trackInfo);
            } else if (trackInfo.getType() == 2) {
                holder.newBadge.setVisibility(View.GONE);
            } else if (trackInfo.getType() == 4) {
                holder.newBadge.setVisibility(View.VISIBLE);
                if (tracks.length > 0) {
                    trackInfo.setType(0);
                } else {
                    trackInfo.setType(1);
                }

                HistoryHelper.getHelper(context).update(trackInfo);
            } else {
                holder.newBadge.setVisibility(View.GONE);
            }
            holder.searchTimeView.setText(SocialDataParser
                    .formatRelativeTime(context, time));
            // Exactly one track uses that track's md5 as the cover address and hides the
            // similarity box; zero or several tracks take the default branch.
            switch (tracks.length) {
                case 1:
                    String url = tracks[0].getMd5() + "";
                    holder.humBackground.setVisibility(View.GONE);
                    AppMRadar.getInstance().getImageLoader().displayImage(holder.albumImage,url,true);
                    holder.similarLayout.setVisibility(View.GONE);

                    break;
                default:
                    holder.albumImage.setImageResource(R.drawable.history_item_img_ablum);
                    // The first track's similarity shows as a truncated percent, e.g. 0.912 gives
                    // "91%", and a combined cover is built from the first four tracks' md5s; with
                    // fewer than four tracks the index exception is caught and printed, leaving
                    // the default cover and whatever was set before it.
                    try {
                        holder.humBackground.setVisibility(View.VISIBLE);
                        holder.similarLayout.setVisibility(View.VISIBLE);
                        int similar = (int) (tracks[0].getSimilarity() * 100.0);
                        holder.similarView.setText(similar + "%");
                        String albumUrl = ToastUtil.buildAlbumUrl(
                                tracks[0].getMd5(), tracks[1].getMd5(),
                                tracks[2].getMd5(), tracks[3].getMd5());
                        AppMRadar.getInstance().getImageLoader().displayImage(holder.albumImage,albumUrl,false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }
        // Select mode hides the search time and shows the check icon, drawn ticked or unticked
        // from the checked array.
        if (selectMode) {
            holder.searchTimeView.setVisibility(View.GONE);
            holder.checkIcon.setVisibility(View.VISIBLE);
            if (!isChecked(position)) {
                holder.checkIcon
                        .setBackgroundResource(R.drawable.common_list_check_nor);
            } else {
                holder.checkIcon
                        .setBackgroundResource(R.drawable.common_list_check_pre);
            }
        } else {
            holder.searchTimeView.setVisibility(View.VISIBLE);
            holder.checkIcon.setVisibility(View.GONE);
        }
        // A new ItemClickListener bound to this position is attached on every bind, so a click
        // toggles the row now shown.
        holder.checkIcon
                .setOnClickListener(new ItemClickListener(this, position));
        return convertView;
    }
}
