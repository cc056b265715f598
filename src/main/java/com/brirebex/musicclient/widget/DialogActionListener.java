package com.brirebex.musicclient.widget;

/**
 * Buttons of a ConfirmDialog. The dialog does not close itself: the listener dismisses it.
 */
public interface DialogActionListener {

	public void onConfirm();

	public void onCancel();
}
