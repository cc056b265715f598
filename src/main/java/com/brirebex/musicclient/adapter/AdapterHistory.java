/*
 * Shows one list that combines unidentified recordings and search-history entries: unidentified
 * records fill positions 0 to num_unidentify-1, and history records follow. getCount recomputes
 * both counts from the lists, and getView, setCheck and delAll index by those cached counts, so
 * they rely on getCount having run first, as the list view does. In delete mode a SparseArray
 * keyed by position holds a Status for each checked row, with its record id and type (1
 * unidentified, 0 history), and getList exposes it. getView also decodes each history blob into
 * tracks, chooses between a single cover and a merged cover with a similarity percentage, and
 * writes "new" types 3 and 4 back to the database once they are shown.
 */
package com.brirebex.musicclient.adapter;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirebex.musicclient.AppMRadar;
import com.brirebex.musicclient.R;
import com.brirebex.musicclient.orm.history.HistoryHelper;
import com.brirebex.musicclient.orm.history.OrmHistory;
import com.brirebex.musicclient.orm.history.OrmUnidentify;
import com.brirebex.musicclient.record.BelletoJSON;
import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.util.MRadarUtil;
import com.brirebex.musicclient.widget.TopicUtil;

import java.util.List;

public class AdapterHistory extends BaseAdapter {

    /**
     * True while delete mode is on: check images are shown and the search time is hidden.
     */
    private boolean isDel;
    /**
     * Maps row position to the Status of a checked row; a missing key means the row is unchecked.
     */
    private SparseArray<Status> array;
    private Context context;
    private List<OrmHistory> cursor_search;
    private List<OrmUnidentify> cursor_unidentify;
    /**
     * Set only in getCount; both stay 0 until it first runs.
     */
    private int num_unidentify, num_search;

    public AdapterHistory(Context context, List<OrmHistory> list_search, List<OrmUnidentify> list_unidentify) {
        this.context = context;
        this.cursor_search = list_search;
        this.cursor_unidentify = list_unidentify;
        array = new SparseArray<Status>();
    }

    /**
     * Clears all checks, then, when checked is true, adds an entry for every row; for example,
     * with 2 unidentified and 3 history records, positions 0–1 get type 1 and positions 2–4 get
     * type 0 with the history id at index i-2.
     */
    public void delAll(boolean checked) {

        array.clear();
        if (checked) {
            for (int i = 0; i < num_search + num_unidentify; i++) {
                Status status = new Status();
                status.position = i;
                // Same test as i < num_unidentify: the unidentified records come first.
                if (i <= num_unidentify - 1) {
                    status.type = 1;
                    status._id = cursor_unidentify.get(i).get_id();
                } else {
                    status.type = 0;
                    status._id = cursor_search.get(i - num_unidentify).get_id();
                }
                array.put(i, status);
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter works with either list missing.
        if (cursor_search != null)
            num_search = cursor_search.size();
        else
            num_search = 0;
        if (cursor_unidentify != null)
            num_unidentify = cursor_unidentify.size();
        else
            num_unidentify = 0;
        return num_search + num_unidentify;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Leaving delete mode drops every check, so entering it again starts with nothing selected.
     */
    public void setDelete(boolean del) {
        isDel = del;
        if (!del) {
            array.clear();
        }
        notifyDataSetChanged();
    }

    public boolean getDelete() {
        return isDel;
    }

    /**
     * Returns the adapter's own map, so callers see the live selection and any changes they make
     * affect it.
     */
    public SparseArray<Status> getList() {
        return array;
    }

    /**
     * Toggles one row. A missing entry is created with its record id and type, and an existing
     * entry is removed; for example, with num_unidentify 2, position 3 maps to history index 1
     * with type 0.
     */
    public void setCheck(final int position) {
        if (array.get(position) == null) {
            Status status = new Status();
            long _id;
            if (position <= num_unidentify - 1) {
                OrmUnidentify unidentify = cursor_unidentify.get(position);
                _id = unidentify.get_id();
            } else {
                OrmHistory history = cursor_search.get(position - num_unidentify);
                _id = history.get_id();
            }
            status._id = _id;
            status.position = position;
            if (position <= num_unidentify - 1) {
                status.type = 1;
            } else {
                status.type = 0;
            }
            array.put(position, status);
        } else {
            array.remove(position);
        }
        notifyDataSetChanged();

    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_history_song, null);
            holder.tv_artist = (TextView) convertView.findViewById(R.id.tv_artist);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_time_search = (TextView) convertView.findViewById(R.id.tv_time_search);
            holder.tv_time_unidentfy = (TextView) convertView.findViewById(R.id.tv_time_unidentify);
            holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
            holder.linear_search = (LinearLayout) convertView.findViewById(R.id.linear_search);
            holder.linear_unidentfy = (LinearLayout) convertView.findViewById(R.id.linear_unidentfy);
            holder.tv_similar = (TextView) convertView.findViewById(R.id.tv_similar);
            holder.linear_similar = (LinearLayout) convertView.findViewById(R.id.linear_similar);
            holder.iv_ablum = (ImageView) convertView.findViewById(R.id.history_item_img_album);
            holder.iv_new = (ImageView) convertView.findViewById(R.id.history_item_iv_new);
            holder.iv_hum_kuang = (ImageView) convertView.findViewById(R.id.history_item_img_hum_kuang);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (position <= num_unidentify - 1) {
            OrmUnidentify unidentify = cursor_unidentify.get(position);

            holder.linear_search.setVisibility(View.GONE);
            holder.linear_unidentfy.setVisibility(View.VISIBLE);

            // The time label for this row is built from the record's _id value.
            long time = unidentify.get_id();
            holder.iv_new.setVisibility(View.GONE);

            holder.iv_ablum.setImageResource(R.drawable.history_item_img_ablum);
            holder.tv_time_unidentfy.setText(TopicUtil.Unix2LocalStamp(context, time));

        } else {
            OrmHistory history = cursor_search.get(position - num_unidentify);

            holder.linear_unidentfy.setVisibility(View.GONE);
            holder.linear_search.setVisibility(View.VISIBLE);

            BelletoMusicTrack[] tracks = getHistoryData(history);

            holder.tv_title.setText(tracks.length > 0 ? tracks[0].getName() : "");

            holder.tv_artist.setText(tracks.length > 0 ? tracks[0].getArtist() : "");

            long time = history.get_id();

            // 类型3、4显示new标记，随后改写类型并保存
            if (history.getType() == 3) {
                holder.iv_new.setVisibility(View.VISIBLE);
                history.setType(2);
                HistoryHelper.getHelper(context).update(history);
            } else if (history.getType() == 2) {
                holder.iv_new.setVisibility(View.GONE);
            } else if (history.getType() == 4) {
                holder.iv_new.setVisibility(View.VISIBLE);
                if(tracks.length > 0) {
                    history.setType(0);
                }else {
                    history.setType(1);
                }
                HistoryHelper.getHelper(context).update(history);
            }else {
                holder.iv_new.setVisibility(View.GONE);
            }

            holder.tv_time_search.setText(TopicUtil.Unix2LocalStamp(context, time));

            // Exactly one track loads that track's album art by md5 and hides the frame and
            // similarity row. Zero or several tracks show the default art, the frame and the
            // similarity row instead.
            switch (tracks.length) {
                case 1:
                    String imgurl = "http://music.albumart.example/apptest/v2.php/image/get_album?size=mid&md5=" + tracks[0].getMd5();
                    holder.iv_hum_kuang.setVisibility(View.GONE);
                    AppMRadar.getInstance().getFinalBitmap().display(holder.iv_ablum,imgurl,true);
                    holder.linear_similar.setVisibility(View.GONE);
                    break;
                default:
                    holder.iv_ablum.setImageResource(R.drawable.history_item_img_ablum);
                    try{
                        holder.iv_hum_kuang.setVisibility(View.VISIBLE);
                        holder.linear_similar.setVisibility(View.VISIBLE);
                        // The rating is scaled and truncated: 0.876 becomes 87 and is shown as
                        // "87%".
                        int rate = (int) (tracks[0].getRating() * 100.0);
                        holder.tv_similar.setText(rate + "%");

                        // The merged cover reads four tracks; if there are fewer, an index
                        // exception ends the try and the default art stays. With zero tracks it
                        // stops even before the percentage is set.
                        String multiUrl = MRadarUtil.buildMultiPicsToOne(tracks[0].getMd5(), tracks[1].getMd5(),
                                tracks[2].getMd5(), tracks[3].getMd5());
                        AppMRadar.getInstance().getFinalBitmap().display(holder.iv_ablum, multiUrl,false);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
            }
        }
        // Each branch sets both visibilities, so a recycled view never keeps the state from its
        // previous row.
        if (isDel) {
            holder.tv_time_search.setVisibility(View.GONE);
            holder.iv_check.setVisibility(View.VISIBLE);
            if (!isCheck(position)) {
                holder.iv_check.setBackgroundResource(R.drawable.common_list_check_nor);
            } else {
                holder.iv_check.setBackgroundResource(R.drawable.common_list_check_pre);
            }
        } else {
            holder.tv_time_search.setVisibility(View.VISIBLE);
            holder.iv_check.setVisibility(View.GONE);
        }
        // A new listener is set on every bind so it captures the position shown now, not the one
        // the view was built for.
        holder.iv_check.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setCheck(position);

            }
        });
        return convertView;
    }

    /**
     * Decodes the blob with the platform default charset; the blob must not be empty, because
     * charAt(0) is read. If the text does not start with '[', it is wrapped, so a single object
     * like {…} parses as [{…}] and both forms come back as an array.
     */
    public static BelletoMusicTrack[] getHistoryData(OrmHistory history) {
        BelletoMusicTrack[] track = null;
        byte[] history_byte_single = history.getData();
        String str_single = new String(history_byte_single);
        char cs = str_single.charAt(0);

        String big = new StringBuilder(String.valueOf(cs)).toString();
        if (!big.equals("[")) {
            str_single = "[" + str_single + "]";
        }
        // 单条数据补成JSONArray
        track = BelletoJSON.GetJSONString(str_single);

        return track;
    }

    /**
     * Reads the cursor's current row by column name without moving the cursor;
     * getColumnIndexOrThrow throws IllegalArgumentException if any named column is missing.
     */
    public OrmHistory getHistory(Cursor cursor) {
        OrmHistory history = new OrmHistory();
        history.set_id(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
        history.setData(cursor.getBlob(cursor.getColumnIndexOrThrow("data")));
        history.setDate(cursor.getInt(cursor.getColumnIndexOrThrow("date")));
        history.setDesc(cursor.getString(cursor.getColumnIndexOrThrow("desc")));
        history.setDuration(cursor.getInt(cursor.getColumnIndexOrThrow("duration")));
        history.setMark(cursor.getInt(cursor.getColumnIndexOrThrow("mark")));
        history.setMd5(cursor.getString(cursor.getColumnIndexOrThrow("md5")));
        history.setSuccess(cursor.getInt(cursor.getColumnIndexOrThrow("success")));
        history.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
        return history;
    }

    /**
     * Same as getHistory but without the desc and md5 columns.
     */
    public OrmUnidentify getUnidentify(Cursor cursor) {
        OrmUnidentify unidentify = new OrmUnidentify();
        unidentify.set_id(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
        unidentify.setData(cursor.getBlob(cursor.getColumnIndexOrThrow("data")));
        unidentify.setDate(cursor.getInt(cursor.getColumnIndexOrThrow("date")));
        unidentify.setDuration(cursor.getInt(cursor.getColumnIndexOrThrow("duration")));
        unidentify.setMark(cursor.getInt(cursor.getColumnIndexOrThrow("mark")));
        unidentify.setSuccess(cursor.getInt(cursor.getColumnIndexOrThrow("success")));
        unidentify.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));

        return unidentify;
    }

    private boolean isCheck(int position) {
        if (array.get(position) != null)
            return true;
        else
            return false;
    }

    class ViewHolder {
        TextView tv_artist, tv_title, tv_time_search, tv_time_unidentfy, tv_similar;
        ImageView iv_check, iv_ablum, iv_hum_kuang, iv_new;
        LinearLayout linear_search, linear_unidentfy, linear_similar;
    }

    /**
     * One checked row: _id is the record's id, type is 1 for unidentified or 0 for history, and
     * position is the row index when it was checked.
     */
    public class Status {
        public long _id;
        public int position;
        public int type;
    }
}
