/*
 * Handles the reply to closing one help post from UserHelpAdapter.closeHelp. On success it finds
 * the captured post in the current list, stops or shifts the adapter's playing state, removes the
 * row and redraws; onFinish always dismisses the progress dialog that closeHelp showed.
 */
package com.brirebex.musicclient.adapter;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.R;
import com.brirebex.musicclient.orm.social.OrmUserHelp;
import com.brirebex.musicclient.speexcache.PlaybackManager;
import com.brirebex.musicclient.util.LoginManager;
import com.brirebex.musicclient.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONObject;

class CloseHelpResponseHandler extends JsonHttpResponseHandler {
    final UserHelpAdapter adapter;
    private final OrmUserHelp help;
    CloseHelpResponseHandler(UserHelpAdapter userHelpAdapter, int position) {
        this.adapter = userHelpAdapter;
        this.help = userHelpAdapter.helpList.get(position);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        adapter.progressDialog.dismiss();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        ToastUtil.show(adapter.context, R.string.dofail);

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        if (LoginManager.handleSessionStatus(adapter.context, response)) {
            // A missing status defaults to 0 and counts as failure; nothing here runs when session
            // handling returns false.
            int status = response.optInt("status", 0);
            if (status == 1) {
                ToastUtil.show(adapter.context, R.string.dosuccess);
                // The post is looked up again, since the list may have changed meanwhile.
                int position = adapter.helpList.indexOf(help);
                // If the post is already gone, only the success toast is shown.
                if (position == -1) {
                    return;
                }
                if (adapter.playingPosition == position) {
                    if (PlaybackManager.getInstance().isPlaying()) {
                        PlaybackManager.getInstance().stop();
                    }
                    adapter.setPlaying(-1, false);
                } else if (adapter.playingPosition > position) {
                    // A playing row below the removed one moves up: with row 5 playing and row 2
                    // removed, playingPosition becomes 4 and still points at the same post.
                    adapter.playingPosition--;
                }
                adapter.helpList.remove(position);
                adapter.notifyDataSetChanged();
            } else {
                ToastUtil.show(adapter.context, R.string.dofail);
            }
        }
    }
}
