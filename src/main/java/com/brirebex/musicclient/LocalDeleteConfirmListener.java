package com.brirebex.musicclient;

import com.brirebex.musicclient.widget.ConfirmDialog;

/**
 * The name ActivityLocalList uses for the buttons of its delete confirm dialog; LocalDialogCallback
 * does the work.
 */
class LocalDeleteConfirmListener extends LocalDialogCallback {

	LocalDeleteConfirmListener(ActivityLocalList activity, ConfirmDialog dialog) {
		super(activity, dialog);
	}
}
