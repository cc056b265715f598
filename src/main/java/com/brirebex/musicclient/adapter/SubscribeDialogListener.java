/*
 * Answers the subscribe prompt shown by BuyToneCallback. Confirm closes the shared dialog and
 * calls openAccount with the tone id and row position; cancel only closes the dialog, ending the
 * purchase flow.
 */
package com.brirebex.musicclient.adapter;

import com.brirebex.musicclient.widget.DialogActionListener;

class SubscribeDialogListener implements DialogActionListener {
    private final int position;
    private final String toneId;
    final BuyToneCallback parent;

    SubscribeDialogListener(BuyToneCallback buyToneCallback, String str, int i) {
        this.parent = buyToneCallback;
        this.toneId = str;
        this.position = i;
    }

    @Override
    public void onConfirm() {
        this.parent.adapter.optionDialog.dismiss();
        this.parent.adapter.openAccount(this.toneId, this.position);
    }

    @Override
    public void onCancel() {
        this.parent.adapter.optionDialog.dismiss();
    }
}
