/*
 * Binds a list of help-request comments to list rows, using one help request to decide which row
 * shows the adoption badge. getView inflates item_help_comment only when no recycled view is
 * passed in, keeps the child views in a ViewHolder stored as the view's tag, then fills avatar,
 * reply line, badge, name, relative time and text from the comment at that position. Each
 * ViewHolder also listens for clicks on its avatar and reply views, but only avatar clicks reach
 * the registered listener, together with the holder's current position.
 */
package com.brirebex.musicclient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirebex.musicclient.AppMRadar;
import com.brirebex.musicclient.R;
import com.brirebex.musicclient.orm.social.OrmHelpComment;
import com.brirebex.musicclient.orm.social.OrmUserHelp;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.util.UserSession;
import com.brirebex.musicclient.widget.RoundImageView;
import com.brirebex.musicclient.widget.SocialDataParser;

import java.util.List;

public class AdapterHelpComment extends BaseAdapter{

    private Context context;
    private List<OrmHelpComment> list;
    /**
     * Stays null until setListener is called; while null, ViewHolder.onClick ignores every click.
     */
    private OnHelpCommentClickListener mListener;
    /**
     * Must be non-null before the first getView call, which reads its status, adopt id and uid for
     * every row.
     */
    private OrmUserHelp help;

    /**
     * 点击事件接口。
     */
    public interface OnHelpCommentClickListener {
        public void onUserClicked(ViewHolder holder, int position);
    }

    /**
     * Keeps the caller's list object itself, so changes made to it appear after
     * notifyDataSetChanged.
     */
    public AdapterHelpComment(Context context, List<OrmHelpComment> list, OrmUserHelp help) {
        this.context = context;
        this.list = list;
        this.help = help;
    }

    public void setListener(OnHelpCommentClickListener listener) {
        this.mListener = listener;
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_help_comment, null);
            holder = new ViewHolder();
            holder.iv_user = (RoundImageView) convertView.findViewById(R.id.iv_user);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_posttime);
            holder.tv_reply = (TextView) convertView.findViewById(R.id.tv_reply);
            holder.iv_adoption = (ImageView) convertView.findViewById(R.id.iv_adoption);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Stored on the holder because the view is recycled; onClick reports the row the view
        // shows now, not the row it was first built for.
        holder.position = position;

        // 显示用户头像相关
        AppMRadar.getInstance().getImageLoader().displayImage(holder.iv_user, list.get(position).getUser_photourl(), false);
        // A non-empty parent uid marks the comment as a reply; every "%" in the resource string is
        // replaced literally with the parent's nickname, without format handling.
        if(!TextUtils.isEmpty(list.get(position).getPuser_uid())) {
            holder.tv_reply.setVisibility(View.VISIBLE);
            holder.tv_reply.setText(context.getResources().getString(R.string.helpinfo_reply).replace("%", list.get(position).getPuser_nickname()));
        }else {
            // Hiding in the else branch matters because a recycled view may still show the reply
            // line from an earlier row.
            holder.tv_reply.setVisibility(View.GONE);
        }

        // The badge appears only when the help status is "2" and this comment's id equals the
        // adopted id; for example, with status "2" and adopt id "15", only the comment with id
        // "15" shows it.
        if(help.getStatus().equals("2") && list.get(position).getId().equals(help.getAdopt_id())) {
            // The badge image is chosen by locale. ToastUtil.isChineseLocale picks the Chinese artwork, and
            // any other locale gets the English one.
            if(ToastUtil.isChineseLocale(context)) {
                holder.iv_adoption.setBackgroundResource(R.drawable.userhelp_solve);
            }else {
                holder.iv_adoption.setBackgroundResource(R.drawable.userhelp_solve_en);
            }
            holder.iv_adoption.setVisibility(View.VISIBLE);
        }else {
            holder.iv_adoption.setVisibility(View.GONE);
        }

        holder.tv_name.setText(list.get(position).getUser_nickname());
        // The stored time is in seconds and the formatter takes milliseconds; multiplying by 1000L
        // does the arithmetic in long, so a value like 1,700,000,000 cannot overflow int.
        holder.tv_time.setText(SocialDataParser.formatRelativeTime(context, list.get(position).getTime() * 1000L));
        holder.tv_content.setText(list.get(position).getText());

        if (help.getUid().equals(UserSession.uid) && !TextUtils.isEmpty(UserSession.uid)) {
            help.getStatus().equals("2");
        }
        // Both views route to the holder, but the switch in onClick only handles the avatar id.
        holder.iv_user.setOnClickListener(holder);
        holder.tv_reply.setOnClickListener(holder);

        return convertView;
    }

    public class ViewHolder implements View.OnClickListener {
        public RoundImageView iv_user;
        TextView tv_time, tv_content, tv_name, tv_reply;
        public ImageView iv_adoption;
        int position;

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                switch (v.getId()) {
                    case R.id.iv_user:
                        mListener.onUserClicked(this, position);
                        break;
                }
            }
        }
    }
}
