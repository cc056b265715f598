/*
 * Offers a full-screen popup to take a photo with the camera or pick one from the gallery. Both
 * are started for result with the PHOTO request code, so the hosting Activity receives either
 * image in its result callback. A shade view is shown while the popup is open and hidden from
 * onDismiss.
 */
package com.brirebex.musicclient.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.brirebex.musicclient.R;

import java.io.File;

public class PopupWindowPhoto implements View.OnClickListener ,PopupWindow.OnDismissListener {

	public static final int CROP = 100;
	public static final int PHOTO = 101;

	private PopupWindow pop;
	private View view, view_shader;
	private Context context;
	/**
	 * File path used by the gallery branch; its parent directory is created if missing.
	 */
	private String path;

	public PopupWindowPhoto(Context context, View view_shader,String path) {
		this.context = context;
		this.view_shader = view_shader;
		this.path = path;
		
		view = LayoutInflater.from(context).inflate(R.layout.pop_photo, null);
		pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		
		pop.setAnimationStyle(R.style.AnimationFade);
		pop.setOutsideTouchable(true);
		// An empty background drawable lets outside touches and the back key dismiss the popup.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOnDismissListener(this);
		view.findViewById(R.id.btn_carmer).setOnClickListener(this);
		view.findViewById(R.id.btn_pics).setOnClickListener(this);
		view.findViewById(R.id.linear).setOnClickListener(this);
	}
	
	public void show(){
		view_shader.setVisibility(View.VISIBLE);
		pop.showAtLocation(view_shader, Gravity.BOTTOM, 0, 0);
	}

	
	
	@Override
	public void onDismiss() {
		view_shader.setVisibility(View.GONE);
	}



	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.linear:
			if(pop.isShowing()){
				pop.dismiss();
			}
			break;
		case R.id.btn_carmer:
			toCarmer();
			// The activity is started before the popup is dismissed; the dismissal then hides the
			// shade through onDismiss.
			pop.dismiss();
			break;
		case R.id.btn_pics:
			toPic();
			pop.dismiss();
			break;
		}
	}

	private void toCarmer() {
		// The context must be an Activity, since the intent is launched through it.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		((Activity) context).startActivityForResult(intent, PHOTO);
	}

	private void toPic() {
		// Makes sure the parent directory exists and deletes any file already at path before the
		// picker opens.
		File file = new File(path);
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		if (file.exists()) {
			file.delete();
		}
		
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		// If no activity can handle the pick intent, the exception is printed and the popup still
		// closes.
		try {
			((Activity) context).startActivityForResult(intent, PHOTO);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
