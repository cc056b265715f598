/*
 * Starts ordering a ringtone for one song row of WoMusicAdapter. A click marks the pending action
 * as an order and creates the adapter's shared confirm dialog on first use. It then fills the
 * dialog's message with the song and singer names and installs an OrderConfirmListener for the
 * same position before showing it.
 */
package com.brirebex.musicclient.adapter;

import android.view.View;

import com.brirebex.musicclient.R;
import com.brirebex.musicclient.widget.ConfirmDialog;

class OrderClickListener implements android.view.View.OnClickListener {
    final WoMusicAdapter adapter;
    private final int position;

    OrderClickListener(WoMusicAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Resetting to 0 makes orderSong take the tone-ID path, not the download query, once the
        // confirm flow reaches it.
        adapter.pendingAction = 0;
        if (adapter.confirmDialog == null) {
            adapter.confirmDialog = new ConfirmDialog(adapter.context,
                    R.style.TransparentDialog);
        }
        adapter.confirmDialog
                .setMessage(
                        (new StringBuilder("\u662f\u5426\u8ba2\u8d2d\u70ab\u94c3?\n\u6b4c\u66f2\u540d\u79f0\uff1a"))
                                .append(adapter.songs.get(position).getSongName())
                                .append("\n\u6b4c\u624b\u540d\u79f0\uff1a")
                                .append(adapter.songs.get(position).getSingerName())
                                .append("\n\u4ef7\u683c\uff1a2\u5143/\u9996")
                                .toString());
        // A new listener is installed on every click, so the shared dialog always confirms the row
        // clicked last.
        adapter.confirmDialog.setListener(new OrderConfirmListener(this, position));
        adapter.confirmDialog.show();

    }
}
