/*
 * Renders help posts and routes row interactions out of the list. getView fills each row from
 * helpList with avatar, name, time, text, comment count, duration, a badge built from status and
 * type, and a playback indicator driven by playingPosition and playing, which the host changes
 * through setPlaying. Taps on the row, avatar and playback area go to UserHelpCallback through
 * small listeners that capture the position; in display mode 1 a more icon opens one shared popup
 * whose edit and delete entries open an editor or call closeHelp, whose reply handler removes the
 * row.
 */
package com.brirebex.musicclient.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.brirebex.musicclient.AppMRadar;
import com.brirebex.musicclient.R;
import com.brirebex.musicclient.orm.social.OrmUserHelp;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.util.UserSession;
import com.brirebex.musicclient.widget.RoundImageView;
import com.brirebex.musicclient.widget.SocialDataParser;

import java.util.List;

public class UserHelpAdapter extends BaseAdapter {
    /**
     * Shared by reference with the caller and changed in place by CloseHelpResponseHandler;
     * listeners and handlers index into it by position.
     */
    List<OrmUserHelp> helpList;
    Context context;

    private int displayMode; // 1:我的求助，2:他人求助
    /**
     * Built once on the first showPopup and reused for every row; its entries get fresh listeners
     * on each show.
     */
    PopupWindow popup;
    
    /**
     * Taken from the first row bound in mode 1, given the configured bottom margin, then set on
     * every later row.
     */
    private LinearLayout.LayoutParams marginParams;
    
    private TextView deleteView;    // 删除
    private TextView replyView;     // 编辑
    
    /**
     * Created lazily by closeHelp and dismissed in CloseHelpResponseHandler.onFinish.
     */
    ProgressDialog progressDialog;
    
    /**
     * -1 means no row plays; removing an earlier row decrements it so it follows the same post.
     */
    int playingPosition = -1;
    /**
     * Chooses, for the row at playingPosition, between the progress bar with a still image (true)
     * and the started animation (false).
     */
    private boolean playing;
    /**
     * May be null; each listener that uses it checks before calling.
     */
    UserHelpCallback callback;
    public UserHelpAdapter(Context context, List<OrmUserHelp> helpList, int displayMode) {
        this.context = context;
        this.helpList = helpList;
        this.displayMode = displayMode;
    }

    // 处理删除
    void closeHelp(int position){
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(ToastUtil.getString(context, R.string.loading_feedback));
            // Cancelling only hides the dialog; the request keeps going and its handler still
            // updates the list.
            progressDialog.setCancelable(true);
        }
        progressDialog.show();

        RequestParams params = new RequestParams();
        params.put("token", UserSession.token);
        params.put("aid", helpList.get(position).getAid());
        RequestParams data = new RequestParams();
        data.put("uid", UserSession.uid);

        String url = "http://api.example/apptest/v2.php/sns/ask/close";
        // The token and post aid go as params and the user id as data; the handler removes the row
        // once the server confirms.
        HttpHelper.request(url, params, data, new CloseHelpResponseHandler(this, position));

    }
    
    void showPopup(View anchor, final int position) {
        if (popup == null) {
            popup = new PopupWindow(context);
            View popView = LayoutInflater.from(context).inflate(R.layout.pop_item_helpcomment, null);
            int width = context.getResources().getDimensionPixelSize(R.dimen.pop_item_helpcomment_width);
            int height = context.getResources().getDimensionPixelSize(R.dimen.pop_item_helpcomment_height);

            popup.setWidth(width);
            popup.setHeight(height);
            popup.setContentView(popView);
            // The background is fully transparent; with outside touch and focus enabled, tapping
            // outside the popup dismisses it.
            popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
            popup.setOutsideTouchable(true);
            popup.setFocusable(true);

            deleteView = (TextView) popView.findViewById(R.id.tv_adoption);
            replyView = (TextView) popView.findViewById(R.id.tv_reply);
            
            deleteView.setText(context.getResources().getString(R.string.otherhelp_del));
            replyView.setText(context.getResources().getString(R.string.otherhelp_edit));
        }
        
        // Listeners are replaced on every call so the shared popup acts on the row it was last
        // opened for, e.g. opening it on row 3 then row 7 leaves both entries acting on row 7.
        replyView.setOnClickListener(new HelpEditClickListener(this, position));
        
        deleteView.setOnClickListener(new HelpDeleteClickListener(this, position));

        popup.showAsDropDown(anchor, 0, 0);
    }
    
    /**
     * Pass -1 to clear; every visible row is redrawn, so the old and new playing rows both update.
     */
    public void setPlaying(int position, boolean play) {
        playingPosition = position;
        playing = play;
        notifyDataSetChanged();
    }
    
    public void setCallback(UserHelpCallback callback) {
        this.callback = callback;

    }

    @Override
    public int getCount() {
        return helpList.size();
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
        UserHelpViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hall_userhelp, null);
            holder = new UserHelpViewHolder();
            holder.avatar = (RoundImageView) convertView.findViewById(R.id.iv_user);
            holder.playAnim = (ImageView) convertView.findViewById(R.id.iv_play_anim);
            holder.adoptionIcon = (ImageView) convertView.findViewById(R.id.iv_adoption);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);

            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.postTimeText = (TextView) convertView.findViewById(R.id.tv_posttime);
            holder.durationText = (TextView) convertView.findViewById(R.id.tv_duration);
            holder.contentText = (TextView) convertView.findViewById(R.id.content);

            holder.commentsText = (TextView) convertView.findViewById(R.id.tv_comments);
            holder.playLayout = (RelativeLayout) convertView.findViewById(R.id.rela);
            holder.typeButton = (TextView) convertView.findViewById(R.id.btn_type);

            holder.moreLayout = (LinearLayout) convertView.findViewById(R.id.linear_more);
            holder.moreIcon = (ImageView) convertView.findViewById(R.id.iv_more);
            holder.bottomLayout = (RelativeLayout) convertView.findViewById(R.id.rela_bottom);

            convertView.setTag(holder);
        } else {
            holder = (UserHelpViewHolder) convertView.getTag();
        }

        // Updated on every bind, since a recycled holder still carries the position of its
        // previous row.
        holder.position = position;
        final LinearLayout moreLayout = holder.moreLayout;
        switch (displayMode){
        case 1 :
            if(marginParams == null){
                marginParams = (LinearLayout.LayoutParams) holder.bottomLayout.getLayoutParams();
                marginParams.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.otherhelp_view_marbottom);
            }
            holder.bottomLayout.setLayoutParams(marginParams);
            holder.moreLayout.setVisibility(View.VISIBLE);
            holder.moreIcon.setOnClickListener(new HelpMoreClickListener(this, moreLayout, position));
            break;
        case 2 :
            // In mode 2 the more area is hidden and no popup listener is set.
            holder.moreLayout.setVisibility(View.GONE);
            break;
            
        }
        
        AppMRadar.getInstance().getImageLoader().displayImage(holder.avatar, helpList.get(position).getIcon_url(), false);
        holder.nameText.setText(helpList.get(position).getNickname());
        // The stored time is multiplied by 1000 before formatting, e.g. 90 becomes 90000.
        holder.postTimeText.setText(SocialDataParser.formatRelativeTime(context, helpList.get(position).getTime() * 1000));
        holder.contentText.setText(helpList.get(position).getText());

        int commentCount = helpList.get(position).getComments_count();
        // Zero comments show an empty label rather than "0".
        if (commentCount == 0) {
            holder.commentsText.setText("");
        } else {
            holder.commentsText.setText(String.valueOf(commentCount));
        }

        // The duration gets a trailing double quote, e.g. 15 shows as 15".
        holder.durationText.setText(String.valueOf(helpList.get(position).getDuration()) + '"');

        try {
            // A null or non-numeric status throws NumberFormatException and lands in the catch
            // below; status values other than 1 and 2 change neither badge nor icon, leaving what
            // a recycled row showed.
            switch (Integer.parseInt(helpList.get(position).getStatus())) {
            // In status 1 the badge's colour and text and the playback area follow the type: type
            // 1 hides the playback area, types 2 and 3 show it, and other types change neither the
            // badge's look nor the playback area.
            case 1:
                holder.typeButton.setVisibility(View.VISIBLE); // 求助中
                holder.adoptionIcon.setVisibility(View.GONE);
                switch (helpList.get(position).getType()) {
                case 1:
                    holder.typeButton.setBackgroundResource(R.drawable.shape_userhelp_text);
                    holder.typeButton.setTextColor(context.getResources().getColor(R.color.sendhelp_text));
                    holder.typeButton.setText(ToastUtil.getString(context, R.string.sendhelp_text));
                    holder.playLayout.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.typeButton.setBackgroundResource(R.drawable.shape_userhelp_hum);
                    holder.typeButton.setTextColor(context.getResources().getColor(R.color.sendhelp_hum));
                    holder.typeButton.setText(ToastUtil.getString(context, R.string.sendhelp_hum));
                    holder.playLayout.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    holder.typeButton.setBackgroundResource(R.drawable.shape_userhelp_single);
                    holder.typeButton.setTextColor(context.getResources().getColor(R.color.sendhelp_single));
                    holder.typeButton.setText(ToastUtil.getString(context, R.string.sendhelp_single));
                    holder.playLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
                }
                break;
            // In status 2 the badge is hidden and the adoption icon is shown with userhelp_solve,
            // or userhelp_solve_en when ToastUtil.isChinese is false, while the playback area
            // still follows the type.
            case 2:
                holder.typeButton.setVisibility(View.GONE);
                switch (helpList.get(position).getType()) {
                case 1:
                    holder.playLayout.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.playLayout.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    holder.playLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
                }
                if (ToastUtil.isChinese(context)) {
                    holder.adoptionIcon.setBackgroundResource(R.drawable.userhelp_solve);
                } else {
                    holder.adoptionIcon.setBackgroundResource(R.drawable.userhelp_solve_en);
                }
                holder.adoptionIcon.setVisibility(View.VISIBLE);
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // After a parse failure only the badge and icon visibility are reset; the badge's look
            // and the playback area keep their previous state.
            holder.typeButton.setVisibility(View.VISIBLE); // 求助中
            holder.adoptionIcon.setVisibility(View.GONE);
        }

        // Only the row at playingPosition gets the special look; every other row is reset so
        // recycled views drop any running animation.
        if (playingPosition != -1 && playingPosition == position) {
            if (playing) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.playAnim.clearAnimation();
                holder.playAnim.setImageResource(R.drawable.userhelp_play_anim3);
            } else {
                holder.progressBar.setVisibility(View.GONE);
                holder.playAnim.clearAnimation();
                // sendhelp_play must be an animation drawable, otherwise the cast below throws
                // ClassCastException.
                holder.playAnim.setImageResource(R.drawable.sendhelp_play);
                ((AnimationDrawable) holder.playAnim.getDrawable()).start();
            }
        } else {
            holder.progressBar.setVisibility(View.GONE);
            holder.playAnim.clearAnimation();
            holder.playAnim.setImageResource(R.drawable.userhelp_play_anim3);
        }

        // New listeners are made on each bind so they capture this row's current position and
        // holder.
        holder.avatar.setOnClickListener(new HelpAvatarClickListener(this, position));
        holder.playLayout.setOnClickListener(new HelpBottomClickListener(this, holder, position));
        convertView.setOnClickListener(new HelpItemClickListener(this, position));
        return convertView;
    }
}
