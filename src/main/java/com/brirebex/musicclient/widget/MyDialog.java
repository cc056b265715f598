/*
 * Shows a themed dialog with a message, an optional toggle row and two buttons, and reports button
 * taps to a listener the caller supplies. The constructor inflates the layout and sends taps on
 * all three text views to one onClick. That method either flips the local toggle state or forwards
 * the tap to the listener, and isSelect reads the toggle state back.
 */
package com.brirebex.musicclient.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brirebex.musicclient.R;

public class MyDialog extends Dialog implements View.OnClickListener {
	private TVOnClickListener mListener;
	private TextView mMsg, mCancel, mOk;
	private TextView mCheckBox;
	/**
	 * Toggle state. It starts unchecked, flips on each tap of the check row, and the row's icon is
	 * swapped to match.
	 */
	private boolean mIsSelect = false;

	public MyDialog(Context context, int theme) {
		super(context, theme);

		View view = LayoutInflater.from(context).inflate(R.layout.mydialog,
				null);
		setContentView(view);
		mMsg = (TextView) view.findViewById(R.id.tv_msg);
		mCheckBox = (TextView) view.findViewById(R.id.check_box);
		mCheckBox.setOnClickListener(this);
		mCancel = (TextView) view.findViewById(R.id.tv_cancel);
		mCancel.setOnClickListener(this);
		mOk = (TextView) view.findViewById(R.id.tv_sure);
		mOk.setOnClickListener(this);
	}

	public void setListener(TVOnClickListener listener) {
		mListener = listener;
	}

	public void setMsg(String msg) {
		setMsg(msg, true);
	}

	public void setMsg(String msg, boolean isCenter) {
		mMsg.setText(msg);
		if(isCenter) {
			// Centered both ways; the one-argument setMsg always takes this branch.
			mMsg.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL | Gravity.CENTER);
		} else {
			// Left-aligned but still vertically centered.
			mMsg.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL | Gravity.CENTER);
		}
		mMsg.setVisibility(View.VISIBLE);
	}

	public void setCheckBox(String msg) {
		mCheckBox.setText(msg);
		mCheckBox.setTextColor(0xff8e8e8e);
		mCheckBox.setVisibility(View.VISIBLE);
	}
	
	public void setCancelText(String text) {
		mCancel.setText(text);
	}
	
	/**
	 * Applies one color to both buttons; the message and the check row keep their own colors.
	 */
	public void setTextColor(int color) {
		mCancel.setTextColor(color);
		mOk.setTextColor(color);
	}

	public void setSureText(String text) {
		mOk.setText(text);
	}

	/**
	 * Ok and cancel only notify the listener, so with no listener set these taps do nothing and
	 * the dialog stays open.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.check_box:
			if (mIsSelect) {
				mIsSelect = false;
				mCheckBox.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.common_list_check_nor, 0, 0, 0);
			} else {
				mCheckBox.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.common_list_check_pre, 0, 0, 0);
				mIsSelect = true;
			}
			break;

		case R.id.tv_cancel:
			if (mListener != null) {
				mListener.onCancelListener();
			}
			break;

		case R.id.tv_sure:
			if (mListener != null) {
				mListener.onSureListener();
			}
			break;
		}
	}

	public boolean isSelect() {
		return mIsSelect;
	}

	public interface TVOnClickListener {

		/**
		 * 
		 * 点击确定执行的逻辑，点击确定后，需要手动dismiss。
		 */
		public void onSureListener();

		/**
		 * 
		 * 点击取消执行的逻辑 ，点击取消后，需要手动dismiss。
		 */
		public void onCancelListener();

	}

}
