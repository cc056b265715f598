/*
 * Holds the frame, percentage label and circle view of one FuzzyAdapter cell, looked up once per
 * inflated view.
 */
package com.brirebex.musicclient.adapter;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.brirebex.musicclient.widget.FuzzyCircleView;

class FuzzyViewHolder {
    FrameLayout frame;

    TextView label;

    FuzzyCircleView fuzzyView;

    final FuzzyAdapter owner;

    FuzzyViewHolder(FuzzyAdapter adapter) {
        this.owner = adapter;
    }
}
