package com.brirebex.musicclient.widget;

import android.content.Context;

/**
 * The two-button confirm dialog of MyDialog under the names its newer callers use: a message (or a
 * tip with a tick-box line below it), OK and cancel texts, and a DialogActionListener for the
 * buttons.
 */
public class ConfirmDialog extends MyDialog {

	public ConfirmDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * A centred message.
	 */
	public void setMessage(String message) {
		setMsg(message);
	}

	public void setTip(String tip, boolean center) {
		setMsg(tip, center);
	}

	/**
	 * Shows the tick-box line with this text; its state is read with isChecked().
	 */
	public void setSubTip(String subTip) {
		setCheckBox(subTip);
	}

	public void setOkText(String text) {
		setSureText(text);
	}

	public void setButtonColor(int color) {
		setTextColor(color);
	}

	public boolean isChecked() {
		return isSelect();
	}

	public void setListener(final DialogActionListener listener) {
		setListener(new TVOnClickListener() {
			@Override
			public void onSureListener() {
				listener.onConfirm();
			}

			@Override
			public void onCancelListener() {
				listener.onCancel();
			}
		});
	}

	public void setOnConfirmListener(DialogActionListener listener) {
		setListener(listener);
	}
}
