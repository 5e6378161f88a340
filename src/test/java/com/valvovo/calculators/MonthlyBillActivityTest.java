/*
 * Seeds the account table with known entries before each test, opens the monthly bill through the
 * calculator's monthly_bill button, and checks the per-category rows, the pie chart, the tabs, the
 * year-month picker and the empty state. The rows written in fill() are what every expected string
 * is worked out from: diet 30 and traffic 10 spent now, salary 100 earned now, and diet 5 spent
 * one month back. rows() turns the list into sorted text, so the order in which the activity lays
 * out rows does not matter.
 */
package com.valvovo.calculators;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.valvovo.calculators.account.AccountDbHelper;
import com.valvovo.calculators.account.AccountUtils;
import com.valvovo.calculators.activity.MonthlyBillActivity;
import com.valvovo.calculators.wheelview.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MonthlyBillActivityTest {
    /**
     * Moved back one month in fill(), then reused by the picker test to know which year and month
     * to choose.
     */
    Calendar lastMonth = Calendar.getInstance();
    String book;

    /**
     * Writes a row straight into the account table; income is stored as the text "true" or
     * "false", and the color comes from expenseColors indexed by the amount's last integer digit,
     * so 30, 10 and 100 use index 0 and 5 uses index 5.
     */
    static void insert(SQLiteDatabase db, long time, String book, double money, boolean income, String sort) {
        ContentValues values = new ContentValues();
        values.put("_time", time);
        values.put("bookname", book);
        values.put("money", money);
        values.put("input", "" + income);
        values.put("sort", sort);
        values.put("color", "" + AccountUtils.expenseColors[(int) money % 10]);
        db.insert("account", null, values);
    }

    @Before
    public void fill() {
        // The tests compare this book name against the calculator's title.
        book = RuntimeEnvironment.getApplication().getString(R.string.default_bookname);
        SQLiteDatabase db = new AccountDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        long now = System.currentTimeMillis();
        // Three entries timed a millisecond apart in the current month: two expenses and one
        // income.
        insert(db, now, book, 30, false, "diet");
        insert(db, now - 1, book, 10, false, "traffic");
        insert(db, now - 2, book, 100, true, "salary");
        // Calendar.add also moves the year, so for January the entry lands in December of the year
        // before.
        lastMonth.add(Calendar.MONTH, -1);
        insert(db, lastMonth.getTimeInMillis(), book, 5, false, "diet");
    }

    static MonthlyBillActivity open(String book) {
        CalculatorActivity calculator = CalculatorActivityTest.start();
        // The book is switched only when the title differs; "trip" has no rows at all.
        if (!book.equals(calculator.titleText.getText().toString())) {
            calculator.updateTitle(calculator, book);
        }
        calculator.findViewById(R.id.monthly_bill).performClick();
        // The intent the button started is taken from the calculator's shadow and used to build
        // the bill activity, so whatever book and month the calculator sets travel with it.
        Intent intent = shadowOf(calculator).getNextStartedActivity();
        return Robolectric.buildActivity(MonthlyBillActivity.class, intent).setup().get();
    }

    /** Rows as "name percentage money". */
    static List<String> rows(MonthlyBillActivity activity) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < activity.containerLayout.getChildCount(); i++) {
            View row = activity.containerLayout.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.item_tv_classify)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_percentage)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_money)).getText());
        }
        // Sorting by text makes the result independent of the order the rows are laid out in.
        java.util.Collections.sort(rows);
        return rows;
    }

    @Test
    public void opensOnThisMonthsExpensesWithChart() {
        MonthlyBillActivity activity = open(book);
        assertEquals(book, activity.titleTextView.getText().toString());
        assertEquals(new SimpleDateFormat("yyyy年MM月").format(System.currentTimeMillis()), activity.monthTextView.getText().toString());
        // On the expense tab, 30 of 40 is 75% and 10 is 25%; the salary is income, and last
        // month's 5 falls outside the month shown.
        assertEquals("[diet 75% 30.0, traffic 25% 10.0]", rows(activity).toString());
        assertEquals(2, activity.pieChart.getPieChartData().getValues().size());
        assertTrue(activity.pieChart.getPieChartData().hasCenterCircle());
    }

    @Test
    public void incomeTabShowsIncomeAndBackCloses() {
        MonthlyBillActivity activity = open(book);
        activity.incomeTab.performClick();
        // Salary is the only income, so it takes 100%.
        assertEquals("[salary 100% 100.0]", rows(activity).toString());
        assertEquals(1, activity.pieChart.getPieChartData().getValues().size());
        activity.expenseTab.performClick();
        assertEquals(2, rows(activity).size());
        activity.backButton.performClick();
        assertTrue(activity.isFinishing());
    }

    static void wheels(View view, List<WheelView> found) {
        // Collects only visible WheelViews and never looks inside one; hidden wheels would throw
        // off the count and the indexes below.
        if (view instanceof WheelView && view.getVisibility() == View.VISIBLE) {
            found.add((WheelView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                wheels(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    @Test
    public void pickingLastMonthShowsIt() {
        MonthlyBillActivity activity = open(book);
        activity.dateLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View content = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<WheelView> found = new ArrayList<WheelView>();
        wheels(content, found);
        // Two wheels, year first and month second.
        assertEquals(2, found.size());
        // The year wheel is scrolled by (year − 2000) items, so its first item is taken as 2000;
        // the month wheel is scrolled by Calendar.MONTH, which counts from 0, so January is item
        // 0.
        found.get(0).scrollTo(0, (lastMonth.get(Calendar.YEAR) - 2000) * found.get(0).itemHeight);
        shadowOf(Looper.getMainLooper()).idle();
        found.get(1).scrollTo(0, lastMonth.get(Calendar.MONTH) * found.get(1).itemHeight);
        shadowOf(Looper.getMainLooper()).idle();
        List<View> confirm = new ArrayList<View>();
        // The confirm button is found by its "√" text; the raw cast is needed because
        // findViewsWithText takes an ArrayList<View>.
        content.findViewsWithText((ArrayList<View>) (List) confirm, "√", View.FIND_VIEWS_WITH_TEXT);
        ((Button) confirm.get(0)).performClick();
        assertEquals(new SimpleDateFormat("yyyy年MM月").format(lastMonth.getTime()), activity.monthTextView.getText().toString());
        // Last month holds only diet 5, so it takes 100%.
        assertEquals("[diet 100% 5.0]", rows(activity).toString());
        assertEquals(View.VISIBLE, activity.listScrollView.getVisibility());
        // Reopened, the wheels stand on the picked month and √ keeps it.
        activity.dateLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        content = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        found.clear();
        wheels(content, found);
        // On reopening, the month wheel's selectedIndex matches the month picked before.
        assertEquals(lastMonth.get(Calendar.MONTH), found.get(1).selectedIndex);
        confirm.clear();
        content.findViewsWithText((ArrayList<View>) (List) confirm, "√", View.FIND_VIEWS_WITH_TEXT);
        ((Button) confirm.get(0)).performClick();
        assertEquals("[diet 100% 5.0]", rows(activity).toString());
    }

    @Test
    public void bookWithNothingShowsEmptyLayout() {
        MonthlyBillActivity activity = open("trip");
        assertEquals(View.VISIBLE, activity.emptyViewLayout.getVisibility());
        assertEquals(View.GONE, activity.listScrollView.getVisibility());
        // The empty state also leaves no rows behind in the container.
        assertEquals(0, activity.containerLayout.getChildCount());
    }
}
