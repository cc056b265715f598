/*
 * Fills the support and comment notice list of ActivitySupportOrComment. Each row reads its notice
 * from notices and its loaded payload from noticeObjects at the same position. The notice type
 * picks the layout: types 7 to 9 show a shared topic with a cover, 4 and 5 show a help reply, and
 * 10 shows a song parsed from the title. Any other type gets only the avatar listener. Rows are
 * recycled through a SupportItemHolder kept in the view tag.
 */
package com.brirebex.musicclient;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirebex.musicclient.orm.social.OrmNotice;
import com.brirebex.musicclient.orm.social.OrmTopic;
import com.brirebex.musicclient.orm.social.OrmUserHelp;
import com.brirebex.musicclient.widget.SocialDataParser;

class SupportCommentAdapter extends BaseAdapter{
    final ActivitySupportOrComment activity;

    SupportCommentAdapter(ActivitySupportOrComment activity) {
        this.activity = activity;
	}

    @Override
    public int getCount() {
        // The count follows noticeObjects, which the response handlers fill, so rows appear only
        // as payloads are stored; a null map gives zero rows.
        return activity.noticeObjects != null ? activity.noticeObjects.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Rows are not looked up through getItem; getView reads the activity's lists by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        SupportItemHolder item = null;
        if (view == null) {
            // The row is inflated with the list as parent but not attached, so the row layout's
            // params apply and the ListView attaches the row itself.
            view = LayoutInflater.from(activity).inflate(R.layout.support_item, activity.supportList, false);
            item = new SupportItemHolder();

            item.shareInfoShow = view.findViewById(R.id.share_info_show);
            item.avatar = (ImageView) view.findViewById(R.id.user);
            item.nameText = (TextView) view.findViewById(R.id.name);
            item.timeText = (TextView) view.findViewById(R.id.time);
            item.tipText = (TextView) view.findViewById(R.id.tip);

            // share details
            item.titleText = (TextView) view.findViewById(R.id.title);
            item.artistText = (TextView) view.findViewById(R.id.artist);
            item.coverImage = (ImageView) view.findViewById(R.id.image);

            // help details
            item.helpInfoShow = view.findViewById(R.id.help_info_show);
            item.relaView = view.findViewById(R.id.rela);
            item.playAnimView = (ImageView) view.findViewById(R.id.iv_play_anim);
            item.durationText = (TextView) view.findViewById(R.id.tv_duration);
            item.contentText = (TextView) view.findViewById(R.id.content);
            // Keeping the holder in the tag lets a recycled row skip the findViewById lookups.
            view.setTag(item);
        } else {
            item = (SupportItemHolder) view.getTag();
        }

        // Both lookups use the same position, so notices and noticeObjects must hold an entry for
        // every position below the count.
        final OrmNotice notice = activity.notices.get(position);
        final Object payload = activity.noticeObjects.get(position);
        switch (notice.getType()) {
        // Types 7, 8 and 9 expect an OrmTopic payload for the cast below.
        case 7:
        case 8:
        case 9:

            // view shows
            item.shareInfoShow.setVisibility(View.VISIBLE);
            item.helpInfoShow.setVisibility(View.GONE);
            // The default cover replaces any image left over from a recycled row before loadImage
            // is asked for the new one.
            item.coverImage.setImageResource(R.drawable.history_item_img_ablum);

            final OrmTopic topic = (OrmTopic) payload;

            item.nameText.setText(activity.notices.get(position).getNicekname());
            item.timeText.setText(SocialDataParser.formatRelativeTime(activity, notice.getTime()));
            item.titleText.setText(topic.getTitle());
            item.artistText.setText(topic.getArtist());

            // The tip depends on the screen's type, not the notice's: type 7 uses the support tip
            // and any other type uses the comment tip.
            if (activity.type == 7) {
                item.tipText.setText(R.string.support_tip);
            } else {
                item.tipText.setText(activity.getString(R.string.comment_tip));
            }

            // image
            activity.radar.loadImage(item.avatar, notice.getPhotourl(), false);

            // The mid-size album URL uses the topic's music ID as its md5 parameter.
            final String imageUrl = "http://media.service.example/apptest/v2.php/image/get_album?size=mid&md5="
                    + topic.getMusicID();
            activity.radar.loadImage(item.coverImage, imageUrl, true);

            break;

        case 4:
        case 5:

            // view shows
            item.shareInfoShow.setVisibility(View.GONE);
            item.helpInfoShow.setVisibility(View.VISIBLE);

            item.nameText.setText(notice.getNicekname());
            item.timeText.setText(SocialDataParser.formatRelativeTime(activity, notice.getTime()));
            item.tipText.setText(R.string.comment_help_tip);

            // A null payload, which is stored when the help reply was empty, skips the content and
            // duration fields.
            final OrmUserHelp help = (OrmUserHelp) payload;
            if (null != help) {
                item.contentText.setText(help.getText());
                item.durationText.setText(help.getDuration() + "");
                // A duration of 0 hides the play area; a duration of 5 shows it with "5" as its
                // text.
                if (help.getDuration() == 0) {
                    item.relaView.setVisibility(View.GONE);
                } else {
                    item.relaView.setVisibility(View.VISIBLE);
                }
            }

            // image
            activity.radar.loadImage(item.avatar, notice.getPhotourl(), false);

            break;
        case 10:

            // view shows
            item.shareInfoShow.setVisibility(View.VISIBLE);
            item.helpInfoShow.setVisibility(View.GONE);
            item.coverImage.setImageResource(R.drawable.history_item_img_ablum);

            item.nameText.setText(notice.getNicekname());
            item.timeText.setText(SocialDataParser.formatRelativeTime(activity, notice.getTime()));

            // title holds "title*artist"
            final String content = notice.getTitle();
            if (content != null) {
                // split takes a regex, so the asterisk is escaped; "Song*Singer" gives "Song" and
                // "Singer", and any parts after the second are ignored.
                final String[] items = content.split("\\*");
                if (items.length > 1) {

                    item.titleText.setText(items[0]);
                    item.artistText.setText(items[1]);
                }
            } else {
                item.titleText.setText("");
                item.artistText.setText("");
            }
            item.tipText.setText(R.string.comment_song_tip);

            // image
            activity.radar.loadImage(item.avatar, notice.getPhotourl(), false);

            // Here the cover URL uses the notice's own md5sum, because no topic payload is read
            // for this type.
            final String albumUrl = "http://media.service.example/apptest/v2.php/image/get_album?size=mid&md5="
                    + notice.getMd5sum();
            activity.radar.loadImage(item.coverImage, albumUrl, true);

            break;

        default:
            break;
        }

        // listener
        item.avatar.setOnClickListener(new SupportAvatarClickListener(this, notice));

        return view;
    }
}
