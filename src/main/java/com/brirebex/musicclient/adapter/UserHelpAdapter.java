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
    List<OrmUserHelp> helpList;
    Context context;

    private int displayMode; // 1:我的求助，2:他人求助
    PopupWindow popup;
    
    private LinearLayout.LayoutParams marginParams;
    
    private TextView deleteView;    // 删除
    private TextView replyView;     // 编辑
    
    ProgressDialog progressDialog;
    
    int playingPosition = -1;
    private boolean playing;
    UserHelpCallback callback;
    public UserHelpAdapter(Context context, List<OrmUserHelp> helpList, int displayMode) {
        this.context = context;
        this.helpList = helpList;
        this.displayMode = displayMode;
    }

    // 处理删除
    void closeHelp(int i){
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(ToastUtil.getString(context, R.string.loading_feedback));
            progressDialog.setCancelable(true);
        }
        progressDialog.show();

        RequestParams params = new RequestParams();
        params.put("token", UserSession.token);
        params.put("aid", helpList.get(i).getAid());
        RequestParams data = new RequestParams();
        data.put("uid", UserSession.uid);

        String url = "http://api.example/apptest/v2.php/sns/ask/close";
        HttpHelper.request(url, params, data, new CloseHelpResponseHandler(this, i));

    }
    
    void showPopup(View v, final int i) {
        if (popup == null) {
            popup = new PopupWindow(context);
            View popView = LayoutInflater.from(context).inflate(R.layout.pop_item_helpcomment, null);
            int width = context.getResources().getDimensionPixelSize(R.dimen.pop_item_helpcomment_width);
            int height = context.getResources().getDimensionPixelSize(R.dimen.pop_item_helpcomment_height);

            popup.setWidth(width);
            popup.setHeight(height);
            popup.setContentView(popView);
            popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
            popup.setOutsideTouchable(true);
            popup.setFocusable(true);

            deleteView = (TextView) popView.findViewById(R.id.tv_adoption);
            replyView = (TextView) popView.findViewById(R.id.tv_reply);
            
            deleteView.setText(context.getResources().getString(R.string.otherhelp_del));
            replyView.setText(context.getResources().getString(R.string.otherhelp_edit));
        }
        
        replyView.setOnClickListener(new HelpEditClickListener(this, i));
        
        deleteView.setOnClickListener(new HelpDeleteClickListener(this, i));

        popup.showAsDropDown(v, 0, 0);
    }
    
    public void setPlaying(int i, boolean play) {
        playingPosition = i;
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
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserHelpViewHolder h = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hall_userhelp, null);
            h = new UserHelpViewHolder();
            h.avatar = (RoundImageView) convertView.findViewById(R.id.iv_user);
            h.playAnim = (ImageView) convertView.findViewById(R.id.iv_play_anim);
            h.adoptionIcon = (ImageView) convertView.findViewById(R.id.iv_adoption);
            h.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);

            h.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            h.postTimeText = (TextView) convertView.findViewById(R.id.tv_posttime);
            h.durationText = (TextView) convertView.findViewById(R.id.tv_duration);
            h.contentText = (TextView) convertView.findViewById(R.id.content);

            h.commentsText = (TextView) convertView.findViewById(R.id.tv_comments);
            h.playLayout = (RelativeLayout) convertView.findViewById(R.id.rela);
            h.typeButton = (TextView) convertView.findViewById(R.id.btn_type);

            h.moreLayout = (LinearLayout) convertView.findViewById(R.id.linear_more);
            h.moreIcon = (ImageView) convertView.findViewById(R.id.iv_more);
            h.bottomLayout = (RelativeLayout) convertView.findViewById(R.id.rela_bottom);

            convertView.setTag(h);
        } else {
            h = (UserHelpViewHolder) convertView.getTag();
        }

        h.position = position;
        final LinearLayout linear = h.moreLayout;
        switch (displayMode){
        case 1 :
            if(marginParams == null){
                marginParams = (LinearLayout.LayoutParams) h.bottomLayout.getLayoutParams();
                marginParams.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.otherhelp_view_marbottom);
            }
            h.bottomLayout.setLayoutParams(marginParams);
            h.moreLayout.setVisibility(View.VISIBLE);
            h.moreIcon.setOnClickListener(new HelpMoreClickListener(this, linear, position));
            break;
        case 2 :
            h.moreLayout.setVisibility(View.GONE);
            break;
            
        }
        
        AppMRadar.getInstance().getImageLoader().displayImage(h.avatar, helpList.get(position).getIcon_url(), false);
        h.nameText.setText(helpList.get(position).getNickname());
        h.postTimeText.setText(SocialDataParser.formatRelativeTime(context, helpList.get(position).getTime() * 1000));
        h.contentText.setText(helpList.get(position).getText());

        int temp = helpList.get(position).getComments_count();
        if (temp == 0) {
            h.commentsText.setText("");
        } else {
            h.commentsText.setText(String.valueOf(temp));
        }

        h.durationText.setText(String.valueOf(helpList.get(position).getDuration()) + '"');

        try {
            switch (Integer.parseInt(helpList.get(position).getStatus())) {
            case 1:
                h.typeButton.setVisibility(View.VISIBLE); // 求助中
                h.adoptionIcon.setVisibility(View.GONE);
                switch (helpList.get(position).getType()) {
                case 1:
                    h.typeButton.setBackgroundResource(R.drawable.shape_userhelp_text);
                    h.typeButton.setTextColor(context.getResources().getColor(R.color.sendhelp_text));
                    h.typeButton.setText(ToastUtil.getString(context, R.string.sendhelp_text));
                    h.playLayout.setVisibility(View.GONE);
                    break;
                case 2:
                    h.typeButton.setBackgroundResource(R.drawable.shape_userhelp_hum);
                    h.typeButton.setTextColor(context.getResources().getColor(R.color.sendhelp_hum));
                    h.typeButton.setText(ToastUtil.getString(context, R.string.sendhelp_hum));
                    h.playLayout.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    h.typeButton.setBackgroundResource(R.drawable.shape_userhelp_single);
                    h.typeButton.setTextColor(context.getResources().getColor(R.color.sendhelp_single));
                    h.typeButton.setText(ToastUtil.getString(context, R.string.sendhelp_single));
                    h.playLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
                }
                break;
            case 2:
                h.typeButton.setVisibility(View.GONE);
                switch (helpList.get(position).getType()) {
                case 1:
                    h.playLayout.setVisibility(View.GONE);
                    break;
                case 2:
                    h.playLayout.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    h.playLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
                }
                if (ToastUtil.isChinese(context)) {
                    h.adoptionIcon.setBackgroundResource(R.drawable.userhelp_solve);
                } else {
                    h.adoptionIcon.setBackgroundResource(R.drawable.userhelp_solve_en);
                }
                h.adoptionIcon.setVisibility(View.VISIBLE);
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            h.typeButton.setVisibility(View.VISIBLE); // 求助中
            h.adoptionIcon.setVisibility(View.GONE);
        }

        if (playingPosition != -1 && playingPosition == position) {
            if (playing) {
                h.progressBar.setVisibility(View.VISIBLE);
                h.playAnim.clearAnimation();
                h.playAnim.setImageResource(R.drawable.userhelp_play_anim3);
            } else {
                h.progressBar.setVisibility(View.GONE);
                h.playAnim.clearAnimation();
                h.playAnim.setImageResource(R.drawable.sendhelp_play);
                ((AnimationDrawable) h.playAnim.getDrawable()).start();
            }
        } else {
            h.progressBar.setVisibility(View.GONE);
            h.playAnim.clearAnimation();
            h.playAnim.setImageResource(R.drawable.userhelp_play_anim3);
        }

        h.avatar.setOnClickListener(new HelpAvatarClickListener(this, position));
        h.playLayout.setOnClickListener(new HelpBottomClickListener(this, h, position));
        convertView.setOnClickListener(new HelpItemClickListener(this, position));
        return convertView;
    }
}
