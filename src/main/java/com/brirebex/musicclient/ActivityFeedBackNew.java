/*
 * Shows a feedback screen with a QR code. A long press on either the QR image or its button opens
 * a one-item dialog to save the picture, and FeedbackScreenshotListener handles the choice.
 */
package com.brirebex.musicclient;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

public class ActivityFeedBackNew extends ActivityBase implements View.OnLongClickListener{
    private Button qrButton;
    ImageView qrImageView;
    private void initViews() {  
        qrButton = (Button) findViewById(R.id.btn_qr_code);
        qrButton.setOnLongClickListener(this);
        qrImageView = (ImageView) this.findViewById(R.id.iv_qr_code);
        qrImageView.setOnLongClickListener(this);
    }

    private void showSaveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog has a single item, so the listener receives position 0 for a choice.
        String[] items = new String[] { getResources().getString(R.string.save_picture) };
        DialogInterface.OnClickListener listener = new FeedbackScreenshotListener(this);
        builder.setItems(items, listener);
        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back_new);
        initViews();
        setTitle(R.string.more_feedback);
        showBackButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.iv_qr_code:
                showSaveDialog();
                break;
            case R.id.btn_qr_code:
                showSaveDialog();
                break;
            default:
                break;
        }
        // Returning false leaves the long press unconsumed, so the view can still run its default
        // long-click handling after the dialog opens.
        return false;
    }
}
