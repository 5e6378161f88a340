/*
 * Builds the keypad view shown inside an AlertDialog for entering an amount and choosing a
 * category, either for a new entry or, through the Record constructor, for an existing record.
 * Each constructor inflates the same layout, wires the tab, date and key listeners, and ends with
 * loadCategories, which reads two comma-separated category lists from shared preferences, appends
 * an add entry to each and hands off to setTag. setTag installs a TagAdapter for the tab chosen by
 * inMode and sets selectedName and selectedCode, which the confirm key checks before cancelling
 * the dialog. Digit keys edit the amount text, the add and subtract keys fold it into the amount
 * field, and the static helpers remove, check and persist categories for the current tab.
 */
package com.valvovo.calculators.view;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.valvovo.calculators.account.AccountConfig;
import com.valvovo.calculators.account.DatabaseHelper;
import com.valvovo.calculators.adapter.TagAdapter;
import com.valvovo.calculators.bean.Category;
import com.valvovo.calculators.bean.Record;
import com.valvovo.calculators.utils.KeyboardUtils;
import com.valvovo.calculators.utils.PreferenceUtils;
import com.valvovo.calculators.utils.TagSortUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Most fields are public and are read and written directly by the static helpers below, which take
 * the view as a parameter instead of using this.
 */
public class KeyBroadView extends LinearLayout {

    /**
     * The hosting dialog: the back key dismisses it, and the confirm key cancels it once a
     * category name and a non-zero display are present.
     */
    public AlertDialog dialog;
    public ImageView backButton;
    /**
     * Set only by the two dialog constructors; used for resources, shared preferences, toasts and
     * the add-category dialog.
     */
    public Context context;
    public boolean busy = false;
    public String tag;
    /**
     * False at start, after the add and subtract keys and after resetState; digit and zero keys
     * set it. While it is false, a display of exactly "0" is replaced by the next digit instead of
     * extended.
     */
    public boolean pressed = false;
    public boolean enabled = true;
    /**
     * Running total changed only through addAmount; the display text is separate and is reset to
     * "0" after each add or subtract.
     */
    public double amount = 0.00;
    public boolean pending = false;
    public boolean active = true;
    /**
     * Mirrored into the adapter; while true, a tap on a category removes it instead of selecting
     * it.
     */
    public boolean editMode = false;
    public boolean locked = false;
    public String selectedTag;
    /**
     * Tab flag kept as text: "true" picks inCategories and the in name and color arrays, any other
     * value the out ones. setTag also compares it with record.type.
     */
    public String inMode = "false";
    public String note = "";
    public String memo = "";
    public String remark = "";
    /**
     * Assigned in loadCategories just before setTag installs an adapter on it, so it is null until
     * the first load.
     */
    public RecyclerView categoryList;
    /**
     * Replaced on every setTag call, so each tab switch gets a fresh adapter with its own
     * listeners and selection.
     */
    public TagAdapter tagAdapter;
    public boolean changed;
    public SQLiteOpenHelper dbHelper;
    /**
     * Both dialog constructors open this through DatabaseHelper as soon as the view is built.
     */
    public SQLiteDatabase database;
    /**
     * Each list holds the stored names in order followed by one add entry, so size() - 1 is the
     * count of real categories.
     */
    public List<Category> inCategories = new ArrayList<>();
    public List<Category> outCategories = new ArrayList<>();
    /**
     * The chosen category's name; selectedCode holds its color as the decimal text of an int. Both
     * are set by setTag, item taps and the add dialog, and resetState clears them.
     */
    public String selectedName = "";
    public String selectedCode = "";
    /**
     * Formats with no decimal places; DecimalFormat rounds half-even, so 12.5 gives "12" and 13.5
     * gives "14".
     */
    public DecimalFormat amountFormat = new DecimalFormat("############0");
    /**
     * Null for a new entry; the edit constructor stores the record here, and setTag reads its type
     * and category.
     */
    public Record record;
    /**
     * The date of a new entry: today, or the day picked on the date label.
     */
    public Calendar calendar;

    /**
     * Inflation constructor: only the field initializers run, so no layout is inflated and
     * context, categoryList and tagAdapter stay null. Members that use them need one of the dialog
     * constructors.
     */
    public KeyBroadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * New-entry constructor: opens the database, inflates the keypad into this view, labels the
     * date with today and wires every key. The tag argument is only stored. The final
     * loadCategories(false) assigns categoryList and the adapter before any tab click can reach
     * setTag.
     */
    public KeyBroadView(final Context context, FragmentManager fragmentManager, final AlertDialog dialog, String tag) {
        super(context);
        this.context = context;
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
        final LayoutInflater mInflater = LayoutInflater.from(context);
        // Inflating with this as the root attaches the layout's views to this LinearLayout, so the
        // findViewById calls below search them.
        mInflater.inflate(2131492898, this);

        this.dialog = dialog;
        this.tag = tag;

        backButton = findViewById(2131297271);

        // amountView holds the typed amount as text; every key edits it with string operations,
        // and it is parsed only by the add and subtract keys.
        final TextView amountView = findViewById(2131297281);
        final TextView dateView = findViewById(2131297272);
        // AccountConfig.isChinese picks the label format here and in the picker callback; the
        // English branch appends the fixed suffix "th." after the day number.
        if (AccountConfig.isChinese(context)) {
            SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
            String strDate = sdf.format(new Date());
            dateView.setText(strDate);
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd", Locale.ENGLISH);
            String strDate = sdf.format(new Date());
            dateView.setText(strDate + "th.");
        }

        final TextView entryLeft = findViewById(2131297275);
        final TextView entryRight = findViewById(2131297280);

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Left tab: inMode becomes "true", the two color resources swap, and setTag(false)
        // rebuilds the grid with the first name of that tab chosen. setTag(boolean) is this
        // class's private overload, not View.setTag(Object); a boolean argument binds to it.
        entryLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                inMode = "true";
                entryLeft.setTextColor(context.getResources().getColor(2131099941));
                entryRight.setTextColor(context.getResources().getColor(2131099942));
                setTag(false);
            }
        });

        // Right tab: the same steps with inMode "false" and the colors swapped back.
        entryRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                inMode = "false";
                entryLeft.setTextColor(context.getResources().getColor(2131099942));
                entryRight.setTextColor(context.getResources().getColor(2131099941));
                setTag(false);
            }
        });

        // Shared across openings, so the picker reopens on the last chosen date. The label and the
        // calendar field change, and the entry is dated from the field.
        calendar = Calendar.getInstance();
        // Tapping the date label opens a picker set to the calendar's current year, month and day.
        dateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
                        // DatePickerDialog and Calendar both count months from 0, so the picked
                        // values pass to calendar.set unchanged: picking 5 March gives month 2.
                        calendar.set(year, month, dayOfMonth);
                        if (AccountConfig.isChinese(context)) {
                            dateView.setText(new SimpleDateFormat("MM月dd日").format(calendar.getTime()));
                        } else {
                            dateView.setText(new SimpleDateFormat("MMM dd", Locale.ENGLISH).format(calendar.getTime()) + "th.");
                        }
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // Each digit key replaces a display of exactly "0" only while pressed is false, and
        // appends otherwise: "0" then 1 gives "1", then 2 gives "12".
        findViewById(2131297260).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (amountView.getText().toString().equals("0") && !pressed) {
                    amountView.setText("1");
                } else {
                    amountView.setText(amountView.getText() + "1");
                }
                pressed = true;
            }
        });

        findViewById(2131297261).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (amountView.getText().toString().equals("0") && !pressed) {
                    amountView.setText("2");
                } else {
                    amountView.setText(amountView.getText() + "2");
                }
                pressed = true;
            }
        });

        findViewById(2131297262).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (amountView.getText().toString().equals("0") && !pressed) {
                    amountView.setText("3");
                } else {
                    amountView.setText(amountView.getText() + "3");
                }
                pressed = true;
            }
        });

        findViewById(2131297263).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (amountView.getText().toString().equals("0") && !pressed) {
                    amountView.setText("4");
                } else {
                    amountView.setText(amountView.getText() + "4");
                }
                pressed = true;
            }
        });

        findViewById(2131297264).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (amountView.getText().toString().equals("0") && !pressed) {
                    amountView.setText("5");
                } else {
                    amountView.setText(amountView.getText() + "5");
                }
                pressed = true;
            }
        });

        findViewById(2131297265).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (amountView.getText().toString().equals("0") && !pressed) {
                    amountView.setText("6");
                } else {
                    amountView.setText(amountView.getText() + "6");
                }
                pressed = true;
            }
        });

        findViewById(2131297266).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (amountView.getText().toString().equals("0") && !pressed) {
                    amountView.setText("7");
                } else {
                    amountView.setText(amountView.getText() + "7");
                }
                pressed = true;
            }
        });

        findViewById(2131297267).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (amountView.getText().toString().equals("0") && !pressed) {
                    amountView.setText("8");
                } else {
                    amountView.setText(amountView.getText() + "8");
                }
                pressed = true;
            }
        });

        findViewById(2131297268).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (amountView.getText().toString().equals("0") && !pressed) {
                    amountView.setText("9");
                } else {
                    amountView.setText(amountView.getText() + "9");
                }
                pressed = true;
            }
        });

        // Adds a point only when the text has none and is not empty: "12" becomes "12.", while
        // "12.5" is left as it is. pressed is not changed, so on "0" this gives "0.", and a
        // following 5 is appended to make "0.5".
        findViewById(2131297269).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!amountView.getText().toString().contains(".") && !amountView.getText().toString().equals("")) {
                    amountView.setText(amountView.getText() + ".");
                }
            }
        });

        // The zero key follows the digit rule; on an untouched "0" it leaves the text unchanged
        // but still sets pressed.
        findViewById(2131297270).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (amountView.getText().toString().equals("0") && !pressed) {
                    amountView.setText("0");
                } else {
                    amountView.setText(amountView.getText() + "0");
                }
                pressed = true;
            }
        });

        // Backspace never leaves the text empty: "0" and any single character become "0", and
        // longer text loses its last character, so "12.5" becomes "12.".
        findViewById(2131297273).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (amountView.getText().toString().equals("0")) {
                    amountView.setText("0");
                } else if (amountView.getText().toString().length() == 1) {
                    amountView.setText("0");
                } else {
                    amountView.setText(amountView.getText().toString().substring(0, amountView.getText().toString().length() - 1));
                }
            }
        });

        // The check reads the display, not amount: after typing 5 and the add key, amount is 5 but
        // the display is "0", so confirm does nothing until more digits are typed. The toast shows
        // only when selectedName is empty, as it is after resetState.
        findViewById(2131297277).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selectedName.equals("") && !amountView.getText().toString().equals("0")) {
                    dialog.cancel();
                } else if (selectedName.equals("")) {
                    Toast.makeText(context, "Select a category", Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(2131297278).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // adds the entered value to the running amount
                addAmount(KeyBroadView.this, Double.parseDouble(amountView.getText().toString()));
                // Resetting to "0" with pressed false lets the next digit replace the zero.
                // Example: display "12.5" with amount 0 leaves amount 12.5 and the display "0".
                amountView.setText("0");
                pressed = false;
            }
        });

        // Subtract key: the negated value goes through addAmount, so amount 12.5 with display "2"
        // leaves 10.5. Double.parseDouble also reads a trailing point, so "12." counts as 12.0.
        findViewById(2131297279).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // subtracts the entered value from the running amount
                addAmount(KeyBroadView.this, -Double.parseDouble(amountView.getText().toString()));
                amountView.setText("0");
                pressed = false;
            }
        });

        // false makes setTag choose the first name of the starting tab, which is the out tab
        // because inMode starts as "false".
        loadCategories(false);
    }

    /**
     * Rebuilds the adapter for the current mode and picks a selection. With changeMode set and a
     * record of the current mode present, the record's category is looked for by name. If it is absent, selectedName
     * still takes that name and selectedCode keeps its previous value.
     */
    private void setTag(boolean changeMode) {
        // The two branches mirror each other and differ only in the list and the AccountConfig
        // name and color arrays they use.
        if (inMode.equals("true")) {
            // The adapter receives the category list, the count of built-in names and the mode
            // string.
            tagAdapter = new TagAdapter(inCategories, AccountConfig.inTagNames.length, inMode);
            categoryList.setAdapter(tagAdapter);
            if (record != null && changeMode && inMode.equals(record.type)) {
                if (record.category != null && changeMode) {
                    selectedName = record.category;
                    // Linear search by name. The found position becomes the adapter's selection
                    // and picks the color at that index, the same index loadCategories uses to
                    // color each stored name.
                    for (int i = 0 ; i < inCategories.size(); i++) {
                        if (selectedName.equals(inCategories.get(i).name)) {
                            tagAdapter.selectedPosition = i;
                            tagAdapter.notifyDataSetChanged();
                            selectedCode = String.valueOf(AccountConfig.inTagColors[i]);
                            break;
                        }
                    }
                } else {
                    // Without a category on the record, the first built-in name and first color
                    // are chosen; selectedPosition is not set on this path.
                    selectedName = AccountConfig.inTagNames[0];
                    selectedCode = String.valueOf(AccountConfig.inTagColors[0]);
                }
            } else {
                // This fallback also covers new entries and a tab that differs from record.type.
                selectedName = AccountConfig.inTagNames[0];
                selectedCode = String.valueOf(AccountConfig.inTagColors[0]);
            }
        } else {
            tagAdapter = new TagAdapter(outCategories, AccountConfig.outTagNames.length, inMode);
            categoryList.setAdapter(tagAdapter);
            if (record != null && changeMode && inMode.equals(record.type)) {
                if (record.category != null) {
                    selectedName = record.category;
                    for (int i = 0 ; i < outCategories.size(); i++) {
                        if (selectedName.equals(outCategories.get(i).name)) {
                            tagAdapter.selectedPosition = i;
                            tagAdapter.notifyDataSetChanged();
                            selectedCode = String.valueOf(AccountConfig.outTagColors[i]);
                            break;
                        }
                    }
                } else {
                    selectedName = AccountConfig.outTagNames[0];
                    selectedCode = String.valueOf(AccountConfig.outTagColors[0]);
                }
            } else {
                selectedName = AccountConfig.outTagNames[0];
                selectedCode = String.valueOf(AccountConfig.outTagColors[0]);
            }
        }
        
        // A new four-column vertical staggered grid and a default animator are set on each call,
        // together with the new adapter.
        categoryList.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        categoryList.setItemAnimator(new DefaultItemAnimator());
        
        // Taps read inMode when they happen, so the list used matches the tab that is shown.
        tagAdapter.onItemClickListener = new TagAdapter.OnItemClickListener() {
            
            @Override
            public void onItemClick(int position) {
                List<Category> categories = inMode.equals("true") ? inCategories : outCategories;
                // The last position holds the add entry, because new categories are inserted
                // before it and edit-mode removals never reach it.
                if (position == categories.size() - 1) {
                    // the last item adds a new category while the color array has one left for it
                    if (categories.size() < (inMode.equals("true") ? AccountConfig.inTagColors.length : AccountConfig.outTagColors.length)) {
                        // showAddCategoryDialog reads the color at index size(), so the check
                        // above keeps that index inside the array: with 10 colors, a list of 9
                        // opens the dialog and a list of 10 does nothing.
                        showAddCategoryDialog();
                    }
                } else if (editMode) {
                    // In edit mode a tap removes that category and saves the list; updateEditState
                    // then recomputes editMode from the new count.
                    saveCategories(KeyBroadView.this, true, position, null);
                    updateEditState(KeyBroadView.this);
                } else {
                    // Plain selection: the name, the color at the same index and the highlighted
                    // position are all taken from the tapped item.
                    selectedName = categories.get(position).name;
                    selectedCode = String.valueOf(inMode.equals("true")
                            ? AccountConfig.inTagColors[position] : AccountConfig.outTagColors[position]);
                    tagAdapter.selectedPosition = position;
                    tagAdapter.notifyDataSetChanged();
                }
            }
        };

        // A long press does not switch edit mode on directly: updateEditState turns it on only
        // when the tab has more categories than built-in names.
        tagAdapter.onItemLongClickListener = new TagAdapter.OnItemLongClickListener() {
            
            @Override
            public void onItemLongClick(int position) {
                updateEditState(KeyBroadView.this);
            }
        };
    }
    
    public boolean isEditMode() {
        return editMode;
    }
    
    /**
     * Opens a small dialog for a new category name on the current tab. After show(), the window is
     * set to wrap its content and is centered. setContentView then installs the same layout again,
     * and the input and both buttons are looked up on the dialog, so they come from that content.
     */
    public final void showAddCategoryDialog() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater mInflater = LayoutInflater.from(context);
        View v = mInflater.inflate(2131492909, null);

        final AlertDialog popup = builder.create();
        popup.setView(v);
        popup.show();

        WindowManager.LayoutParams params = popup.getWindow().getAttributes();
        params.height = LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        params.width = LayoutParams.WRAP_CONTENT;
        popup.getWindow().setAttributes(params);
        popup.getWindow().setContentView(2131492909);
        final EditText nameInput = popup.findViewById(2131296493);
        ImageView closeButton = popup.findViewById(2131296446);
        ImageView okButton = popup.findViewById(2131296447);

        closeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both buttons hide the soft keyboard for the input before closing the dialog.
                KeyboardUtils.hideSoftInput(context, nameInput);
                popup.cancel();
            }
        });

        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(context, nameInput);

                // The name is used as typed; only an exactly empty string is refused, with a
                // toast.
                String name = nameInput.getText().toString();

                Category category = new Category();

                if (!name.equals("")) {
                    category.name = name;
                    if (inMode.equals("true")) {
                        // A duplicate name makes isCategoryUnique show its own toast and return
                        // false, so the dialog stays open for another try.
                        if (isCategoryUnique(KeyBroadView.this, name)) {
                            // The color index is the list size including the add entry, and the
                            // new item is inserted at size - 1, just before that entry. With 5
                            // names plus add, the new name goes to index 5 and takes color 6.
                            selectedCode = String.valueOf(AccountConfig.inTagColors[inCategories.size()]);
                            category.color = AccountConfig.inTagColors[inCategories.size()];
                            saveCategories(KeyBroadView.this, false, inCategories.size() - 1, category);
                            // The new name becomes the selection, but the adapter's
                            // selectedPosition is left as it was.
                            selectedName = name;
                            tagAdapter.notifyDataSetChanged();
                            popup.cancel();
                        }
                    } else {
                        if (isCategoryUnique(KeyBroadView.this, name)) {
                            selectedCode = String.valueOf(AccountConfig.outTagColors[outCategories.size()]);
                            category.color = AccountConfig.outTagColors[outCategories.size()];
                            saveCategories(KeyBroadView.this, false, outCategories.size() - 1, category);
                            selectedName = name;
                            tagAdapter.notifyDataSetChanged();
                            popup.cancel();
                        }
                    }
                } else {
                    Toast.makeText(context, "请输入名称", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //载入分类
    public final void loadCategories(boolean changeMode) {

         // Both lists are emptied first, so each call rebuilds them from storage instead of adding
         // to them.
         inCategories.clear();
         outCategories.clear();

        // One add entry with a fixed color is shared by both lists; its name is the add label for
        // the current language.
        Category category = new Category();
        category.color = 0xff808080;

        String inText = "";
        String outText = "";

        boolean chinese = AccountConfig.isChinese(context);
        // English and Chinese keep separate lists in the global_config preferences under different
        // keys; an empty or missing value is first seeded from AccountConfig.getDefaultTagSorts.
        if (!chinese) {
            category.name = "add";

            String[] defCats = AccountConfig.getDefaultTagSorts(true);
            String inTag = context.getSharedPreferences("global_config", Context.MODE_PRIVATE).getString("enin_tagsorts", "");
            if (inTag.equals("")) {
                PreferenceUtils.apply(context.getSharedPreferences("global_config", Context.MODE_PRIVATE).edit().putString("enin_tagsorts", defCats[0]));
            }
            String outTag = context.getSharedPreferences("global_config", Context.MODE_PRIVATE).getString("enout_tagsorts", "");
            if (outTag.equals("")) {
                PreferenceUtils.apply(context.getSharedPreferences("global_config", Context.MODE_PRIVATE).edit().putString("enout_tagsorts", defCats[1]));
            }
            // Read back after seeding, so the text holds what the store has now instead of the
            // earlier empty value.
            inText = context.getSharedPreferences("global_config", Context.MODE_PRIVATE).getString("enin_tagsorts", "");
            outText = context.getSharedPreferences("global_config", Context.MODE_PRIVATE).getString("enout_tagsorts", "");
        } else {
            category.name = "添加";

            String[] defCats = AccountConfig.getDefaultTagSorts(false);
            String inTag = context.getSharedPreferences("global_config", Context.MODE_PRIVATE).getString("in_tagsorts", "");
            if (inTag.equals("")) {
                TagSortUtils.saveInTagSorts(context, defCats[0]);
            }
            String outTag = context.getSharedPreferences("global_config", Context.MODE_PRIVATE).getString("out_tagsorts", "");
            if (outTag.equals("")) {
                TagSortUtils.saveOutTagSorts(context, defCats[1]);
            }
            inText = context.getSharedPreferences("global_config", Context.MODE_PRIVATE).getString("in_tagsorts", "");
            outText = context.getSharedPreferences("global_config", Context.MODE_PRIVATE).getString("out_tagsorts", "");
        }

        // Names are split on commas and colored by position: "Food,Rent," gives Food with color 0
        // and Rent with color 1, since String.split drops the trailing empty piece. The add entry
        // then brings the size to 3.
        String[] inTags = inText.split(",");
        for (int i = 0; i < inTags.length; i++) {

            Category in = new Category();
            in.color = AccountConfig.inTagColors[i];
            in.name = inTags[i];
            inCategories.add(in);
        }
        inCategories.add(category);

        String[] outTags = outText.split(",");
        for (int i = 0; i < outTags.length; i++) {

            Category out = new Category();
            out.color = AccountConfig.outTagColors[i];
            out.name = outTags[i];
            outCategories.add(out);
        }
        outCategories.add(category);

        // Must be set before setTag, which installs the adapter and layout manager on it.
        categoryList = findViewById(2131296764);

        setTag(changeMode);
        System.gc();
    }
    
    /**
     * Builds a language tag from the default Locale: the language alone, or language-country when
     * a country is set. Chinese in China gives "zh-CN", and English with no country gives "en".
     * Any exception yields "zh-CN".
     */
    private String getLocalLanguage() {
        String result;
        try {
            Locale locale = Locale.getDefault();
            result = "" + locale.getLanguage();
            if (!TextUtils.isEmpty(locale.getCountry())) {
                result = result + "-" + locale.getCountry();
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = "zh-CN";
        }
        return result;
    }

    /**
     * Applies one change to the current tab's list and writes it back. isRemove deletes the item
     * at index; otherwise category is inserted at index, which callers pass as size() - 1 so it
     * lands before the add entry. The loop stops at size() - 1, so the add entry is never written,
     * and each name is followed by a comma: Food, Rent, add gives "Food,Rent,", which is handed to
     * TagSortUtils.
     */
    public static void saveCategories(KeyBroadView view, boolean isRemove, int index, Category category) {
        if (view.inMode.equals("true")) {
            if (isRemove) {
                view.inCategories.remove(index);
            } else {
                view.inCategories.add(index, category);
            }
            String inCat = "";
            for (int i = 0; i < view.inCategories.size() - 1; i++) {
                if (view.inCategories.size() == i) {
                    inCat += view.inCategories.get(i).name;
                } else {
                    inCat += view.inCategories.get(i).name + ",";
                }
            }
            TagSortUtils.saveInTagSorts(view.context, inCat);
        } else {
            if (isRemove) {
                view.outCategories.remove(index);
            } else {
                view.outCategories.add(index, category);
            }
            String outCat = "";
            for (int i = 0; i < view.outCategories.size() - 1; i++) {
                if (view.outCategories.size() == i) {
                    outCat += view.outCategories.get(i).name;
                } else {
                    outCat += view.outCategories.get(i).name + ",";
                }
            }
            TagSortUtils.saveOutTagSorts(view.context, outCat);
        }
    }

    /**
     * Scans the current tab's whole list with case-sensitive equals, the add entry included, so a
     * name equal to the add label also counts as a duplicate. On a match it shows a toast, the
     * Chinese message only when getLocalLanguage returns exactly "zh-CN", and returns false.
     */
    public static boolean isCategoryUnique(KeyBroadView view, String name) {
        if (view.inMode.equals("true")) {
            for (int i = 0; i < view.inCategories.size(); i++) {
                if (name.equals(view.inCategories.get(i).name)) {
                    if ("zh-CN".equals(view.getLocalLanguage())) {
                        Toast.makeText(view.context, "请不要添加相同的分类", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(view.context, "Don't add the same category", Toast.LENGTH_SHORT).show();
                    }
                    return false;
                }
            }
        } else {
            for (int i = 0; i < view.outCategories.size(); i++) {
                if (name.equals(view.outCategories.get(i).name)) {
                    if ("zh-CN".equals(view.getLocalLanguage())) {
                        Toast.makeText(view.context, "请不要添加相同的分类", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(view.context, "Don't add the same category", Toast.LENGTH_SHORT).show();
                    }
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Adds to the view's amount and returns the new total; a negative value subtracts, so 10 plus
     * -2.5 gives 7.5.
     */
    public static double addAmount(KeyBroadView view, double amount) {
        view.amount += amount;
        return view.amount;
    }

    /**
     * Returns to the out tab with no selection and a zero amount, and restores the four flags
     * below to their initial values. memo, pending, locked, editMode, record, calendar and the
     * views themselves are not touched, so the display and the grid keep what they show.
     */
    public void resetState() {
        inMode = "false";
        selectedTag = "";
        note = "";
        remark = "";
        selectedName = "";
        selectedCode = "";
        amount = 0.00;

        enabled = true;
        pressed = false;
        busy = false;
        active = true;
    }

    /**
     * Sets the flag here and on the adapter, then redraws; tagAdapter is assigned only in setTag,
     * so this needs a view built by a dialog constructor.
     */
    public void setEditMode(boolean editable) {
        editMode = editable;
        tagAdapter.editing = editable;
        tagAdapter.notifyDataSetChanged();
    }

    /**
     * Edit mode is on only while the tab holds more categories than built-in names, the add entry
     * not counted. With 8 in names and a list of 10, 9 > 8 turns it on; once a removal leaves 9, 8
     * > 8 is false and it turns off.
     */
    public static void updateEditState(KeyBroadView view) {
        if (view.inMode.equals("true")) {
            int size = view.inCategories.size() - 1;
            if (size > AccountConfig.inTagNames.length) {
                view.editMode = true;
            } else {
                view.editMode = false;
            }
        } else {
            int size = view.outCategories.size() - 1;
            if (size > AccountConfig.outTagNames.length) {
                view.editMode = true;
            } else {
                view.editMode = false;
            }
        }
        view.tagAdapter.setEditing(view.editMode);
        view.tagAdapter.notifyDataSetChanged();
    }

    /**
     * Constructor for editing a record; record must be non-null because its fields are read at
     * once. Tab switches here pass true, so the record's category is looked for again on the
     * record's own tab.
     */
    public KeyBroadView(final Context context, FragmentManager fragmentManager, Record record, final AlertDialog dialog) {
        super(context);
        this.context = context;
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
        final LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(2131492898, this);

        this.record = record;
        this.dialog = dialog;

        // record.time is read as epoch milliseconds for the date label.
        long date = record.time;
        inMode = record.type;//true为in，false为out

        backButton = findViewById(2131297271);

        final TextView amountView = findViewById(2131297281);
        // The record's amount is shown as text. Unless it reads exactly "0", the first digit key
        // appends to it: a shown "12.5" followed by 3 gives "12.53".
        amountView.setText("" + this.record.money);

        final TextView dateView = findViewById(2131297272);
        // The label gets another background and a fixed text color, in line with its inert click
        // listener below.
        dateView.setBackgroundResource(2131230858);
        dateView.setTextColor(Color.parseColor("#b8b8b8"));

        if (AccountConfig.isChinese(context)) {
            SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
            String strDate = sdf.format(new Date(date));
            dateView.setText(strDate);
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd", Locale.ENGLISH);
            String strDate = sdf.format(new Date(date));
            dateView.setText(strDate + "th.");
        }

        final TextView entryLeft = findViewById(2131297275);
        final TextView entryRight = findViewById(2131297280);

        // The tab colors follow record.type before any click; any type other than "true" is styled
        // as the right tab.
        if (inMode.equals("true")) {
            entryLeft.setTextColor(context.getResources().getColor(2131099941));
            entryRight.setTextColor(context.getResources().getColor(2131099942));
        } else {
            entryLeft.setTextColor(context.getResources().getColor(2131099942));
            entryRight.setTextColor(context.getResources().getColor(2131099941));
        }

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss(), as in the new-entry keypad: cancel() is the confirm key's saving path.
                dialog.dismiss();
            }
        });

        entryLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                inMode = "true";
                entryLeft.setTextColor(context.getResources().getColor(2131099941));
                entryRight.setTextColor(context.getResources().getColor(2131099942));
                // On the tab that differs from record.type, setTag falls back to the first
                // built-in name.
                setTag(true);
            }
        });

        entryRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                inMode = "false";
                entryLeft.setTextColor(context.getResources().getColor(2131099942));
                entryRight.setTextColor(context.getResources().getColor(2131099941));
                setTag(true);
            }
        });

        dateView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // the date of an existing record stays fixed
            }
        });

        findViewById(2131297260).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (amountView.getText().toString().equals("0") && !pressed) {
                    amountView.setText("1");
                } else {
                    amountView.setText(amountView.getText() + "1");
                }
                pressed = true;
            }
        });
        findViewById(2131297261).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (amountView.getText().toString().equals("0") && !pressed) {
                    amountView.setText("2");
                } else {
                    amountView.setText(amountView.getText() + "2");
                }
                pressed = true;
            }
        });
        findViewById(2131297262).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (amountView.getText().toString().equals("0") && !pressed) {
                    amountView.setText("3");
                } else {
                    amountView.setText(amountView.getText() + "3");
                }
                pressed = true;
            }
        });
        findViewById(2131297263).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (amountView.getText().toString().equals("0") && !pressed) {
                    amountView.setText("4");
                } else {
                    amountView.setText(amountView.getText() + "4");
                }
                pressed = true;
            }
        });
        findViewById(2131297264).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (amountView.getText().toString().equals("0") && !pressed) {
                    amountView.setText("5");
                } else {
                    amountView.setText(amountView.getText() + "5");
                }
                pressed = true;
            }
        });
        findViewById(2131297265).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (amountView.getText().toString().equals("0") && !pressed) {
                    amountView.setText("6");
                } else {
                    amountView.setText(amountView.getText() + "6");
                }
                pressed = true;
            }
        });
        findViewById(2131297266).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (amountView.getText().toString().equals("0") && !pressed) {
                    amountView.setText("7");
                } else {
                    amountView.setText(amountView.getText() + "7");
                }
                pressed = true;
            }
        });
        findViewById(2131297267).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (amountView.getText().toString().equals("0") && !pressed) {
                    amountView.setText("8");
                } else {
                    amountView.setText(amountView.getText() + "8");
                }
                pressed = true;
            }
        });
        findViewById(2131297268).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (amountView.getText().toString().equals("0") && !pressed) {
                    amountView.setText("9");
                } else {
                    amountView.setText(amountView.getText() + "9");
                }
                pressed = true;
            }
        });
        findViewById(2131297269).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!amountView.getText().toString().contains(".") && !amountView.getText().toString().equals("")) {
                    amountView.setText(amountView.getText() + ".");
                }
            }
        });
        findViewById(2131297270).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (amountView.getText().toString().equals("0") && !pressed) {
                    amountView.setText("0");
                } else {
                    amountView.setText(amountView.getText() + "0");
                }
                pressed = true;
            }
        });
        // Backspace works as in the new-entry keypad, so the record's amount can be shortened one
        // character at a time down to "0".
        findViewById(2131297273).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (amountView.getText().toString().equals("0")) {
                    amountView.setText("0");
                } else if (amountView.getText().toString().length() == 1) {
                    amountView.setText("0");
                } else {
                    amountView.setText(amountView.getText().toString().substring(0, amountView.getText().toString().length() - 1));
                }
            }
        });
        // cancel() fires the dialog's cancel listener; the back button here uses dismiss().
        findViewById(2131297277).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selectedName.equals("") && !amountView.getText().toString().equals("0")) {
                    dialog.cancel();
                } else if (selectedName.equals("")) {
                    Toast.makeText(context, "Select a category", Toast.LENGTH_SHORT).show();
                }
            }
        });
        findViewById(2131297278).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // adds the entered value to the running amount
                addAmount(KeyBroadView.this, Double.parseDouble(amountView.getText().toString()));
                // The add key parses the whole display, record amount included: a shown "12.5"
                // adds 12.5 to amount, and the display returns to "0".
                amountView.setText("0");
                pressed = false;
            }
        });
        findViewById(2131297279).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // subtracts the entered value from the running amount
                addAmount(KeyBroadView.this, -Double.parseDouble(amountView.getText().toString()));
                amountView.setText("0");
                pressed = false;
            }
        });

        // true lets the first setTag choose the record's category when the starting tab matches
        // its type.
        loadCategories(true);
    }
}
