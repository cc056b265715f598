/*
 * Builds a bottom action sheet with delete, reply, copy, a further action and cancel, laid over a
 * separate shade view that is shown with the sheet and hidden when it is dismissed. show chooses
 * whether the delete row and the further-action row are visible, hides the soft keyboard and opens
 * the sheet at the bottom of the shade view's window. Each tap closes the sheet first and then
 * tells the optional listener which row was chosen.
 */
package com.brirebex.musicclient.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brirebex.musicclient.R;

public class PopupWindowMore implements View.OnClickListener {

	   private PopupWindow mDeletePopupWindow;
	   private Context context;
	   private View view_shape;
	   private TextView tv_use,tv_del;
	   class ViewHolder {

	    TextView tv_name;

	   }

	   /**
	    * Optional; when it is null, taps still close the sheet but report nothing.
	    */
	   private PopMoreListener listener;

	public PopupWindowMore(Context context,View view_shape){

		   this.context=context;

		   this.view_shape=view_shape;

		 

		   mDeletePopupWindow = new PopupWindow(context);

		   LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pop_delete_tip, null);

		   tv_del=(TextView) view.findViewById(R.id.delete);

		   tv_del.setOnClickListener(this);

		   view.findViewById(R.id.cancel).setOnClickListener(this);

			view.findViewById(R.id.reply).setOnClickListener(this);

			view.findViewById(R.id.copy).setOnClickListener(this);

			tv_use=(TextView) view.findViewById(R.id.caina);

			tv_use.setOnClickListener(this);

		   mDeletePopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

		   mDeletePopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		   mDeletePopupWindow.setContentView(view);

		   // A background drawable, here fully transparent, lets outside touches and the back key
		   // dismiss the popup on older platform versions.
		   mDeletePopupWindow.setBackgroundDrawable(new ColorDrawable(0x0000000));
		   mDeletePopupWindow.setOutsideTouchable(true);

		   mDeletePopupWindow.setFocusable(true);

		   mDeletePopupWindow.setAnimationStyle(R.style.AnimationSleep);
		   mDeletePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
				@Override
				public void onDismiss() {
					
					// Runs on every dismissal, whether it comes from a row tap, an outside touch
					// or dismiss(), so the shade is hidden along with the sheet.
					view_shape.setVisibility(View.GONE);
				}
			});

	}

	public void setListener(PopMoreListener listener){
		this.listener=listener;
	}
	
	public boolean isShow(){
		return mDeletePopupWindow.isShowing();
	}
	
	public void dismiss(){
		mDeletePopupWindow.dismiss();
	}
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void show(boolean isShowDel,boolean isShowUse){

	  tv_del.setVisibility(isShowDel?View.VISIBLE:View.GONE);

	  tv_use.setVisibility(isShowUse?View.VISIBLE:View.GONE);

	  view_shape.setVisibility(View.VISIBLE);

	  //隐藏软键盘

	  View view = ((Activity) context).getWindow().peekDecorView();

	  if (view != null) {

		  InputMethodManager inputmanger = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

		  inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);

	  }

	  // The shade view serves as the anchor for its window; BOTTOM gravity with zero offsets puts
	  // the sheet at the bottom edge.
	  mDeletePopupWindow.showAtLocation(view_shape, Gravity.BOTTOM, 0, 0);

	}

	@Override
	public void onClick(View v) {

		switch(v.getId()){
		case R.id.reply:

			mDeletePopupWindow.dismiss();

			if(listener!=null){

				listener.onReplyClicked();

			}

			break;
		case R.id.caina:

			mDeletePopupWindow.dismiss();

			if(listener!=null){

				listener.onUsedClicked();

			}

			break;

		case R.id.copy:

			mDeletePopupWindow.dismiss();

			if(listener!=null){

				listener.onCopyClicked();

			}

			break;
		case R.id.delete:
			mDeletePopupWindow.dismiss();
			if(listener!=null){
				listener.onDelClicked();
				}
			break;
		// Cancel closes the sheet without notifying the listener.
		case R.id.cancel:
			mDeletePopupWindow.dismiss();
			break;
		}
	}



	public interface PopMoreListener{

	  void onDelClicked();

	  void onReplyClicked();

	  void onCopyClicked();
	  
	  void onUsedClicked();

	}

}
