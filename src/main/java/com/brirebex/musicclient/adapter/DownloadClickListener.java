/*
 * Handles a tap on a WoMusicAdapter row's download control by preparing the adapter's shared
 * confirm dialog for that row and passing its answer to DownloadDialogListener.
 */
package com.brirebex.musicclient.adapter;

import android.view.View;

import com.brirebex.musicclient.R;
import com.brirebex.musicclient.widget.ConfirmDialog;

class DownloadClickListener implements View.OnClickListener {
    private final int position;
    final WoMusicAdapter adapter;

    DownloadClickListener(WoMusicAdapter woMusicAdapter, int i) {
        this.adapter = woMusicAdapter;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        // Sets pendingAction to 1 on the adapter before the dialog opens.
        this.adapter.pendingAction = 1;
        // The dialog is created on first use and then kept on the adapter, so every flow shares
        // one instance and resets its message and listener each time.
        if (this.adapter.optionDialog == null) {
            this.adapter.optionDialog = new ConfirmDialog(this.adapter.context, R.style.TransparentDialog);
        }
        // The message embeds the song name and singer name read from the adapter's song list at
        // this position.
        this.adapter.optionDialog.setMessage("\u662f\u5426\u4e0b\u8f7d\u6b4c\u66f2?\n\u6b4c\u66f2\u540d\u79f0\uff1a" + this.adapter.songs.get(this.position).getSongName() + "\n\u6b4c\u624b\u540d\u79f0\uff1a" + this.adapter.songs.get(this.position).getSingerName() + "\n\u4ef7\u683c\uff1a1\u5143/\u9996");
        this.adapter.optionDialog.setListener(new DownloadDialogListener(this, this.position));
        this.adapter.optionDialog.show();
    }
}
