/*
 * Tap and long-press callbacks for a grid item, each given the item's adapter position.
 */
package com.ralrotro.beautify.center.adapter;

import android.view.View;

public interface ItemEventListener {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
