/*
 * Click listener that passes itself to the conversation activity when the icon view is clicked, so
 * the activity receives whatever row data its fields hold.
 */
package com.brirebex.musicclient;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brirebex.musicclient.widget.FloatImageView;

class ConversationClickListener implements View.OnClickListener {

  final ActivityConversation activity;
  /**
   * These fields are not set in this class; they keep their defaults unless the code that creates
   * the listener assigns them.
   */
  int index;
  TextView title, subtitle;
  ProgressBar progressBar;
  FloatImageView icon;

  ConversationClickListener(ActivityConversation activity) {
    this.activity = activity;
  }

  @Override public void onClick(View view) {
    int id = view.getId();
    // Clicks on any view other than R.id.icon are ignored.
    switch (id) {
      case R.id.icon:
        activity.handleEvent(this);
        break;
    }
  }
}
