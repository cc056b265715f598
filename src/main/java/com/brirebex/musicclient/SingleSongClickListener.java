package com.brirebex.musicclient;

import android.view.View;
import android.widget.AdapterView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Makes the tapped MV current and updates the MV panel: title, play count, date and picture.
 */
class SingleSongClickListener
implements AdapterView.OnItemClickListener
{
    final ActivitySingle single;

    SingleSongClickListener(ActivitySingle single)
    {
        this.single = single;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The index is stored even when it is out of range, and it is kept in the saved state.
        single.savedPosition = position;
        int count = single.correlationItems.size();
        if (count > position)
        {
            single.mvResult = single.correlationItems.get(position);
            if (single.mvResult != null)
            {
                single.mvTitleText.setText(single.mvResult.getTitle());
                single.playTimeText.setText(new StringBuilder(String.valueOf(single.mvResult.getPlayTimes())).toString());
                // An MV result has no collect or share count; its date is shown as the MV search
                // shows it.
                single.timeText.setText(single.mvResult.getPubDate());
                single.mvParam = single.mvResult.getItemCode();
                single.setTitleText(single.mvResult.getTitle());
                ImageLoader.getInstance().displayImage(single.mvResult.getBigPicUrl(), single.mvBg);
            }
        }
    }
}
