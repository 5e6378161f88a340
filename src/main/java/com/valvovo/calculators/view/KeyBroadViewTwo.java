/*
 * Builds the keypad panel of an account-entry dialog, where an amount, an income or expense type,
 * a date and a category are chosen. One constructor starts a new entry and another edits an
 * existing AccountItem; each wires its own set of key listeners, and all of them receive this view
 * and change its public fields such as currentInput and total. loadTags reads comma-separated
 * category names from the "global_config" preferences, adds a trailing "add" entry, and calls
 * setTag to build the grid adapter. updateTagAt writes the lists back. Each constructor opens a
 * writable database, and detaching the view closes its helper.
 */
package com.valvovo.calculators.view;

import android.app.AlertDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvovo.calculators.CalculatorActivity;
import com.valvovo.calculators.R;
import com.valvovo.calculators.account.AccountDbHelper;
import com.valvovo.calculators.account.AccountUtils;
import com.valvovo.calculators.adapter.ItemListAdapter;
import com.valvovo.calculators.bean.AccountItem;
import com.valvovo.calculators.bean.KeyItem;
import com.valvovo.calculators.utils.EditorUtils;
import com.valvovo.calculators.utils.PreferenceUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class KeyBroadViewTwo extends LinearLayout {
    /**
     * A running sum that addTotal adds to.
     */
    public double total = 0.0;
    public AlertDialog dialog;
    public String bookName;
    public boolean plusPending = false;
    public boolean minusPending = false;
    public ImageView closeButton;
    public boolean firstNumber = true;
    public RecyclerView tagList;

    public ItemListAdapter tagAdapter;
    public List<KeyItem> incomeTags = new ArrayList<KeyItem>();
    public List<KeyItem> expenseTags = new ArrayList<KeyItem>();
    /**
     * Keeps up to two fraction digits with a point in every locale, so 12.5 stays "12.5" and
     * 0.1 + 0.2 gives "0.3".
     */
    public DecimalFormat amountFormat = new DecimalFormat("############0.##", new DecimalFormatSymbols(Locale.ENGLISH));
    /**
     * Holds the type as the text "true" or "false". Every check is equals("true"), so any other
     * value is treated as expense; setTag compares it with bill.input in the same form.
     */
    public String isIncome = "false";
    public String amountText;
    /**
     * Holds the amount text being typed, which the digit listeners append to and normalize; it can
     * carry a leading minus.
     */
    public String currentInput = "";
    public String dateLabel = "";
    public String pickedTime = "";
    public String selectedTag = "";
    public String selectedColor = "";

    /**
     * The bill being edited. The new-entry constructor leaves it null, and setTag checks for that
     * before reading it.
     */
    public AccountItem bill;
    public boolean loaded;
    public boolean editMode = false;
    public boolean datePicked = false;
    public boolean pointAllowed = true;
    public boolean hasTotal = false;

	/**
	 * Both entry constructors open this writable database; onDetachedFromWindow closes dbHelper.
	 */
	public SQLiteDatabase database;
	public SQLiteOpenHelper dbHelper;

    public boolean isEditing() {
        return editMode;
    }

    public CalculatorActivity activity;
    /**
     * New-entry constructor. The date label shows today, and a writable database is opened as soon
     * as the view is built; it is closed when the view leaves its window.
     */
    public KeyBroadViewTwo(CalculatorActivity context, AlertDialog dialog, String bookName){
        super(context);
        activity = context;
        dbHelper = new AccountDbHelper(context);
		database = dbHelper.getWritableDatabase();
        // Both entry constructors inflate the same layout resource into this view, so the
        // findViewById calls below resolve inside it.
        LayoutInflater.from(context).inflate(2131361826, this);
		context.getSupportFragmentManager();
        this.dialog = dialog;
        this.bookName = bookName;
        this.closeButton = findViewById(R.id.edit_close);
        TextView amountView = findViewById(R.id.edit_amount);
        TextView dateView = findViewById(R.id.edit_date);
        if (AccountUtils.isChineseLocale(context)) {
            // This pattern uses the default locale; the English branch fixes Locale.ENGLISH so
            // month names stay in English.
            dateView.setText(new SimpleDateFormat("MM月dd日")
                    .format(new Date()));
        }else {
            dateView.setText(new SimpleDateFormat("MMM dd",Locale.ENGLISH)
                    .format(new Date()) + "th.");
        }
        TextView incomeView = findViewById(R.id.edit_income);
        TextView expenseView = findViewById(R.id.edit_expense);
        this.closeButton.setOnClickListener(new DismissDialogClickListener(this));

        incomeView.setOnClickListener(new SelectTrueTypeClickListener(this, incomeView, expenseView, context));
        expenseView.setOnClickListener(new SelectFalseTypeClickListener(this,incomeView,expenseView,context));

        // The date-picker listener receives a Calendar set to the current moment.
        Calendar calendar = Calendar.getInstance();
        dateView.setOnClickListener(new ShowDatePickerClickListener(this, context, dateView, calendar));

        // The new-entry keypad uses the AppendDigit listeners for 0 to 7 and DigitEightListener
        // and DigitNineListener for 8 and 9.
        findViewById(R.id.keyboard_0).setOnClickListener(new AppendDigit0ClickListener(this, amountView));
        findViewById(R.id.keyboard_1).setOnClickListener(new AppendDigit1ClickListener(this,amountView));
        findViewById(R.id.keyboard_2).setOnClickListener(new AppendDigit2ClickListener(this,amountView));
        findViewById(R.id.keyboard_3).setOnClickListener(new AppendDigit3ClickListener(this,amountView));
        findViewById(R.id.keyboard_4).setOnClickListener(new AppendDigit4ClickListener(this,amountView));
        findViewById(R.id.keyboard_5).setOnClickListener(new AppendDigit5ClickListener(this,amountView));
        findViewById(R.id.keyboard_6).setOnClickListener(new AppendDigit6ClickListener(this,amountView));
        findViewById(R.id.keyboard_7).setOnClickListener(new AppendDigit7ClickListener(this,amountView));
        findViewById(R.id.keyboard_8).setOnClickListener(new DigitEightListener(this, amountView));
        findViewById(R.id.keyboard_9).setOnClickListener(new DigitNineListener(this, amountView));
        findViewById(R.id.keyboard_back).setOnClickListener(new ClearAllListener(this, amountView));
        findViewById(R.id.keyboard_dot).setOnClickListener(new DecimalPointListener(this, amountView));
        findViewById(R.id.keyboard_add).setOnClickListener(new AddOperatorListener(this,amountView));
        findViewById(R.id.keyboard_sub).setOnClickListener(new SubtractOperatorListener(this,amountView));
        findViewById(R.id.keyboard_ok).setOnClickListener(new SaveAccountListener(this, amountView, context));

        // No bill exists here, so setTag picks the first category of the current type.
        loadTags(context, false);
    }

    /**
     * Returns false and shows a toast when the name already appears in the current type's list.
     * That list ends with the "add" entry, so a name equal to its label is refused as well. The
     * comparison is exact and case-sensitive.
     */
    public static boolean isTagNameFree(KeyBroadViewTwo keyBoard, String name) {
        boolean incoming = keyBoard.isIncome.equals("true");
        String language = null;
        if (incoming){
            for (int ind = 0; ind < keyBoard.incomeTags.size(); ind++) {
                if (name.equals(keyBoard.incomeTags.get(ind).name)){
                    // The Chinese message appears only when d.a() returns exactly "zh-CN"; any
                    // other value, null included, gives the English one.
                    language = android.support.graphics.drawable.d.a();
                    if ("zh-CN".equals(language))
                        Toast.makeText(keyBoard.activity, "请不要添加相同的分类", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(keyBoard.activity, "Don't add the same category", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        } else{
            for (int ind = 0; ind < keyBoard.expenseTags.size(); ind++){
                if (name.equals(keyBoard.expenseTags.get(ind).name)){
                    language = android.support.graphics.drawable.d.a();
                    if ("zh-CN".equals(language))
                    {
                         Toast.makeText(keyBoard.activity, "请不要添加相同的分类", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(keyBoard.activity, "Don't add the same category", Toast.LENGTH_SHORT).show();
                    }
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Rebuilds the adapter for the current type's list and picks the selection. With useBill set
     * and the bill having a tag, that tag's position is selected. If the tag is not in the list,
     * selectedTag still takes the bill's tag and selectedColor keeps its previous value. In every
     * other case, a bill of the other type included, the first category shown and its colour are
     * chosen.
     */
    private void setTag(boolean useBill){
        // Shared by both loops. If the bill's tag is never found, no position is selected and
        // selectedColor is left unchanged.
        int i = 0;
        if (isIncome.equals("true")) {
            tagAdapter = new ItemListAdapter(this.activity, incomeTags, AccountUtils.incomeCategories.length, isIncome);
            tagList.setAdapter(tagAdapter);
            if (bill == null || !useBill || !isIncome.equals(bill.input)) {
                selectedTag = incomeTags.get(0).name;
                selectedColor = String.valueOf(AccountUtils.incomeColors[0]);
            }
            else if (bill.sort != null && useBill) {
                selectedTag = bill.sort;
                for (; i < incomeTags.size(); i+=1) {
                    if (selectedTag.equals(incomeTags.get(i).name)) {
                        tagAdapter.setSelectedPosition(i);
                        // The colour index follows the list position, so incomeColors needs at
                        // least as many entries as incomeTags.
                        selectedColor = String.valueOf(AccountUtils.incomeColors[i]);
                        break;
                    }
                }
            }
            else {
                selectedTag = incomeTags.get(0).name;
                selectedColor = String.valueOf(AccountUtils.incomeColors[0]);
            }
        }
        else {
            tagAdapter = new ItemListAdapter(this.activity, expenseTags, AccountUtils.expenseCategories.length, isIncome);
            tagList.setAdapter(tagAdapter);
            if (bill == null || !useBill || !isIncome.equals(bill.input)) {
                selectedTag = expenseTags.get(0).name;
                selectedColor = String.valueOf(AccountUtils.expenseColors[0]);
            }
            else if (bill.sort != null) {
                selectedTag = bill.sort;
                for (; i < expenseTags.size(); i+=1) {
                    if (selectedTag.equals(expenseTags.get(i).name)) {
                        tagAdapter.setSelectedPosition(i);
                        selectedColor = String.valueOf(AccountUtils.expenseColors[i]);
                        break;
                    }
                }
            }
            else
            {
                selectedTag = expenseTags.get(0).name;
                selectedColor = String.valueOf(AccountUtils.expenseColors[0]);
            }
        }

        // Lays the chips out as a vertical staggered grid with 4 columns.
        tagList.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        tagList.setItemAnimator(new DefaultItemAnimator());

        // Each rebuild creates a new adapter, so both handlers are attached again every time.
        tagAdapter.setClickListener(new KeyItemClickHandler(this));

        tagAdapter.setEditListener(new KeyItemEditHandler(this));
    }

    /**
     * Chip taps and long presses of the tag list act on this keypad.
     */
    public static class KeyItemClickHandler implements ItemListAdapter.ItemClickListener {
        /**
         * Holds the keypad on which taps and long presses act.
         */
        public final KeyBroadViewTwo keyBroadView;

        public KeyItemClickHandler(KeyBroadViewTwo keyBroadView) {
            this.keyBroadView = keyBroadView;
        }
    }

    /**
     * A chip's delete button removes it from this keypad's list.
     */
    public static class KeyItemEditHandler implements ItemListAdapter.ItemEditListener {
        /**
         * Holds the keypad from whose lists deleted chips are removed.
         */
        public final KeyBroadViewTwo keyBroadView;

        public KeyItemEditHandler(KeyBroadViewTwo keyBroadView) {
            this.keyBroadView = keyBroadView;
        }
    }

    /**
     * Edit constructor. The type, amount and date come from the item, and the item is kept as bill
     * so setTag can select its category.
     */
    public KeyBroadViewTwo(CalculatorActivity context, AccountItem item, AlertDialog dialog){
        super(context);
        activity = context;
        dbHelper = new AccountDbHelper(context);
		database = dbHelper.getWritableDatabase();
        LayoutInflater.from(context).inflate(2131361826, this);
		context.getSupportFragmentManager();
        bill = item;
        this.dialog = dialog;
        // new Date(long) reads this as milliseconds since the epoch.
        long time = item.time;
        isIncome = item.input;
        closeButton = findViewById(R.id.edit_close);
        TextView amountView = findViewById(R.id.edit_amount);
        // Shows the stored amount in its string form; currentInput starts empty and is not seeded
        // from it.
        amountView.setText("" + bill.money);
        TextView dateView = findViewById(R.id.edit_date);
        dateView.setBackgroundResource(2131165370);
        dateView.setTextColor(Color.parseColor("#b8b8b8"));
        if (AccountUtils.isChineseLocale(context)) {
            dateView.setText(new SimpleDateFormat("MM月dd日").format(new Date(time)));
        }
        else {
            dateView.setText(new SimpleDateFormat("MMM dd", Locale.ENGLISH).format(new Date(time)) + "th.");
        }
        TextView incomeView = findViewById(R.id.edit_income);
        TextView expenseView = findViewById(R.id.edit_expense);
        // highlight the type of the edited bill
        if (isIncome.equals("true")) {
            incomeView.setTextColor(context.getResources().getColor(2131034551));
            expenseView.setTextColor(context.getResources().getColor(2131034552));
        }else {
            incomeView.setTextColor(context.getResources().getColor(2131034552));
            expenseView.setTextColor(context.getResources().getColor(2131034551));
        }
        closeButton.setOnClickListener(new CancelDialogListener(this));
        incomeView.setOnClickListener(new IncomeSelectListener(this,incomeView,context,expenseView));
        expenseView.setOnClickListener(new ExpenseSelectListener(this, incomeView, context, expenseView));
        dateView.setOnClickListener(new NoOpListener(this));
        // The edit keypad wires its own listener set: DigitOneListener and DigitTwoListener for 1
        // and 2, and the Digit listeners for the other keys.
        findViewById(R.id.keyboard_0).setOnClickListener(
                new Digit0Listener(this,amountView));
        findViewById(R.id.keyboard_1).setOnClickListener(
                new DigitOneListener(this,amountView));
        findViewById(R.id.keyboard_2).setOnClickListener(
                new DigitTwoListener(this,amountView));
        findViewById(R.id.keyboard_3).setOnClickListener(
                new Digit3Listener(this,amountView));
        findViewById(R.id.keyboard_4).setOnClickListener(
                new Digit4Listener(this,amountView));
        findViewById(R.id.keyboard_5).setOnClickListener(
                new Digit5Listener(this,amountView));
        findViewById(R.id.keyboard_6).setOnClickListener(
                new Digit6Listener(this,amountView));
        findViewById(R.id.keyboard_7).setOnClickListener(
                new Digit7Listener(this,amountView));
        findViewById(R.id.keyboard_8).setOnClickListener(
                new Digit8Listener(this,amountView));
        findViewById(R.id.keyboard_9).setOnClickListener(
                new Digit9Listener(this,amountView));
        findViewById(R.id.keyboard_back).setOnClickListener(
                new ClearDisplayListener(this,amountView));
        findViewById(R.id.keyboard_dot).setOnClickListener(
                new DecimalSeparatorListener(this,amountView));
        findViewById(R.id.keyboard_add).setOnClickListener(
                new AddOperatorSimpleListener(this,amountView));
        findViewById(R.id.keyboard_sub).setOnClickListener(
                new SubtractOperatorSimpleListener(this,amountView));
        findViewById(R.id.keyboard_ok).setOnClickListener(
                new SaveBillClickListener(this, amountView, context));

        // With useBill true, setTag selects the bill's category when the bill is of the current
        // type.
        loadTags(context, true);
    }

    /**
     * Layout-inflation constructor. It inflates no children and opens no database, so activity,
     * dbHelper, tagList and tagAdapter stay null.
     */
    public KeyBroadViewTwo(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    /**
     * The dialog is gone: the database the constructor opened is closed with its helper.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The null check covers the XML constructor, which never sets dbHelper.
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

    /**
     * Returns the entry state to an empty expense entry. It does not touch bill, editMode,
     * dateLabel or the tag lists. amountText becomes "" rather than null.
     */
    public void resetState() {
        plusPending = false;
        total = 0;
        minusPending = false;
        firstNumber = true;
        isIncome = "false";
        currentInput = "";
        amountText = "";
        pickedTime = "";
        selectedTag = "";
        selectedColor = "";
        // Allows a decimal point again for the next amount.
        pointAllowed = true;
    }

    public final void showAddTagDialog(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        View view = LayoutInflater.from(this.activity).inflate(2131361840, null);
        final AlertDialog addDialog = builder.create();
        addDialog.setView(view);
        addDialog.show();
        // The attributes are changed after show() and written back with setAttributes, which
        // centres the dialog at wrap-content size.
        WindowManager.LayoutParams attr = addDialog.getWindow().getAttributes();
        attr.width = WindowManager.LayoutParams.WRAP_CONTENT;
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attr.gravity = Gravity.CENTER;
        addDialog.getWindow().setAttributes(attr);
        // This replaces the window content with a fresh inflation of the same layout, and the
        // lookups below search that window, not the view above.
        addDialog.getWindow().setContentView(2131361840);

        final EditText nameEdit = addDialog.findViewById(R.id.tagname);
        ImageView cancel = addDialog.findViewById(R.id.cancel_add);
        ImageView save_add = addDialog.findViewById(R.id.save_add);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The soft keyboard is hidden before the dialog goes away.
                AccountUtils.hideKeyboard(activity, nameEdit);
                addDialog.cancel();
            }
        });

        save_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                AccountUtils.hideKeyboard(activity,nameEdit);
                // The name is not trimmed, so " rent" and "rent" count as different names.
                String newName = nameEdit.getText().toString();
                KeyItem keyItem = new KeyItem();

                // Empty text shows a Chinese-only prompt and leaves the dialog open.
                if (newName.equals("")){
                    Toast.makeText(KeyBroadViewTwo.this.activity, "请输入名称", Toast.LENGTH_SHORT).show();
                }else{
                    keyItem.name = newName;
                    if (isIncome.equals("true")){
                        if (isTagNameFree(KeyBroadViewTwo.this, newName)){
                            // The colour index is the list size with the "add" item counted. With
                            // five categories plus "add", the size is 6, so incomeColors[6] is
                            // used, while updateTagAt inserts at index 5, just before "add".
                            // incomeColors must have more entries than the list size.
                            selectedColor = String.valueOf(AccountUtils.incomeColors[incomeTags.size()]);

                            keyItem.color = AccountUtils.incomeColors[incomeTags.size()];
                            // insert before the trailing "add" item
                            updateTagAt(KeyBroadViewTwo.this, false, incomeTags.size() - 1, keyItem);
                            KeyBroadViewTwo.this.selectedTag = newName;
                            KeyBroadViewTwo.this.tagAdapter.notifyDataSetChanged();
                            addDialog.cancel();
                        }
                    }else if (isTagNameFree(KeyBroadViewTwo.this, newName)){
                        selectedColor = String.valueOf(AccountUtils.expenseColors[expenseTags.size()]);

                        keyItem.color = AccountUtils.expenseColors[expenseTags.size()];
                        updateTagAt(KeyBroadViewTwo.this, false, expenseTags.size() - 1, keyItem);
                        KeyBroadViewTwo.this.selectedTag = newName;
                        KeyBroadViewTwo.this.tagAdapter.notifyDataSetChanged();
                        addDialog.cancel();
                    }
                }

            }
        });
    }

    /**
     * This needs tagAdapter, so it may only be called after loadTags has run.
     */
    public void setEditMode(boolean editable){
        editMode = editable;
        tagAdapter.setEditable(editable);
        tagAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds both tag lists from preferences, then rebuilds the adapter through setTag. English
     * and Chinese each keep their own pair of keys, so each language has separate category lists.
     */
    public final void loadTags(Context context, boolean useBill) {
        incomeTags.clear();
        expenseTags.clear();
        // This single instance is appended to both lists as their last entry.
        KeyItem addItem = new KeyItem();
        addItem.color = -8355712;
        boolean chinese = AccountUtils.isChineseLocale(context);
        int i = 0;

        String inSorts = "";
        String outSorts = "";
        if (!chinese) {
            addItem.name = "add";
            String[] defaults = AccountUtils.joinCategoryNames(true);
            // An empty or missing value is seeded with defaults[0] for income and defaults[1] for
            // expense before being read back below.
            if (context.getSharedPreferences("global_config", Context.MODE_PRIVATE).getString("enin_tagsorts", "").equals("")) {
                EditorUtils.apply(context.getSharedPreferences("global_config", Context.MODE_PRIVATE).edit()
                        .putString("enin_tagsorts", defaults[0]));
            }
            if (context.getSharedPreferences("global_config", Context.MODE_PRIVATE).getString("enout_tagsorts", "").equals("")) {
                EditorUtils.apply(context.getSharedPreferences("global_config", Context.MODE_PRIVATE).edit()
                        .putString("enout_tagsorts", defaults[1]));
            }
            inSorts = context.getSharedPreferences("global_config", Context.MODE_PRIVATE).getString("enin_tagsorts", "");
            outSorts = context.getSharedPreferences("global_config", Context.MODE_PRIVATE).getString("enout_tagsorts", "");
        } else {
            addItem.name = "添加";
            String[] defaults = AccountUtils.joinCategoryNames(false);
            if (context.getSharedPreferences("global_config", Context.MODE_PRIVATE).getString("in_tagsorts", "").equals("")) {
                PreferenceUtils.saveInTagSorts(context, defaults [0] );
            }
            if (context.getSharedPreferences("global_config", Context.MODE_PRIVATE).getString("out_tagsorts", "").equals("")) {
                PreferenceUtils.saveOutTagSorts(context, defaults [1] );
            }
            inSorts = context.getSharedPreferences("global_config", Context.MODE_PRIVATE).getString("in_tagsorts", "");
            outSorts = context.getSharedPreferences("global_config", Context.MODE_PRIVATE).getString("out_tagsorts", "");
        }

        String[] incomeNames;
        String[] expenseNames;
        KeyItem item;
        // String.split drops trailing empty pieces, so the "food,rent," text that updateTagAt
        // writes yields two names. Colours follow position, so incomeColors needs at least as many
        // entries as names.
        for (incomeNames = inSorts.split(","), i = 0; i < incomeNames.length; i += 1) {
            item = new KeyItem();
            item.color = AccountUtils.incomeColors[i];
            item.name = incomeNames[i];
            this.incomeTags.add(item);
        }
        this.incomeTags.add(addItem);

        expenseNames = outSorts.split(",");
        i = 0;
        for (;i < expenseNames.length; i += 1)
        {
            item = new KeyItem();
            item.color = AccountUtils.expenseColors[i];
            item.name = expenseNames[i];
            this.expenseTags.add(item);
        }
        this.expenseTags.add(addItem);
        // tagList is looked up here because setTag uses it on the next line.
        this.tagList = findViewById(R.id.edit_taglist);
        setTag(useBill);
        System.gc();
    }

    /**
     * Turns edit mode on only when the current type has more categories than the built-in count;
     * the minus 1 leaves out "add". For example, with 5 built-ins, 5 plus "add" gives 6 - 1 = 5,
     * which is not above 5, so the mode is off; one more category gives 6 > 5, so it is on.
     */
    public static void refreshEditMode(KeyBroadViewTwo keyBoard) {
        if (keyBoard.isIncome.equals("true")) {
            if (keyBoard.incomeTags.size() - 1 > AccountUtils.incomeCategories.length){
                keyBoard.editMode = true;
            }else
                keyBoard.editMode = false;
        } else if (keyBoard.expenseTags.size() - 1 > AccountUtils.expenseCategories.length){
            keyBoard.editMode = true;
        }else {
            keyBoard.editMode = false;
        }
        keyBoard.tagAdapter.setEditable(keyBoard.editMode);
        keyBoard.tagAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the item at idx, or inserts keyItem there, in the current type's list, then saves
     * the names. idx must be a valid index for removal and at most the list size for insertion.
     * isIncome picks the list, so it must match the list the caller indexed.
     */
    public static void updateTagAt(KeyBroadViewTwo keyBoard, boolean remove, int idx, KeyItem keyItem)
    {
        int index = 0;
        String tagStr = "";
        if (keyBoard.isIncome.equals("true")) {
            if (remove) {
                keyBoard.incomeTags.remove(idx);
            }
            else {
                keyBoard.incomeTags.add(idx, keyItem);
            }

            index = 0;
            // the last item is the "add" entry and is not stored
            while(index < keyBoard.incomeTags.size() - 1)
            {
                if (keyBoard.incomeTags.size() == index) {
                    tagStr = tagStr + keyBoard.incomeTags.get(index).name ;
                }
                else{
                    tagStr = tagStr + keyBoard.incomeTags.get(index).name + ",";
                }
                index += 1;
            }
            PreferenceUtils.saveInTagSorts(keyBoard.activity, tagStr);
        }
        else {
            if (remove) {
                keyBoard.expenseTags.remove(idx);
            }
            else {
                keyBoard.expenseTags.add(idx, keyItem);
            }

            index = 0;
            while(index < keyBoard.expenseTags.size() - 1)
            {
                if (keyBoard.expenseTags.size() == index) {
                    tagStr = tagStr + keyBoard.expenseTags.get(index).name ;
                }
                else{
                    tagStr =  tagStr +  keyBoard.expenseTags.get(index).name +  ",";
                }
                index += 1;
            }
            PreferenceUtils.saveOutTagSorts(keyBoard.activity, tagStr);
        }
    }

    /**
     * Adds amount to the running total and returns the new sum. For example, 12.5 plus 3 gives
     * 15.5.
     */
    public static double addTotal(KeyBroadViewTwo keyBoard,double amount){
        keyBoard.total += amount;
        return keyBoard.total;
    }

}
