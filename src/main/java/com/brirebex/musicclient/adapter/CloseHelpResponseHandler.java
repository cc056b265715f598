package com.brirebex.musicclient.adapter;

import com.c.a.a.q;
import com.brirebex.musicclient.R;
import com.brirebex.musicclient.orm.social.OrmUserHelp;
import com.brirebex.musicclient.speexcache.PlaybackManager;
import com.brirebex.musicclient.util.LoginManager;
import com.brirebex.musicclient.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONObject;

class CloseHelpResponseHandler extends q {
    final UserHelpAdapter adapter;
    private final OrmUserHelp help;
    CloseHelpResponseHandler(UserHelpAdapter userHelpAdapter, int position) {
        this.adapter = userHelpAdapter;
        this.help = userHelpAdapter.helpList.get(position);
    }

    @Override
    public void j() {
        super.j();
        adapter.progressDialog.dismiss();
    }

    @Override
    public void a(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.a(statusCode, headers, responseString, throwable);
        ToastUtil.show(adapter.context, R.string.dofail);

    }

    @Override
    public void a(int statusCode, Header[] headers, JSONObject obj) {
        super.a(statusCode, headers, obj);
        if (LoginManager.handleSessionStatus(adapter.context, obj)) {
            int status = obj.optInt("status", 0);
            if (status == 1) {
                ToastUtil.show(adapter.context, R.string.dosuccess);
                // The post is looked up again, since the list may have changed meanwhile.
                int position = adapter.helpList.indexOf(help);
                if (position == -1) {
                    return;
                }
                if (adapter.playingPosition == position) {
                    if (PlaybackManager.getInstance().isPlaying()) {
                        PlaybackManager.getInstance().stop();
                    }
                    adapter.setPlaying(-1, false);
                } else if (adapter.playingPosition > position) {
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
