/*
 * Binds the tag cells shown by KeyBroadViewTwo and routes taps back to that keyboard. Each bind
 * draws the selected cell's text and rounded border in the item's own colour, one fixed cell in
 * colour 1434682243 and the rest grey, and shows delete buttons in edit mode. A tap on the last
 * cell opens the add-tag dialog while the list is under its limit; other taps store the tag's name
 * and colour on the keyboard and redraw. The click and edit listeners are cast to
 * KeyBroadViewTwo's handler types to reach the keyboard.
 */
package com.valvovo.calculators.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvovo.calculators.R;
import com.valvovo.calculators.account.AccountUtils;
import com.valvovo.calculators.bean.KeyItem;
import com.valvovo.calculators.view.KeyBroadViewTwo;
import com.valvovo.calculators.view.KeyBroadViewTwo.KeyItemClickHandler;
import com.valvovo.calculators.view.KeyBroadViewTwo.KeyItemEditHandler;

import java.util.List;

public class ItemListAdapter extends RecyclerView.Adapter{

    public List<KeyItem> items;
    public LayoutInflater inflater;
    public boolean editable;
    /**
     * Starts at 0, so the first cell is highlighted until a tap or setSelectedPosition changes it.
     */
    public int selectedPosition = 0;
    public ItemListAdapter.ItemClickListener clickListener;
    public ItemEditListener editListener;

    /**
     * Cells before this position never show a delete button.
     */
    public int deleteFromPosition;
    /**
     * Compared with "true" to choose which position gets colour 1434682243; it must not be null
     * once an unselected cell is bound.
     */
    public String highlightFlag ;

    /**
     * Empty marker types; the adapter casts them to KeyItemClickHandler and KeyItemEditHandler.
     */
    public interface ItemClickListener {
    }
    public interface ItemEditListener {
    }

    public ItemListAdapter(Context context,List<KeyItem> items, int deleteFromPosition,String highlightFlag ) {
        this.items = items;
        this.deleteFromPosition = deleteFromPosition;
        this.highlightFlag =highlightFlag;
        inflater = LayoutInflater.from(context);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ItemHolder)holder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 设置事件监听类
     */
    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setEditListener(ItemEditListener editListener) {
        this.editListener = editListener;
    }

    public ItemHolder createItemHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_key_borad, parent, false);
        return new ItemHolder(view);
    }

    /**
     * Redraws every cell, so both the old and the new selection change colour.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public void bindHolder(final ItemHolder holder) {
        bindItem(holder);
    }

    /**
     * 绑定控件
     */
    public void bindItem(final ItemHolder holder) {
        final int position = holder.getPosition();
        holder.titleView.setText(items.get(position).name);
        if (selectedPosition == position) {
            applyStrokeColor(holder.titleView, items.get(position).color);
        } else {
            // The unselected cell at position 15 (flag "true") or 19 (otherwise) gets colour
            // 1434682243; 15 and 19 are the last indices of 16- and 20-item lists, the sizes at
            // which the click handler stops adding tags.
            if(highlightFlag.equals("true")){
                if(position == 15 ) {
                    applyStrokeColor( holder.titleView,1434682243 );
                }else{
                    applyStrokeColor( holder.titleView,0xFF808080 );
                }
            }else{
                if(position == 19 ) {
                    applyStrokeColor( holder.titleView,1434682243 );
                }else{
                    applyStrokeColor( holder.titleView,0xFF808080 );
                }
            }

        }
        // Delete shows only in edit mode, never on the last cell, and only from deleteFromPosition
        // on: with 12 items and deleteFromPosition 8, positions 8 to 10 get one.
        if (editable && items.size() - 1 != position && position >= deleteFromPosition) {
            holder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }
        // No listeners are attached while clickListener is null; once it is set, editListener must
        // also be set, because the delete button casts it.
        if (clickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time rather than captured at bind, so it matches
                    // the cell after inserts or removals.
                    selectedPosition = holder.getPosition();
                    int selected = selectedPosition;
                    KeyBroadViewTwo keyBroad = ((KeyItemClickHandler) clickListener).keyBroadView;
                    // 点击最后一项时新增条目，否则选中该条目
                    if (keyBroad.isIncome.equals("true")) {
                        // Income stops adding at 16 items and expense at 20; at the limit, a tap
                        // on the last cell does nothing.
                        if (keyBroad.incomeTags.size() - 1 == selected) {
                            if (keyBroad.incomeTags.size() < 16) {
                                keyBroad.showAddTagDialog();
                            }
                        } else {
                            keyBroad.selectedTag = keyBroad.incomeTags.get(selected).name;
                            // The colour comes from the same index in incomeColors, so that array
                            // must be at least as long as the selectable items.
                            keyBroad.selectedColor = String.valueOf(AccountUtils.incomeColors[selected]);
                            keyBroad.tagAdapter.notifyDataSetChanged();
                        }
                    } else if (keyBroad.expenseTags.size() - 1 == selected) {
                        if (keyBroad.expenseTags.size() < 20) {
                            keyBroad.showAddTagDialog();
                        }
                    } else {
                        keyBroad.selectedTag = keyBroad.expenseTags.get(selected).name;
                        keyBroad.selectedColor = String.valueOf(AccountUtils.expenseColors[selected]);
                        keyBroad.tagAdapter.notifyDataSetChanged();
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning false leaves the long press unconsumed, so the click handler also
                    // runs when the press ends.
                    KeyBroadViewTwo.refreshEditMode(((KeyItemClickHandler) clickListener).keyBroadView);
                    return false;
                }
            });
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // As with the click handler, the position is read at tap time.
                    int position = holder.getPosition();
                    KeyBroadViewTwo keyBroad = ((KeyItemEditHandler) editListener).keyBroadView;
                    KeyBroadViewTwo.updateTagAt(keyBroad, true, position, null);
                    KeyBroadViewTwo.refreshEditMode(keyBroad);
                }
            });
        }
    }

    /**
     * Removes and animates a single row; later rows shift up one position.
     */
    public void delete(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }


    /**
     * The cell's background must be a GradientDrawable; the text and a 3 px border take the same
     * colour, and the corners are rounded to 60 px.
     */
    public void applyStrokeColor(TextView itemView, int strokeColor) {
        itemView.setTextColor(strokeColor);
        GradientDrawable shape= (GradientDrawable)itemView.getBackground();
        shape.setStroke(3, strokeColor );
        shape.setCornerRadius( 60);
    }
}
