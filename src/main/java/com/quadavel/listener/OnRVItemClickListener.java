/*
 * Receives the tapped view and its adapter position from the RecyclerView row holders.
 */
package com.quadavel.listener;

import android.view.View;

public interface OnRVItemClickListener {
    void onItemClick(View v, int position);
}
