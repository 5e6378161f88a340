/*
 * Holds the title and delete views of one tag cell inflated from item_key_borad; the title starts
 * grey until ItemListAdapter applies a colour on bind.
 */
package com.valvovo.calculators.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valvovo.calculators.R;

public class ItemHolder extends RecyclerView.ViewHolder{

    public TextView titleView;
    public TextView deleteButton;

    public ItemHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tv_item_title);
        deleteButton = itemView.findViewById(R.id.tv_delete);
        titleView.setTextColor(Color.GRAY);
    }
}
