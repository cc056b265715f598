/*
 * Click listener that opens the other-user screen for the user a message refers to, passing that
 * message's object user ID, user name and icon.
 */
package com.brirebex.musicclient;

import android.view.View;

import com.brirebex.musicclient.orm.social.OrmMsg;

class OtherUserClickListener implements View.OnClickListener {

  final ConversationAdapter owner;
  private final OrmMsg msg;

  OtherUserClickListener(ConversationAdapter owner, OrmMsg msg) {
    this.owner = owner;
    this.msg = msg;
  }

  @Override public void onClick(View view) {
    ActivityOthers.start(this.owner.activity.context, msg.getObjUserID(), msg.getUserName(),
        msg.getUserIcon(), false);
  }
}
