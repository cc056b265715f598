/*
 * Shows an adapter's items in one horizontally scrolling row inside a LinearLayout inflated from a
 * layout. setAdapter clears the row and asks the adapter for every view once, with no reuse, so
 * repeated calls replace the row. Every item after the first gets the resource spacing as its left
 * margin. The constructor needs an Activity context for its cast.
 */
package com.brirebex.musicclient.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.brirebex.musicclient.R;

public class HorizontalView extends HorizontalScrollView {

    /**
     * Item container.
     */
    private LinearLayout container;

    /**
     * Top of the visible display frame.
     */
    private int topOffset;

    private int spacing;

    public HorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Rect rect = new Rect();
        Activity activity = (Activity) context;
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        topOffset = rect.top;

        initView(context);

        spacing = getResources().getDimensionPixelSize(R.dimen.item_hori_space);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        container = (LinearLayout) inflater.inflate(R.layout.hori, null);
        addView(container);
    }

    public void setAdapter(BaseAdapter adapter) {
        container.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(i, null, null);
            container.addView(view);
            if (i != 0) {
                // Read after addView, which gives the view LinearLayout parameters, so the cast
                // holds; e.g. three items with 8 px spacing get margins 0, 8 and 8.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                layoutParams.leftMargin = spacing;
                view.setLayoutParams(layoutParams);
            }
        }
    }
}
