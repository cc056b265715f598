/*
 * One click listener serves the feed detail header and dispatches on the clicked view's id to
 * actions on the activity's current topic. Follow, play, love and share go to the matching
 * activity methods. The icon opens the author's profile, and the artwork or its row opens the
 * single-item screen. The comment count focuses the input box and toggles the keyboard. The view
 * fields are holder slots that are not read by onClick.
 */
package com.brirebex.musicclient;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.util.UserSession;

public class FeedInfoClickListener implements View.OnClickListener {
    public TextView titleView;
    ImageView artworkView;
    TextView commentCountView;
    LinearLayout container;
    TextView descriptionView;
    ImageView iconView;
    final ActivityFeedInfo activity;
    TextView commentView;
    TextView followView;
    TextView lovedView;
    TextView nameView;
    ImageView playView;
    TextView sharedCountView;
    TextView timeView;

    public FeedInfoClickListener(ActivityFeedInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.follow:
                this.activity.toggleFollow(this.activity.topic);
                return;
            case R.id.icon:
                // The author's numeric id is turned into a string to compare with the session id,
                // so tapping your own icon does nothing.
                if (!new StringBuilder(String.valueOf(this.activity.topic.getUserID())).toString().equals(UserSession.userId)) {
                    ActivityOthers.start(this.activity, this.activity.topic.getUserID(), this.activity.topic.getUserName(), this.activity.topic.getIconUrl(), this.activity.topic.isFollowed());
                    return;
                }
                return;
            case R.id.linear_tosingle:
            case R.id.artwork:
                // The choice depends on whether playingTopicId equals this topic's id. The two
                // start calls differ only in which overload is used and the extra arguments false,
                // 1 and 0L.
                if (this.activity.playingTopicId.equals(this.activity.topic.getTopicID())) {
                    ActivitySingle.start(this.activity, ToastUtil.toSingleData(this.activity.topic), 1);
                    return;
                } else {
                    ActivitySingle.start(this.activity, ToastUtil.toSingleData(this.activity.topic), false, 1, 0L);
                    return;
                }
            case R.id.play:
                this.activity.togglePlay(this.activity.topic);
                return;
            case R.id.total_loved:
                this.activity.toggleLove(this.activity.topic);
                return;
            case R.id.total_comment:
                this.activity.commentInput.requestFocus();
                ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                return;
            case R.id.total_shared:
                this.activity.shareTopic(this.activity.topic);
                return;
            // Any id not listed above is ignored.
            default:
                return;
        }
    }
}
