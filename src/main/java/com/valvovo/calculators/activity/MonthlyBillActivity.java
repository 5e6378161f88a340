/*
 * Shows one month of an account book as a pie chart and a list of category rows, switchable
 * between income and expense. loadBills reads the book's rows newest first, keeps those in one
 * month and sums them per category into two maps and two totals; refreshView then draws whichever
 * map showIncome selects, with each category's share of its total. onCreate loads the newest
 * record's month, the tab listeners only flip showIncome and redraw, and the database handle left
 * open by loadBills is closed in onDestroy.
 */
package com.valvovo.calculators.activity;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dotools.umlibrary.UMPostUtils;
import com.valvovo.calculators.BaseActivity;
import com.valvovo.calculators.R;
import com.valvovo.calculators.account.AccountDbHelper;
import com.valvovo.calculators.account.AccountUtils;
import com.valvovo.calculators.bean.AccountItem;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

public class MonthlyBillActivity extends BaseActivity {

    /**
     * Reopened by each loadBills call and closed at its end.
     */
    public Cursor cursor;
    public SQLiteOpenHelper dbHelper;
    public SQLiteDatabase db;

    /**
     * Keyed by category name; each value is the first row read for that category, its money
     * growing into the category's sum and its color used for the list swatch and the slice.
     */
    public Map<String, AccountItem> incomeByCategory = new HashMap<>();
    public Map<String, AccountItem> expenseByCategory = new HashMap<>();

    public TextView monthTextView;
    public LinearLayout dateLayout;
    public LinearLayout containerLayout;
    public PieChartView pieChart;
    public TextView incomeTab;
    public TextView expenseTab;
    public ImageView backButton;
    public TextView titleTextView;

    public ScrollView listScrollView;
    public RelativeLayout emptyViewLayout;

    /**
     * False at start, so the expense side is drawn first; the tab listeners change it.
     */
    public boolean showIncome = false;

    /**
     * Replaced in onCreate by the intent's bookname extra, which selects the rows and is shown as
     * the title.
     */
    public String bookname = "日常账本";

    /**
     * Set by loadBills only when it picks the month itself, from the newest row.
     */
    public String monthTitle = "";

    /**
     * Denominators for the percentages in refreshView; reset only when the book has rows.
     */
    public double totalIncome = 0d;      //记录当月总的收入
    public double totalExpense = 0d;    //记录当月总的支出

    /**
     * No fraction digits, so a share of 33.33 shows as "33".
     */
    public DecimalFormat percentFormat = new DecimalFormat("############0");
    /**
     * Turns a record time into a six-digit year-month number, so two records share a month exactly
     * when their numbers are equal.
     */
    public SimpleDateFormat monthKeyFormat = new SimpleDateFormat("yyyyMM");
    public SimpleDateFormat monthTitleFormat = new SimpleDateFormat("yyyy年MM月");
    public Calendar cal = Calendar.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monthly_bill);
        dbHelper = new AccountDbHelper(this);
        db = dbHelper.getWritableDatabase();

        bookname = getIntent().getStringExtra("bookname");

        listScrollView = findViewById(R.id.list_scrollView);
        monthTextView = findViewById(R.id.month_tv);
        dateLayout = findViewById(R.id.date_ll);
        containerLayout = findViewById(R.id.monthly_bill_container_ll);
        pieChart = findViewById(R.id.monthly_bill_pie_chart);
        incomeTab = findViewById(R.id.defrayals_tv);
        expenseTab = findViewById(R.id.earn_tv);
        backButton = findViewById(R.id.back_iv);

        emptyViewLayout = findViewById(R.id.empty_layout);
        titleTextView = findViewById(R.id.date_tv);

        backButton.setOnClickListener(new CloseClickListener(MonthlyBillActivity.this));

        // Today's date shows here only until refreshView below overwrites this view with
        // monthTitle.
        if(AccountUtils.isChineseLocale(this)) {
            SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
            monthTextView.setText(sdf.format(new Date()));
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd", Locale.ENGLISH);
            String dateStr = sdf.format(new Date())+"th.";
            monthTextView.setText(dateStr);
        }


        incomeTab.setOnClickListener(new IncomeTabClickListener(MonthlyBillActivity.this));

        expenseTab.setOnClickListener(new ExpenseTabClickListener(MonthlyBillActivity.this));

        dateLayout.setOnClickListener(new MonthChangeListener(MonthlyBillActivity.this));

        // A yearMonth of 0 lets loadBills take the month of the newest record.
        loadBills(this, bookname, 0);
        refreshView();


    }

    /**
     * Reloads this book's records and sums those in yearMonth by category into incomeByCategory and
     * expenseByCategory. Rows whose input is neither "true" nor "false" are skipped.
     */
    public void loadBills(Context context, String bookname, long yearMonth) {

        incomeByCategory.clear();
        expenseByCategory.clear();

        // The helper opened before (by onCreate or the last reload) is closed before the new one.
        dbHelper.close();
        dbHelper = new AccountDbHelper(context);
        db = dbHelper.getWritableDatabase();

        // Ordered newest first, so position 0 is the latest record; rows whose input is 'i' are
        // excluded in SQL.
        cursor = db.query("account",
                new String[]{"_time", "bookname", "money", "input", "sort", "color"},
                "bookname = ?and input!='i'", new String[]{bookname}, null, null, "_time DESC");
        // When the book has no rows, the totals, monthTitle and both maps keep whatever they held
        // before the query, and the maps are already cleared.
        if (cursor.getCount() != 0) {
            totalIncome = 0d;
            totalExpense = 0d;
            while (cursor.moveToNext()) {
                AccountItem data = new AccountItem();
                data.time = cursor.getLong(cursor.getColumnIndex("_time"));
                data.bookname = cursor.getString(cursor.getColumnIndex("bookname"));
                data.money = cursor.getDouble(cursor.getColumnIndex("money"));
                data.input = cursor.getString(cursor.getColumnIndex("input"));
                data.sort = cursor.getString(cursor.getColumnIndex("sort"));
                data.color = cursor.getString(cursor.getColumnIndex("color"));
                // With yearMonth 0, the newest row fixes both the title and the month filter; rows
                // from other months are still read but ignored. A nonzero yearMonth from the
                // caller leaves monthTitle as it was.
                if (cursor.getPosition() == 0 && yearMonth == 0) {
                    monthTitle = monthTitleFormat.format(data.time);
                    yearMonth = Long.parseLong(monthKeyFormat.format(data.time));
                }
                //筛选指定年月的账目
                if (yearMonth == Long.parseLong(monthKeyFormat.format(data.time))) {
                    if (data.input.equals("true")) {
                        // A row with no category goes to index 0 of the label or key table, chosen
                        // by locale, with the first color stored as a decimal string; the same
                        // rows may therefore group under a different name in another language.
                        if (data.sort == null) {
                            if (AccountUtils.isChineseLocale(MonthlyBillActivity.this)) {
                                data.sort = AccountUtils.incomeCategories[0];
                            } else {
                                data.sort = AccountUtils.incomeCategoryKeys[0];
                            }
                            data.color = AccountUtils.incomeColors[0] + "";
                        }
                        // Adds to the existing holder: rows of 10 and 5.5 in one category leave
                        // its money at 15.5, and the put stores the same object again.
                        if (incomeByCategory.containsKey(data.sort)) {
                            //使用迭代器遍历HashMap中key值
                            for (Map.Entry<String, AccountItem> entry : incomeByCategory.entrySet()) {
                                //获取key
                                String key = entry.getKey();
                                if (data.sort.equals(key)) {
                                    AccountItem stored = entry.getValue();
                                    stored.money += data.money;
                                    //更新结果数据
                                    incomeByCategory.put(data.sort, stored);
                                }
                            }

                        } else {
                            // This row object becomes the category's holder, so later rows change
                            // its money.
                            incomeByCategory.put(data.sort, data);
                        }
                        totalIncome += data.money;
                    } else if (data.input.equals("false")) {
                        // Same fallback as for income, using the expense tables.
                        if (data.sort == null) {
                            if (AccountUtils.isChineseLocale(MonthlyBillActivity.this)) {
                                data.sort = AccountUtils.expenseCategories[0];
                            } else {
                                data.sort = AccountUtils.expenseCategoryKeys[0];
                            }
                            data.color = AccountUtils.expenseColors[0] + "";
                        }
                        if (expenseByCategory.containsKey(data.sort)) {
                            //使用迭代器遍历HashMap中key值
                            for (Map.Entry<String, AccountItem> entry : expenseByCategory.entrySet()) {
                                //获取key
                                String key = entry.getKey();
                                if (data.sort.equals(key)) {
                                    AccountItem stored = entry.getValue();
                                    stored.money += data.money;
                                    //更新结果数据
                                    expenseByCategory.put(data.sort, stored);
                                }
                            }
                        } else {
                            expenseByCategory.put(data.sort, data);
                        }
                        totalExpense += data.money;
                    }

                }
            }
        }
        // Only the cursor is closed; db stays open for the next query or for onDestroy.
        cursor.close();
    }

    /**
     * 更新条目，切换View的显示
     */
    public final void refreshView() {
        try{
            // Clearing first keeps repeated redraws from stacking rows.
            containerLayout.removeAllViews();
            monthTextView.setText(monthTitle);
            titleTextView.setText(bookname);
            //准备数据
            List<SliceValue> values = new ArrayList<>();
            Set<?> set = null;
            // An empty map hides the list and shows the empty layout instead; the chart is still
            // rebuilt, with no slices.
            if (showIncome) { //展示收入
                if(incomeByCategory.size() == 0){
                    listScrollView.setVisibility(View.GONE);
                    emptyViewLayout.setVisibility(View.VISIBLE);
                }else{
                    emptyViewLayout.setVisibility(View.GONE);
                    listScrollView.setVisibility(View.VISIBLE);
                }
                set = incomeByCategory.entrySet();
            }else{
                if(expenseByCategory.size() == 0){
                    emptyViewLayout.setVisibility(View.VISIBLE);
                    listScrollView.setVisibility(View.GONE);
                }else{
                    emptyViewLayout.setVisibility(View.GONE);
                    listScrollView.setVisibility(View.VISIBLE);
                }
                set = expenseByCategory.entrySet();
            }

            Iterator<?> iterator = set.iterator();

            while (iterator.hasNext()) {
                AccountItem data;
                Map.Entry<String, AccountItem> entry = (Map.Entry<String, AccountItem>) iterator.next();
                data = entry.getValue();

                // One row per category, in HashMap order, so rows are not sorted by amount or
                // name.
                View view = LayoutInflater.from(MonthlyBillActivity.this).inflate(R.layout.item_bill, null);
                View v = view.findViewById(R.id.item_v_classify);  //获取颜色View
                TextView categoryView = view.findViewById(R.id.item_tv_classify);
                TextView percentView = view.findViewById(R.id.tv_percentage);
                TextView moneyView = view.findViewById(R.id.tv_money);
                String percentage = "";
                if (showIncome) {
                    categoryView.setText(data.sort);
                    // Share of the month's income, e.g. 30 of 120 gives 25.
                    double per = data.money / totalIncome * 100;
                    percentage = percentFormat.format(per);
                } else {
                    categoryView.setText(data.sort);
                    double per = data.money / totalExpense * 100;
                    percentage = percentFormat.format(per);
                }
                // The swatch's background must be a GradientDrawable; the corner radius rounds it.
                GradientDrawable drawable = (GradientDrawable) v.getBackground();
                drawable.setCornerRadius(60f);
                // Colors are stored as decimal int strings, so parseInt restores the int.
                drawable.setColor(Integer.parseInt(data.color));

                // Slices are weighted by the rounded percentage, so three equal categories give
                // slices of 33 each, 99 in all.
                values.add(new SliceValue(Integer.parseInt(percentage),
                        Integer.parseInt(data.color)));

                percentView.setText(percentage + "%");
                // Shows the double's default text, e.g. 15 becomes "15.0".
                moneyView.setText(data.money + "");

                containerLayout.addView(view);
            }

            PieChartData pieChartData = new PieChartData(values);
            pieChartData.setHasLabels(false);
            pieChartData.setHasLabelsOnlyForSelected(false);
            pieChartData.setHasLabelsOutside(false);
            pieChartData.setHasCenterCircle(true);

            pieChart.setPieChartData(pieChartData);
            pieChart.setChartRotationEnabled(false);

        }catch(Exception e){
            // Any exception ends the redraw at that point: rows added so far stay and the chart
            // keeps its previous data.
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the handle opened by the latest loadBills.
        db.close();
        incomeByCategory.clear();
        expenseByCategory.clear();
        System.gc();

    }
    @Override
    public void onPause() {
        // Analytics is told of the pause before the framework's own handling.
        UMPostUtils.INSTANCE.onActivityPause(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        UMPostUtils.INSTANCE.onActivityResume(this);
        super.onResume();
    }
}
