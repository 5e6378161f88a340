/*
 * Shows account records in a RecyclerView as section headers and entry rows, and lets each row be
 * deleted or edited in place. A non-empty sectionTitle makes an item a header; any other item is
 * an entry row. Entry rows show their text on the left when input is "true" and on the right
 * otherwise, and the expand icon toggles hidden delete and edit buttons. Delete removes the record
 * from the activity's database, and edit opens a full-screen keyboard dialog. Both paths then
 * reload the activity's accounts, swap the new list into its adapter and redraw, casting the
 * listener to CalculatorCallback to reach the activity.
 */
package com.valvovo.calculators.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvovo.calculators.CalculatorActivity;
import com.valvovo.calculators.CalculatorCallback;
import com.valvovo.calculators.R;
import com.valvovo.calculators.account.AccountUtils;
import com.valvovo.calculators.bean.AccountItem;
import com.valvovo.calculators.view.KeyBroadViewTwo;

import java.util.List;

public class AccountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Ordinals serve as RecyclerView view-type ints: ITEM1 (0) is a section header and ITEM2 (1)
     * is an entry row.
     */
    public enum ViewType {
        ITEM1,
        ITEM2
    }

    /**
     * Rows to show; null counts as zero rows, and the list is replaced from outside after a delete
     * or a cancelled edit.
     */
    public List<AccountItem> items;
    /**
     * Typed as the empty ActionListener but cast to CalculatorCallback on delete and on edit
     * cancel; when null, those reloads are skipped.
     */
    public ActionListener listener;
    public LayoutInflater inflater;
    public Context context;
    /**
     * Shared by all rows: scales X from 1 to 0 with Y unchanged, pivoting at the horizontal centre
     * and bottom edge, so the buttons fold in toward their middle; showAnimation runs the reverse.
     */
    public ScaleAnimation hideAnimation = new ScaleAnimation(1f, 0f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
    public ScaleAnimation showAnimation = new ScaleAnimation(0f, 1f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);

    /**
     * Holds the last edit dialog opened; each edit tap replaces it.
     */
    public AlertDialog dialog;

    public AccountAdapter(Context context,List<AccountItem> items, ActionListener listener) {
        this.items = items;
        this.listener = listener;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return this.items == null? 0 : this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // sectionTitle must not be null, because equals is called on it.
        if(!items.get(position).sectionTitle.equals("")){
            return ViewType.ITEM1.ordinal();
        }else{
            return ViewType.ITEM2.ordinal();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == ViewType.ITEM1.ordinal()) {
            return new HeaderViewHolder(inflater.inflate(R.layout.item_section_header, parent, false));
        } else {
            return new AccountViewHolder(inflater.inflate(R.layout.item_account, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof HeaderViewHolder){
            ((HeaderViewHolder) holder).headerText.setText( items.get(position).sectionTitle );
        }else if(holder instanceof AccountViewHolder){
            // An input of exactly "true" fills the left column and blanks the right, and any other
            // value does the reverse, so a recycled row never keeps text on its old side.
            if(items.get(position).input.equals("true") ){
                ((AccountViewHolder) holder).expandIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_account_right));
                ((AccountViewHolder) holder).leftPrimary.setText(""+items.get(position).primaryText);
                // Only a null remark is left out; otherwise it goes on a second line in brackets.
                // For example, "Lunch" with remark "work" shows "Lunch\n(work)", and an empty
                // remark still shows "()".
                if(items.get(position).remark==null){
                    ((AccountViewHolder) holder).leftSecondary.setText(""+items.get(position).secondaryText);
                }else{
                    ((AccountViewHolder) holder).leftSecondary.setText(  items.get(position).secondaryText+"\n("+items.get(position).remark+")");
                }


                ((AccountViewHolder) holder).rightPrimary.setText("");
                ((AccountViewHolder) holder).rightSecondary.setText("");
            }else{
                ((AccountViewHolder) holder).expandIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_account_left));
                ((AccountViewHolder) holder).rightPrimary.setText(""+items.get(position).primaryText);
                if(items.get(position).remark==null){
                    ((AccountViewHolder) holder).rightSecondary.setText(""+items.get(position).secondaryText);
                }else{
                    ((AccountViewHolder) holder).rightSecondary.setText(  items.get(position).secondaryText+"\n("+items.get(position).remark+")");
                }

                ((AccountViewHolder) holder).leftPrimary.setText("");
                ((AccountViewHolder) holder).leftSecondary.setText("");
            }
            // A recycled holder may still have its buttons open from a previous row, so both are
            // closed on every bind.
            if(((AccountViewHolder) holder).deleteButton.getVisibility()==View.VISIBLE){
                ((AccountViewHolder) holder).deleteButton.setVisibility(View.GONE);
                ((AccountViewHolder) holder).editButton.setVisibility(View.GONE);
            }

            ((AccountViewHolder) holder).expandIcon.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The two buttons act as a pair, keyed off the delete button's visibility.
                    if(((AccountViewHolder) holder).deleteButton.getVisibility()==View.GONE){
                        ((AccountViewHolder) holder).deleteButton.startAnimation(showAnimation);
                        ((AccountViewHolder) holder).editButton.startAnimation(showAnimation);
                        ((AccountViewHolder) holder).deleteButton.setVisibility(View.VISIBLE);
                        ((AccountViewHolder) holder).editButton.setVisibility(View.VISIBLE);
                    }else{
                        // The hide animation runs only when getVersionCode reports more than 12;
                        // the buttons are hidden either way.
                        if(AccountUtils.getVersionCode( context )>12){
                            ((AccountViewHolder) holder).deleteButton.startAnimation( hideAnimation);
                            ((AccountViewHolder) holder).editButton.startAnimation( hideAnimation );
                        }
                        ((AccountViewHolder) holder).deleteButton.setVisibility(View.GONE);
                        ((AccountViewHolder) holder).editButton.setVisibility(View.GONE);
                    }
                }
            });

            ((AccountViewHolder) holder).deleteButton.setTag(items.get(position).time+"");
            ((AccountViewHolder) holder).deleteButton.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the record's time as text, set at bind, so the delete targets
                    // that record even if positions have shifted since.
                    String id =(String) v.getTag();
                    if(listener!=null){
                        CalculatorCallback callback = ( CalculatorCallback )listener;
                        // delete returns the number of rows removed. Above zero, accounts are
                        // reloaded for the current title text and the activity's adapter is
                        // pointed at the new list and fully redrawn; zero shows a failure toast.
                        if( callback.activity.database.delete("account", "_time = ?", new String[]{id}) >0){
                            callback.activity.loadAccounts( callback.activity.getApplicationContext(),callback.activity.titleText.getText().toString());
                            callback.activity.accountAdapter.items = callback.activity.accountItems;
                            callback.activity.accountAdapter.notifyDataSetChanged();
                            System.gc();
                        }else{
                            Toast.makeText(callback.activity,"删除失败",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            ((AccountViewHolder) holder).editButton.setTag( items.get(position) );
            ((AccountViewHolder) holder).editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item was stored as this button's tag at bind time.
                    AccountItem item = (AccountItem) v.getTag();

                    AlertDialog.Builder builder = new AlertDialog.Builder( context );
                    // The dialog is shown before its content is set, so the keyboard view replaces
                    // the alert's own layout instead of being overwritten when the dialog is first
                    // created. The context must be a CalculatorActivity for the cast.
                    dialog = builder.create();
                    dialog.show();
                    final KeyBroadViewTwo keyBroad = new KeyBroadViewTwo( (CalculatorActivity) context ,item ,dialog );

                    // The window is stretched to full width and height and anchored at the bottom.
                    WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                    layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                    layoutParams.gravity = Gravity.BOTTOM;
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    dialog.getWindow().setAttributes( layoutParams );

                    dialog.setContentView( keyBroad );

                    // Cancelling resets the keyboard's state, then reloads and redraws the list as
                    // a delete does, so changes made in the dialog appear.
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            keyBroad.resetState();
                            if(listener!=null){
                                CalculatorCallback callback = ( CalculatorCallback )listener;
                                callback.activity.loadAccounts( callback.activity.getApplicationContext(),callback.activity.titleText.getText().toString());
                                callback.activity.accountAdapter.items = callback.activity.accountItems;
                                callback.activity.accountAdapter.notifyDataSetChanged();
                                System.gc();
                            }
                        }
                    });
                }
            });

        }
    }

    /**
     * Holder for a header row; section_text shows the item's sectionTitle.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder{
        public TextView headerText;
        public HeaderViewHolder(View itemView) {
            super(itemView);
            headerText = itemView.findViewById(R.id.section_text);
        }
    }

    /**
     * Holder for an entry row: left and right text pairs, only one of which is filled per bind,
     * plus the expand icon and the delete and edit buttons it toggles.
     */
    public class AccountViewHolder extends RecyclerView.ViewHolder{

        public ImageView deleteButton;
        public ImageView expandIcon;
        public ImageView editButton;
        public TextView leftPrimary;
        public TextView leftSecondary;
        public TextView rightPrimary;
        public TextView rightSecondary;

        public AccountViewHolder(View itemView) {
            super(itemView);
            deleteButton = itemView.findViewById(R.id.tv_delete);
            expandIcon = itemView.findViewById(R.id.iv_account_expand);
            editButton = itemView.findViewById(R.id.tv_edit_account);
            leftPrimary = itemView.findViewById(R.id.tv_account_left_primary);
            leftSecondary = itemView.findViewById(R.id.tv_account_left_secondary);
            rightPrimary = itemView.findViewById(R.id.tv_account_right_primary);
            rightSecondary = itemView.findViewById(R.id.tv_account_right_secondary);
        }
    }
}
