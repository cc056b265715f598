/*
 * Wraps a GridView, inflated from a layout, in a horizontal scroll view and sizes the grid's width
 * from a column count so the outer view can scroll across it. Column width and spacing start from
 * dimension resources. They can be replaced through setters, which update both the grid and the
 * values that setColumnCount uses. Item clicks on the grid are forwarded to a listener set from
 * outside.
 */
package com.brirebex.musicclient.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import com.brirebex.musicclient.R;

public class HorizontalGridView extends HorizontalScrollView implements AdapterView.OnItemClickListener {

    private GridView gridView;
    private AdapterView.OnItemClickListener itemClickListener;

    /**
     * Enclosing scroll view.
     */
    private ScrollView parentScrollView;

    /**
     * Top of the visible display frame.
     */
    private int topOffset;

    private int columnWidth;

    private int horizontalSpacing;

    public HorizontalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Rect rect = new Rect();
        // The cast requires an Activity context; inflating this view with any other context throws
        // ClassCastException.
        Activity activity = (Activity) context;
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        topOffset = rect.top;

        initLayout(context);

        columnWidth = getResources().getDimensionPixelSize(R.dimen.others_item_width);
        horizontalSpacing = getResources().getDimensionPixelSize(R.dimen.item_hori_space);
    }

    private void initLayout(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null parent drops the root's layout attributes, so addView gives it
        // default parameters.
        FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.hori_gridview, null);
        gridView = (GridView) layout.findViewById(R.id.gridview);
        // A transparent selector keeps pressed and selected items from showing a highlight.
        gridView.setSelector(new ColorDrawable(0x00000000));
        addView(layout);
        gridView.setOnItemClickListener(this);
    }

    public void setAdapter(BaseAdapter adapter) {
        gridView.setAdapter(adapter);
    }

    public void setColumnCount(int count) {
        FrameLayout.LayoutParams layoutParams = (LayoutParams) gridView.getLayoutParams();
        // Width is count columns plus the gaps between them; e.g. 4 columns of 100 px with 10 px
        // spacing give 430 px. Call the width and spacing setters first, since the sum uses their
        // stored values.
        layoutParams.width = columnWidth * count + horizontalSpacing * (count - 1);
        gridView.setLayoutParams(layoutParams);
    }

    public void setColumnWidth(int columnWidth) {
        this.columnWidth = columnWidth;
        gridView.setColumnWidth(columnWidth);
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        gridView.setHorizontalSpacing(horizontalSpacing);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no listener set, clicks are ignored.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(parent, view, position, id);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setParentScrollView(ScrollView parentScrollView) {
        this.parentScrollView = parentScrollView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
