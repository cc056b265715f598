/*
 * Plain holder for one row's text views, image views and position, with package-private fields and
 * no behavior of its own.
 */
package com.brirebex.musicclient;

import android.widget.ImageView;
import android.widget.TextView;

import com.brirebex.musicclient.widget.FloatImageView;

class ViewHolder {

     TextView nameText;
    ImageView coverImage;
    TextView timeText;
    TextView countText;
    TextView statusText;
    int position;
    FloatImageView floatImage;

        ViewHolder()
        {
        }
    }
