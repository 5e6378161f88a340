/*
 * Binds downloaded wallpapers to grid cells. Each cell's image is loaded from the bean's file path
 * and its label is empty unless the item is marked or in use. Delete mode is held in static flags
 * shared by every instance, so it outlives a single grid. Taps in delete mode toggle a mark before
 * the listener hears them.
 */
package com.ralrotro.beautify.center.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrotro.beautify.center.IdResources;
import com.ralrotro.beautify.center.LayoutIdRes;
import com.ralrotro.beautify.center.ResStrings;
import com.ralrotro.beautify.center.bean.BTCLocalBean;
import com.ralrotro.beautify.center.util.CacheManager;

import java.util.ArrayList;

/**
 * The grid of downloaded wallpapers. A long press enters delete mode (marking the item) or leaves
 * it; in delete mode a tap marks or unmarks an item.
 */
public class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.Holder> {
    /** The grid is in delete mode (back leaves it). */
    public static boolean active = false;
    /**
     * The source of the mode; active is copied from it on each bind and each long press.
     */
    public static boolean deleteMode = false;
    final Context mContext;
    /**
     * Swapped by setData without a notify call, so the caller must refresh the grid afterwards.
     */
    ArrayList<BTCLocalBean> mData;
    WallpaperItemListener mListener;

    public WallpaperAdapter(Context context, ArrayList<BTCLocalBean> data) {
        mContext = context;
        mData = data;
    }

    public void setData(ArrayList<BTCLocalBean> data) {
        mData = data;
    }

    public void setOnItemClickListener(WallpaperItemListener listener) {
        mListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(LayoutIdRes.btc_item_local, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // Re-syncs active, so a mode flipped from outside shows up by the next bind.
        active = deleteMode;
        BTCLocalBean bean = mData.get(position);
        CacheManager.getInstance().imageLoader.displayImage("file://" + bean.imagePath, holder.image);
        if (deleteMode) {
            // Unmarked items get an empty label here, whereas the lock-screen grid shows the
            // package name.
            holder.mark.setText(bean.deleteSelected ? mContext.getString(ResStrings.btc_marked) : "");
        } else {
            holder.mark.setText(bean.isSelected ? mContext.getString(ResStrings.btc_in_use) : "");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, because the cell may have moved since it was bound.
                int pos = holder.getAdapterPosition();
                if (deleteMode) {
                    // Flipped before onItemClick, so the listener sees the updated mark.
                    mData.get(pos).deleteSelected = !mData.get(pos).deleteSelected;
                    notifyItemChanged(pos);
                }
                if (mListener != null) {
                    mListener.onItemClick(v, pos);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = holder.getAdapterPosition();
                if (mListener != null) {
                    mListener.onItemLongClick(v, pos);
                }
                // The listener has already been called with the old mode.
                deleteMode = !deleteMode;
                active = deleteMode;
                // Clears every mark, then marks only the pressed item when delete mode was just
                // entered; leaving delete mode leaves nothing marked.
                for (BTCLocalBean item : mData) {
                    item.deleteSelected = false;
                }
                mData.get(pos).deleteSelected = deleteMode;
                // Every label depends on the mode, so all cells rebind.
                notifyDataSetChanged();
                // Consuming the long press stops a click from following it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Holds the image and label views that every bind writes into.
     */
    static class Holder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView mark;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(IdResources.btc_item_image);
            mark = itemView.findViewById(IdResources.btc_item_mark);
        }
    }
}
