/*
 * Caches a login-info row's text and delete button for reuse by LoginInfoAdapter.
 */
package com.brirebex.musicclient.adapter;

import android.widget.Button;
import android.widget.TextView;

class LoginInfoViewHolder {
    TextView text;
    Button deleteButton;
    final LoginInfoAdapter adapter;

    LoginInfoViewHolder(LoginInfoAdapter adapter) {
        this.adapter = adapter;
    }
}
