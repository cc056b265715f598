package com.brirebex.musicclient.widget;

/**
 * Actions of the comment menu (CommentMenuPopup) on one comment. The extra action is the one only
 * some screens offer (adopting an answer); the cancel action closes the menu. Both do nothing
 * unless a screen overrides them.
 */
public interface CommentActionCallback {

    void onReply();

    void onDelete();

    void onCopy();

    default void onExtraAction() {
    }

    default void onCancel() {
    }
}
