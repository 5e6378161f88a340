/*
 * Exercises the account book screen through its views: entries added and edited in the keypad
 * dialog, the keypad's running plus and minus, and the date picker. It also covers several books
 * and custom categories stored in the global_config preferences. Helpers click as a user would and
 * idle the main looper after each click, so dialogs and list refreshes finish before the next
 * step. Lists are read from accountItems, where index 0 is a section title and entries follow
 * newest first, and from view holders built straight from the adapter.
 */
package com.valvovo.calculators;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valvovo.calculators.adapter.AccountAdapter;
import com.valvovo.calculators.bean.AccountItem;
import com.valvovo.calculators.view.KeyBroadViewTwo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountBookTest {
    /**
     * Runs the queued main-looper tasks, such as dialog shows and list refreshes posted by a
     * click.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the add dialog of the current book and returns its keypad. */
    static KeyBroadViewTwo openAdd(CalculatorActivity activity) {
        activity.findViewById(R.id.add_account).performClick();
        idle();
        // The keypad is the third parent above the close button, so this depends on how the dialog
        // layout is nested.
        return (KeyBroadViewTwo) ShadowDialog.getLatestDialog().findViewById(R.id.edit_close).getParent().getParent().getParent();
    }

    static void tap(View root, int... ids) {
        for (int id : ids) {
            root.findViewById(id).performClick();
            idle();
        }
    }

    static void tapChip(KeyBroadViewTwo keypad, int position) {
        RecyclerView tags = (RecyclerView) keypad.findViewById(R.id.edit_taglist);
        // Positions follow the adapter, and a holder exists only for chips the tag list has
        // already laid out.
        tags.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** Adds an entry through the dialog: amount keys, income or expense, chip, OK. */
    static void add(CalculatorActivity activity, boolean income, int chip, int... keys) {
        // Order of steps: type, then chip, then amount keys, then OK, which closes the dialog once
        // an amount is typed.
        KeyBroadViewTwo keypad = openAdd(activity);
        if (income) {
            tap(keypad, R.id.edit_income);
        }
        tapChip(keypad, chip);
        tap(keypad, keys);
        tap(keypad, R.id.keyboard_ok);
    }

    static RecyclerView.ViewHolder row(CalculatorActivity activity, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.account_list);
        // Builds and binds a new holder from the adapter instead of reading laid-out children, so
        // it must be fetched again after any change to show new values.
        RecyclerView.ViewHolder holder = activity.accountAdapter.createViewHolder(list, activity.accountAdapter.getItemViewType(position));
        activity.accountAdapter.bindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void addedEntriesListUnderTodayWithTotals() {
        CalculatorActivity activity = CalculatorActivityTest.start();
        // Expense 12.5 with chip 7, then income 300 with chip 0; the later income sits in row 1,
        // above the expense.
        add(activity, false, 7, R.id.keyboard_1, R.id.keyboard_2, R.id.keyboard_dot, R.id.keyboard_5);
        add(activity, true, 0, R.id.keyboard_3, R.id.keyboard_0, R.id.keyboard_0);
        // OK with a typed amount closes the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(3, activity.accountItems.size());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), activity.accountItems.get(0).sectionTitle);
        AccountAdapter.AccountViewHolder income = (AccountAdapter.AccountViewHolder) row(activity, 1);
        assertEquals("300", income.leftPrimary.getText().toString());
        assertEquals("salary", income.leftSecondary.getText().toString());
        AccountAdapter.AccountViewHolder expense = (AccountAdapter.AccountViewHolder) row(activity, 2);
        assertEquals("12.5", expense.rightPrimary.getText().toString());
        assertEquals("diet", expense.rightSecondary.getText().toString());
        // An expense fills the right-hand texts and leaves the left primary text empty.
        assertEquals("", expense.leftPrimary.getText().toString());
        // The total line sums income and expense separately.
        assertEquals("收入 300 支出 12.5", activity.totalText.getText().toString());
    }

    @Test
    public void keypadSumsRunningPlusAndMinus() {
        CalculatorActivity activity = CalculatorActivityTest.start();
        // 10 + 5 - 3 gives 12 and 9 - 4 + 1 - 2 gives 4; the later entry is item 1.
        add(activity, false, 0, R.id.keyboard_1, R.id.keyboard_0, R.id.keyboard_add, R.id.keyboard_5, R.id.keyboard_sub, R.id.keyboard_3);
        add(activity, false, 0, R.id.keyboard_9, R.id.keyboard_sub, R.id.keyboard_4, R.id.keyboard_add, R.id.keyboard_1,
                R.id.keyboard_sub, R.id.keyboard_2);
        assertEquals(4.0, activity.accountItems.get(1).money, 0);
        assertEquals(12.0, activity.accountItems.get(2).money, 0);
        // Nothing typed: no row, a toast, the dialog stays.
        KeyBroadViewTwo keypad = openAdd(activity);
        // Back with nothing typed leaves the amount empty when OK is pressed.
        tap(keypad, R.id.keyboard_back, R.id.keyboard_ok);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedDateFilesTheEntryUnderThatDay() {
        CalculatorActivity activity = CalculatorActivityTest.start();
        KeyBroadViewTwo keypad = openAdd(activity);
        tap(keypad, R.id.edit_date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 2 is the third month, both in the label and
        // in the section title.
        picker.updateDate(2024, 2, 5);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Mar 05th.", ((TextView) keypad.findViewById(R.id.edit_date)).getText().toString());
        // Saving files the entry under a new section for the picked day instead of today.
        tap(keypad, R.id.keyboard_4, R.id.keyboard_0, R.id.keyboard_ok);
        assertEquals("2024-03-05", activity.accountItems.get(0).sectionTitle);
        assertEquals(40.0, activity.accountItems.get(1).money, 0);
    }

    @Test
    public void editAndDeleteThroughTheRowIcons() {
        CalculatorActivity activity = CalculatorActivityTest.start();
        // Expenses 9.9 and 45.8 plus income 300; the expenses total 55.7.
        add(activity, false, 1, R.id.keyboard_9, R.id.keyboard_dot, R.id.keyboard_9);
        add(activity, false, 7, R.id.keyboard_4, R.id.keyboard_5, R.id.keyboard_dot, R.id.keyboard_8);
        add(activity, true, 0, R.id.keyboard_3, R.id.keyboard_0, R.id.keyboard_0);
        assertEquals("收入 300 支出 55.7", activity.totalText.getText().toString());
        AccountAdapter.AccountViewHolder expense = (AccountAdapter.AccountViewHolder) row(activity, 2);
        // The expand icon reveals the row's edit and delete buttons.
        expense.expandIcon.performClick();
        assertEquals(View.VISIBLE, expense.editButton.getVisibility());
        expense.editButton.performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The edit dialog opens showing the entry's amount, and typed keys replace it rather than
        // append: 5 then 2 saves 52.
        assertEquals("45.8", ((TextView) dialog.findViewById(R.id.edit_amount)).getText().toString());
        tap(dialog.findViewById(R.id.edit_amount).getRootView(), R.id.keyboard_5, R.id.keyboard_2, R.id.keyboard_ok);
        assertEquals(activity.getString(R.string.edit_ok), ShadowToast.getTextOfLatestToast());
        expense = (AccountAdapter.AccountViewHolder) row(activity, 2);
        assertEquals("52", expense.rightPrimary.getText().toString());
        assertEquals("diet", expense.rightSecondary.getText().toString());
        // Expenses become 9.9 + 52 = 61.9, and the category stays as it was.
        assertEquals("收入 300 支出 61.9", activity.totalText.getText().toString());

        expense.expandIcon.performClick();
        // Deleting leaves the section, the income and the 9.9 expense, so the expense total falls
        // back to 9.9.
        expense.deleteButton.performClick();
        idle();
        assertEquals(3, activity.accountItems.size());
        assertEquals("true", activity.accountItems.get(1).input);
        assertEquals("收入 300 支出 9.9", activity.totalText.getText().toString());
    }

    /** Opens the edit keypad of the first row and taps the keys. */
    static void edit(CalculatorActivity activity, int... keys) {
        // Row 1 is the newest entry under the first section.
        AccountAdapter.AccountViewHolder holder = (AccountAdapter.AccountViewHolder) row(activity, 1);
        holder.expandIcon.performClick();
        holder.editButton.performClick();
        idle();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.edit_amount).getRootView(), keys);
    }

    @Test
    public void editKeypadSwitchesTypeKeepsCentsAndTakesAPointAfterPlus() {
        CalculatorActivity activity = CalculatorActivityTest.start();
        // No chip tapped: the first category shown, in the device's language.
        tap(openAdd(activity), R.id.keyboard_4, R.id.keyboard_5, R.id.keyboard_dot, R.id.keyboard_8, R.id.keyboard_ok);
        assertEquals("else", activity.accountItems.get(1).sort);
        // Switched to income and saved: the first income category, the amount as it was.
        edit(activity, R.id.edit_income, R.id.keyboard_ok);
        assertEquals("true", activity.accountItems.get(1).input);
        assertEquals("salary", activity.accountItems.get(1).sort);
        assertEquals(45.8, activity.accountItems.get(1).money, 0);
        // The number after plus takes its own point: 1.5 + .5.
        edit(activity, R.id.keyboard_1, R.id.keyboard_dot, R.id.keyboard_5, R.id.keyboard_add, R.id.keyboard_dot,
                R.id.keyboard_5, R.id.keyboard_ok);
        // The new keys replace the stored 45.8 rather than adding to it.
        assertEquals(2.0, activity.accountItems.get(1).money, 0);
    }

    static TextView bookRow(CalculatorActivity activity, String name) {
        for (int i = 0; i < activity.container.getChildCount(); i++) {
            // Each book row is a ViewGroup with the name TextView first and its delete view
            // second; the method returns null when no row has that name.
            View child = ((ViewGroup) activity.container.getChildAt(i)).getChildAt(0);
            if (child instanceof TextView && ((TextView) child).getText().toString().equals(name)) {
                return (TextView) child;
            }
        }
        return null;
    }

    @Test
    public void booksSwitchListAndDelete() {
        CalculatorActivity activity = CalculatorActivityTest.start();
        String defaultBook = activity.getString(R.string.default_bookname);
        add(activity, false, 0, R.id.keyboard_5);
        // Tapping the title shows the book list; its last child is the add row, an EditText
        // followed by a button.
        activity.titleText.performClick();
        ViewGroup addRow = (ViewGroup) activity.container.getChildAt(activity.container.getChildCount() - 1);
        ((EditText) addRow.getChildAt(0)).setText("trip");
        addRow.getChildAt(1).performClick();
        // A new book becomes current with an empty list, without even a section row.
        assertEquals("trip", activity.titleText.getText().toString());
        assertEquals(0, activity.accountItems.size());
        add(activity, true, 0, R.id.keyboard_8);
        assertEquals(2, activity.accountItems.size());
        // Its income of 8 is item 1 under a fresh section.
        assertEquals(8.0, activity.accountItems.get(1).money, 0);
        activity.titleText.performClick();
        addRow = (ViewGroup) activity.container.getChildAt(activity.container.getChildCount() - 1);
        ((EditText) addRow.getChildAt(0)).setText("home");
        addRow.getChildAt(1).performClick();
        add(activity, false, 0, R.id.keyboard_2);

        activity.titleText.performClick();
        TextView defaultRow = bookRow(activity, defaultBook);
        // The default book refuses deletion with a toast and keeps its delete view hidden.
        defaultRow.performLongClick();
        assertEquals(defaultBook + " is couldn't delet", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, ((ViewGroup) defaultRow.getParent()).getChildAt(1).getVisibility());

        TextView tripRow = bookRow(activity, "trip");
        tripRow.performLongClick();
        View delete = ((ViewGroup) tripRow.getParent()).getChildAt(1);
        assertEquals(View.VISIBLE, delete.getVisibility());
        // Deleting trip while home is current still returns to the default book with its entry of
        // 5 and hides the book list, which keeps default and home.
        delete.performClick();
        assertEquals(defaultBook, activity.titleText.getText().toString());
        assertEquals(View.GONE, activity.container.getVisibility());
        assertEquals(5.0, activity.accountItems.get(1).money, 0);
        assertEquals("[" + defaultBook + ", home]", activity.categoryList.toString());
    }

    /** Adds a category through the last chip; an empty name is refused. */
    static void addCategory(KeyBroadViewTwo keypad, String name) {
        // The last expense chip opens the add dialog, and a saved category takes that position, so
        // the new name sits at the old last index.
        int size = keypad.expenseTags.size();
        tapChip(keypad, size - 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Saving with the name empty must leave the chip count unchanged.
        tap(dialog.findViewById(R.id.tagname).getRootView(), R.id.save_add);
        assertEquals(size, keypad.expenseTags.size());
        ((EditText) dialog.findViewById(R.id.tagname)).setText(name);
        tap(dialog.findViewById(R.id.tagname).getRootView(), R.id.save_add);
        assertEquals(name, keypad.expenseTags.get(size - 1).name);
    }

    @Test
    public void categoriesAddRefuseEmptyKeepAndDelete() {
        CalculatorActivity activity = CalculatorActivityTest.start();
        KeyBroadViewTwo keypad = openAdd(activity);
        addCategory(keypad, "gift");
        // The successful save leaves the empty-name toast as the latest one.
        assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());
        // The same name again is refused.
        int size = keypad.expenseTags.size();
        tapChip(keypad, size - 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.tagname)).setText("gift");
        tap(dialog.findViewById(R.id.tagname).getRootView(), R.id.save_add);
        // A duplicate name is refused, and the count stays as it was.
        assertEquals(size, keypad.expenseTags.size());
        tap(keypad, R.id.edit_close);

        // Read back in English, deleted through the chip's "x" after a long press.
        keypad = openAdd(activity);
        // Reopening rebuilds the chips, so the name was stored; it sits at 11, just before the add
        // chip.
        assertEquals("gift", keypad.expenseTags.get(11).name);
        RecyclerView tags = (RecyclerView) keypad.findViewById(R.id.edit_taglist);
        // Deletion must update both the chip list, back to 12, and the stored enout_tagsorts
        // string.
        tags.findViewHolderForAdapterPosition(11).itemView.performLongClick();
        idle();
        tags.findViewHolderForAdapterPosition(11).itemView.findViewById(R.id.tv_delete).performClick();
        assertEquals(12, keypad.expenseTags.size());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("global_config", 0)
                .getString("enout_tagsorts", "").contains("gift"));
    }

    @Test
    @Config(qualifiers = "zh")
    public void chineseCategoriesAreKeptUnderTheirOwnKey() {
        CalculatorActivity activity = CalculatorActivityTest.start();
        KeyBroadViewTwo keypad = openAdd(activity);
        // Under zh the defaults come from the Chinese list, whose item 7 is checked here.
        assertEquals("餐饮", keypad.expenseTags.get(7).name);
        addCategory(keypad, "礼物");
        tap(keypad, R.id.edit_close);
        keypad = openAdd(activity);
        assertEquals("礼物", keypad.expenseTags.get(11).name);
        // Chinese names are stored under out_tagsorts, each followed by a comma, so the added name
        // ends the string.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("global_config", 0)
                .getString("out_tagsorts", "").endsWith("礼物,"));
    }
}
