/*
 * Click handler for the message fragment's main history list. In select mode a tap only toggles
 * the row. Otherwise the position is mapped onto outlineHistoryList or historyList: an
 * unidentified row starts a RecognizeThread that reports to the fragment's handler, and a history
 * row opens its tracks in the single or fuzzy screen.
 */
package com.brirebex.musicclient;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brirebex.musicclient.adapter.HistoryAdapter;
import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.thread.RecognizeThread;
import com.brirebex.musicclient.util.ActionLogger;
import com.brirebex.musicclient.util.NetworkUtils;
import com.brirebex.musicclient.util.ToastUtil;

class UnidentifyItemClickListener implements AdapterView.OnItemClickListener {
    final FragmentMessage fragment;

    UnidentifyItemClickListener(FragmentMessage fragment) {
        this.fragment = fragment;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (this.fragment.historyAdapter.isSelectMode()) {
            this.fragment.historyAdapter.toggleItem(position);
        } else {
            // Unidentified records come first in the list, recognized history follows
            int count;
            if (this.fragment.outlineHistoryList != null) {
                count = this.fragment.outlineHistoryList.size();
            } else {
                count = 0;
            }

            // E.g. with 2 unidentified records, positions 0 and 1 index outlineHistoryList and
            // position 5 maps to historyList index 3.
            if (position < count) {
                // Without a network only a toast is shown; while refreshing is already true a tap
                // does nothing, so this listener starts no second recognition until the flag is
                // cleared.
                if (!NetworkUtils.isConnected(this.fragment.activity.getApplicationContext())) {
                    ToastUtil.show(this.fragment.activity.getApplicationContext(), R.string.connect_error);
                } else if (!this.fragment.refreshing) {
                    // The flag is set before the thread starts; the no-result, search-result and
                    // show-progress runnables act only while it is set.
                    this.fragment.refreshing = true;
                    ((TextView) view.findViewById(R.id.tv_unidentfy_status)).setText(ToastUtil.getString(this.fragment.activity.getApplicationContext(), R.string.history_unidentify_sending));
                    this.fragment.playerController = new RecognizeThread(this.fragment.activity.getApplicationContext(), this.fragment.recognition, this.fragment.outlineHistoryList.get(position), this.fragment.handler);
                    this.fragment.playerController.start();
                }
            } else if (position - count < this.fragment.historyList.size()) {
                BelletoMusicTrack[] tracks = HistoryAdapter.parseTracks(this.fragment.historyList.get(position - count));
                if (tracks.length == 1) {
                    // A single track opens the single screen and logs the action with the track's
                    // id.
                    ActivitySingle.start(this.fragment.activity, tracks[0], false, 3, 0L);
                    ActionLogger.log(this.fragment.activity, 4, tracks[0].getTrackId());
                } else {
                    ActivityFuzzy.start(this.fragment.activity, tracks, true, this.fragment.historyList.get(position - count).get_id());
                }
            }
        }

    }

}
