/*
 * Runs the calculator and the account book on one screen. Key taps reach onKey through
 * buttonClickListener. onKey feeds CalculatorInputController, updates CalculatorView and, after a
 * successful =, adds the result to the history that is saved as JSON in global_config. The account
 * side reads the account table: refreshList collects book names, loadAccounts turns the current
 * book's rows into dated sections with totals, and updateTitle switches books and refreshes the
 * adapter. handler carries messages from history rows back into the display.
 */
package com.valvovo.calculators;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelverix.body.About;
import com.pelverix.body.GlobalConfigMgr;
import com.valvovo.calculators.account.AccountDbHelper;
import com.valvovo.calculators.account.AccountUtils;
import com.valvovo.calculators.activity.MonthlyBillActivity;
import com.valvovo.calculators.adapter.AccountAdapter;
import com.valvovo.calculators.bean.AccountItem;
import com.valvovo.calculators.common.ReviewItemBean;
import com.valvovo.calculators.utils.EditorUtils;
import com.valvovo.calculators.utils.NumberSpeechUtils;
import com.valvovo.calculators.utils.SoundPlayer;
import com.valvovo.calculators.view.CalculatorView;
import com.valvovo.calculators.view.KeyBroadViewTwo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: the calculator keys and display, the history of results, and the account book
 * of the current book (named in titleText).
 */
public class CalculatorActivity extends BaseActivity {
    public View.OnClickListener buttonClickListener;
    public CalculatorInputController controller;
    public CalculatorView calculatorView;
    /**
     * False until the first onResume reads the sound setting.
     */
    public boolean speechEnabled = false;
    public SoundPlayer speaker;
    // Back presses within two seconds; ResetCounterTask sets it back to 0.
    public int clickCount = 0;
    public Handler handler;

    /**
     * Newest first. loadHistory refills it from preferences before each add, so it mirrors the
     * saved list.
     */
    public ArrayList<ReviewItemBean> historyRecords = new ArrayList<ReviewItemBean>();
    public LinearLayout historyLayout;
    public View mainPanel;
    public HistoryToggleListener historyToggle;

    // Account book
    public SQLiteDatabase database;
    public TextView titleText;
    public TextView totalText;
    public ObjectAnimator animator;
    /**
     * Day header rows and entry rows in display order. loadAccounts replaces the list rather than
     * clearing it, so the adapter's items reference must be reassigned afterwards.
     */
    public List<AccountItem> accountItems = new ArrayList<AccountItem>();
    public AccountAdapter accountAdapter;
    public LinearLayout container;
    /**
     * Book names for the picker, with the default book first.
     */
    public List<String> categoryList = new ArrayList<String>();
    /**
     * Reset to false every time the book list is rebuilt, so delete icons start hidden.
     */
    public boolean editMode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Receives the localized error text; onKey compares each result with controller.errorText
        // to decide whether to save it.
        controller = new CalculatorInputController(getString(R.string.calculator_error));
        speaker = new SoundPlayer(this);
        // ColorButton reads this while the layout is inflated.
        buttonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onKey(((TextView) v).getText().toString());
            }
        };
        setContentView(R.layout.activity_calculator);
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A tapped history row: its result goes back into the display.
                if (msg.what == 2) {
                    // Clears first so the result replaces the expression rather than joining it;
                    // the toggle then flips the history panel, which is open while a row can be
                    // tapped.
                    ReviewItemBean item = (ReviewItemBean) msg.obj;
                    controller.clear();
                    controller.append(item.resultStr);
                    calculatorView.setWriteViewText(controller.expression);
                    historyToggle.onClick(historyLayout);
                }
            }
        };
        calculatorView = findViewById(R.id.calculator_display);
        calculatorView.setLogic(controller);
        historyLayout = findViewById(R.id.history_layout);
        mainPanel = findViewById(R.id.main_panel);
        historyToggle = new HistoryToggleListener(this);
        findViewById(R.id.history_toggle).setOnClickListener(historyToggle);

        database = new AccountDbHelper(this).getWritableDatabase();
        titleText = findViewById(R.id.book_title);
        totalText = findViewById(R.id.account_total);
        container = findViewById(R.id.book_container);
        // Fades the title from alpha 0.3 to 1; it is built here but not started in this method.
        animator = ObjectAnimator.ofFloat(titleText, "alpha", 0.3f, 1f);
        // The default book is the starting book; titleText holds the current book name that every
        // query uses.
        titleText.setText(getString(R.string.default_bookname));
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (container.getVisibility() == View.VISIBLE) {
                    container.setVisibility(View.GONE);
                } else {
                    // The rows are rebuilt each time the list opens, so books added since then
                    // appear.
                    showBooks();
                    container.setVisibility(View.VISIBLE);
                }
            }
        });
        findViewById(R.id.add_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddAccount();
            }
        });
        findViewById(R.id.monthly_bill).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MonthlyBillActivity gets the current book name as the bookname extra.
                startActivity(new Intent(CalculatorActivity.this, MonthlyBillActivity.class)
                        .putExtra("bookname", titleText.getText().toString()));
            }
        });
        findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                About.getInstance(CalculatorActivity.this).jumpAboutActivity();
            }
        });
        RecyclerView list = findViewById(R.id.account_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // refreshList runs before the adapter exists and fills accountItems, which the adapter is
        // then given.
        refreshList();
        accountAdapter = new AccountAdapter(this, accountItems, new CalculatorCallback(this));
        list.setAdapter(accountAdapter);
    }

    /**
     * Re-reads the book names into categoryList, the default book first, and reloads the current
     * book's entries.
     */
    public void refreshList() {
        categoryList.clear();
        categoryList.add(getString(R.string.default_bookname));
        // With distinct set to true, SQLite returns each bookname once; contains still guards the
        // default name, which can also appear in the table.
        Cursor cursor = database.query(true, "account", new String[]{"bookname"}, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            if (!categoryList.contains(cursor.getString(0))) {
                categoryList.add(cursor.getString(0));
            }
        }
        cursor.close();
        // Reloads the entries but leaves accountAdapter alone; a caller that shows the result must
        // also hand accountItems to the adapter, as updateTitle does.
        loadAccounts(this, titleText.getText().toString());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The About screen's sound switch turns on the key clips and the spoken results.
        speechEnabled = GlobalConfigMgr.getSound(this);
    }

    @Override
    public void onBackPressed() {
        // The first press shows a toast and schedules a reset in two seconds; a second press
        // before then finishes, e.g. presses at 0 s and 1.5 s exit, while presses at 0 s and 2.5 s
        // only toast twice.
        clickCount++;
        if (clickCount > 1) {
            finish();
        } else {
            Toast.makeText(this, R.string.press_again_exit, Toast.LENGTH_SHORT).show();
            handler.postDelayed(new ResetCounterTask(this), 2000);
        }
    }

    /**
     * One calculator key: C clears, DEL deletes, = evaluates, any other key is appended.
     */
    public void onKey(String key) {
        // Vibration and sound come before the key is handled, so even an ignored = gives feedback.
        if (GlobalConfigMgr.getShock(this)) {
            NumberSpeechUtils.vibrate(this, 30);
        }
        if (speechEnabled) {
            speaker.playWord(keyWord(key));
        }
        if (key.equals("C")) {
            controller.clear();
            // C also blanks the result line; the write line is updated at the end, as for the
            // other keys.
            calculatorView.setShowViewText("");
        } else if (key.equals("DEL")) {
            controller.delete();
        } else if (key.equals("=")) {
            String expression = controller.expression;
            // Empty input, or a set evaluated flag, stops here without evaluating or saving
            // anything.
            if (expression.length() == 0 || controller.evaluated) {
                return;
            }
            String result = controller.evaluate();
            // The result is shown with animation even when it is the error text.
            calculatorView.animateInput(result);
            if (!result.equals(controller.errorText)) {
                // Reloads before adding so that the list in memory and the saved JSON agree, e.g.
                // saved [8] plus the result 5 stores [5, 8].
                loadHistory();
                historyRecords.add(0, new ReviewItemBean(result, expression));
                EditorUtils.apply(getSharedPreferences("global_config", MODE_PRIVATE).edit()
                        .putString("history", new Gson().toJson(historyRecords)));
                if (speechEnabled) {
                    // Speech runs on a new thread each time.
                    new Thread(new NumberSpeaker(this, result)).start();
                }
            }
            // Returns early: animateInput already updated the display, so the write-line update
            // below is skipped.
            return;
        } else {
            // Every other label, digits and operators alike, is appended exactly as the key shows
            // it.
            controller.append(key);
        }
        calculatorView.setWriteViewText(controller.expression);
    }

    /**
     * The clip name of a key: its digit or sign, or "" (the default clip) for the others.
     */
    public static String keyWord(String key) {
        // The minus, times and divide entries are the signs − × ÷ shown on the keys, not ASCII - *
        // /, so an ASCII label would not match them.
        String[] keys = {"+", "−", "×", "÷", "=", "(", ")", "."};
        String[] words = {"plus", "minus", "multiply", "divide", "equal", "leftbracket", "rightbracket", "point"};
        // Parallel arrays: index i of keys maps to index i of words, e.g. × at index 2 gives
        // multiply.
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].equals(key)) {
                return words[i];
            }
        }
        List<String> digit = new ArrayList<String>();
        // Only the first word that addDigitWord adds is used; when it adds none, the default clip
        // name is returned.
        NumberSpeechUtils.addDigitWord(key, digit);
        return digit.isEmpty() ? "" : digit.get(0);
    }

    /**
     * Reads the saved history, newest first, into historyRecords.
     */
    public void loadHistory() {
        historyRecords.clear();
        String saved = getSharedPreferences("global_config", MODE_PRIVATE).getString("history", "");
        // Without saved history the list stays empty; otherwise Gson rebuilds ReviewItemBean
        // objects from the JSON that onKey stores.
        if (!saved.equals("")) {
            // The TypeToken keeps the element type, which a raw List.class would lose to erasure.
            List<ReviewItemBean> items = new Gson().fromJson(saved, new TypeToken<List<ReviewItemBean>>() {
            }.getType());
            historyRecords.addAll(items);
        }
    }

    public void showHistory() {
        ListView listView = new ListView(this);
        // handler is passed so that rows can send the what == 2 message handled in onCreate.
        listView.setAdapter(new ReviewHistoryAdapter(this, handler, historyRecords));
        historyLayout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds accountItems from the book's rows, newest first, with a header row before each day,
     * and shows their totals.
     */
    public void loadAccounts(Context context, String bookName) {
        // A new list, not a cleared one, so a list the adapter already holds is left as it was.
        accountItems = new ArrayList<AccountItem>();
        // Day keys use the device's default time zone, so entries near midnight are grouped by
        // local date.
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
        String lastDay = "";
        Cursor cursor = database.query("account", new String[]{"_time", "money", "input", "sort", "color", "city"},
                "bookname = ?", new String[]{bookName}, null, null, "_time DESC");
        while (cursor.moveToNext()) {
            AccountItem item = new AccountItem();
            item.time = cursor.getLong(0);
            item.bookname = bookName;
            item.money = cursor.getDouble(1);
            item.input = cursor.getString(2);
            item.sort = cursor.getString(3);
            item.color = cursor.getString(4);
            // The city column is shown as the remark.
            item.remark = cursor.getString(5);
            // Concatenation gives Double.toString's form, e.g. 12.0, or 1.0E7 for large sums,
            // before stripTrailingPointZero runs.
            item.primaryText = AccountUtils.stripTrailingPointZero("" + item.money);
            item.secondaryText = item.sort;
            String day = dayFormat.format(item.time);
            // e.g. rows from days A, A, B give header A, entry, entry, header B, entry.
            if (!day.equals(lastDay)) {
                AccountItem header = new AccountItem();
                header.sectionTitle = day;
                accountItems.add(header);
                lastDay = day;
            }
            accountItems.add(item);
        }
        cursor.close();
        refreshTotal();
    }

    /**
     * Shows the current book's income and expense totals.
     */
    public void refreshTotal() {
        double income = 0, expense = 0;
        for (AccountItem item : accountItems) {
            // input holds the text true for income and false for expense; any other value, header
            // rows included, counts toward neither.
            if ("true".equals(item.input)) {
                income += item.money;
            } else if ("false".equals(item.input)) {
                expense += item.money;
            }
        }
        // Sums of doubles can carry binary error, e.g. 0.1 + 0.2 gives 0.30000000000000004, hence
        // the rounding step before the text.
        totalText.setText(getString(R.string.account_total,
                AccountUtils.stripTrailingPointZero("" + AccountUtils.roundToTwoDecimals(income)),
                AccountUtils.stripTrailingPointZero("" + AccountUtils.roundToTwoDecimals(expense))));
    }

    /**
     * Makes bookName the current book and lists its entries.
     */
    public void updateTitle(Context context, String bookName) {
        titleText.setText(bookName);
        loadAccounts(context, bookName);
        // The adapter's list is reassigned because loadAccounts made a new one; notify alone would
        // keep showing the old rows.
        accountAdapter.items = accountItems;
        accountAdapter.notifyDataSetChanged();
    }

    /**
     * Fills the book list: one row per book (tap switches, long press arms its delete icon), then a
     * row that adds a book by name.
     */
    public void showBooks() {
        container.removeAllViews();
        editMode = false;
        // name is final for the listeners below; tapping a name closes the picker and loads that
        // book.
        for (final String name : categoryList) {
            LinearLayout row = new LinearLayout(this);
            row.setGravity(Gravity.CENTER_VERTICAL);
            final TextView nameView = new TextView(this);
            nameView.setText(name);
            nameView.setTextSize(18);
            nameView.setTextColor(0xffffffff);
            nameView.setPadding(24, 16, 24, 16);
            ImageView deleteView = new ImageView(this);
            deleteView.setImageResource(android.R.drawable.ic_menu_delete);
            deleteView.setVisibility(View.GONE);
            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    container.setVisibility(View.GONE);
                    updateTitle(CalculatorActivity.this, name);
                }
            });
            nameView.setOnLongClickListener(new AccountLongClickListener(this, nameView, deleteView, this));
            // Weight 1 with zero width lets the name fill the row and leaves the delete icon at
            // the end.
            row.addView(nameView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            row.addView(deleteView);
            container.addView(row);
        }
        LinearLayout row = new LinearLayout(this);
        final CalculatorEditText nameEdit = new CalculatorEditText(this, null);
        nameEdit.setHint(R.string.new_bookname);
        Button addButton = new Button(this);
        addButton.setText("+");
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEdit.getText().toString().trim();
                // Blank and duplicate names are ignored, and trimming makes "  a " and "a" count
                // as the same name.
                if (!name.equals("") && !categoryList.contains(name)) {
                    // The new book lives only in categoryList until it gets an entry, because
                    // refreshList reads names from the table.
                    categoryList.add(name);
                    container.setVisibility(View.GONE);
                    // Switching to the new book shows a list with no entries.
                    updateTitle(CalculatorActivity.this, name);
                }
            }
        });
        row.addView(nameEdit, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        row.addView(addButton);
        container.addView(row);
    }

    /**
     * Opens the entry keypad for the current book; closing it reloads the list.
     */
    public void showAddAccount() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        // Shown before setContentView, since an AlertDialog installs its own layout when first
        // shown and would replace content set earlier.
        dialog.show();
        // The keypad gets the dialog and the current book name, so new entries go to the book
        // shown now.
        KeyBroadViewTwo keyBroad = new KeyBroadViewTwo(this, dialog, titleText.getText().toString());
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // Full width at the bottom of the screen.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setContentView(keyBroad);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismissal, whether or not an entry was saved, reloads the current book so
                // that new entries and totals appear.
                updateTitle(CalculatorActivity.this, titleText.getText().toString());
            }
        });
    }
}
