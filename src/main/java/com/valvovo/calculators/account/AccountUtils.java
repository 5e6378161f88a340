/*
 * Static helpers for the account book screens: category tables, their colors, a locale check,
 * number-to-text formatting and small view chores. The label and key arrays are parallel, so one
 * index picks the same category in either language, and MonthlyBillActivity uses index 0 of each
 * as the fallback category and color.
 */
package com.valvovo.calculators.account;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.valvovo.calculators.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashSet;

public class AccountUtils {

    /**
     * Chinese labels matching incomeCategoryKeys index for index; both arrays hold seven entries.
     */
    public static String[] incomeCategories = {"工资", "生活费", "红包", "兼职", "投资", "奖金", "一般"};
    /**
     * Eleven Chinese labels matching expenseCategoryKeys index for index.
     */
    public static String[] expenseCategories = {"一般", "衣服鞋帽", "护肤彩妆", "交通", "旅行", "日用品", "电影", "餐饮", "教育", "运动", "医疗"};
    public static String[] incomeCategoryKeys = {"salary", "pocket", "lucky money", "part-time", "invest", "prize", "else"};
    public static String[] expenseCategoryKeys = {"else", "clothes", "Beauty", "traffic", "travel", "daily use", "movie", "diet", "education", "sports", "health"};
    /**
     * Color ints, sixteen here and twenty in expenseColors; both exceed their category counts, so
     * any valid category index is also a valid color index.
     */
    public static int[] incomeColors = {-12929793, -7733257, -17920, -8716332, -40095, -29377, -5187358, -9903361, -12451927, -34481, -43380, -12397573, -13530625, -106522, -1192602,
            -5609738};

    public static int[] expenseColors = {-7739139, -115066, -39008, -16742658, -105913, -14166273, -11096066, -12451889, -12451862, -44722, -27308, -5187358, -13596418, -106522, -1126809,
            -5544200, -9918465, -1142529, -411100, -3101448};

    /**
     * Returns a two-element array, income names joined first and expense names second, taken from
     * the key arrays when iskey is true and from the labels otherwise. Each loop appends every
     * name followed by a comma, e.g. the income keys give "salary,pocket,...,else,".
     */
    public static String[] joinCategoryNames(boolean iskey) {
        String incomeCategoryNames = "";
        String expenseCategoryNames = "";
        if (iskey) {
            for (int i = 0; i < incomeCategoryKeys.length; i++) {
                if (i == incomeCategoryKeys.length) {
                    incomeCategoryNames += incomeCategoryKeys[i];
                } else {
                    incomeCategoryNames += incomeCategoryKeys[i] + ",";
                }
            }
            for (int i = 0; i < expenseCategoryKeys.length; i++) {
                if (i == expenseCategoryKeys.length) {
                    expenseCategoryNames += expenseCategoryKeys[i];
                } else {
                    expenseCategoryNames += expenseCategoryKeys[i] + ",";
                }
            }
        } else {
            for (int i = 0; i < incomeCategories.length; i++) {
                if (i == incomeCategories.length) {
                    incomeCategoryNames += incomeCategories[i];
                } else {
                    incomeCategoryNames += incomeCategories[i] + ",";
                }
            }
            for (int i = 0; i < expenseCategories.length; i++) {
                if (i == expenseCategories.length) {
                    expenseCategoryNames += expenseCategories[i];
                } else {
                    expenseCategoryNames += expenseCategories[i] + ",";
                }
            }
        }

        String[] cates = new String[2];
        cates[0] = incomeCategoryNames;
        cates[1] = expenseCategoryNames;
        return cates;
    }

    public static boolean isChineseLocale(Context context) {
        String code = "";
        Configuration config = context.getResources().getConfiguration();
        code = config.locale.getLanguage();
        // Checks only the language code, so "zh" gives true for any Chinese region and "en" gives
        // false.
        if (code.endsWith("zh")) {
            return true;
        } else {
            return false;
        }
    }

    public static String stripTrailingPointZero(String num) {
        // Only an exact ".0" ending is removed: "12.0" becomes "12", while "12.50" and "12" come
        // back unchanged.
        if (num.endsWith(".0")) {
            String[] s = num.split("\\.");
            num = s[0];
        }
        return num;
    }

    public static String toPlainString(String value) {
        // BigDecimal parsing throws NumberFormatException on non-numeric text; valid numbers lose
        // exponent notation, e.g. "1E+3" becomes "1000".
        BigDecimal bd = new BigDecimal(value);
        return bd.toPlainString();
    }

    public static String stripLeadingZeros(String strings) {
        // Removes just the first character when it is "0", so "007" becomes "07" and "0" becomes
        // an empty string; any other input, the empty string included, is returned as it is.
        if (strings.startsWith("0")) {
            char[] c = strings.toCharArray();
            String returnString = "";
            for (int i = 1; i < c.length; i++) {
                returnString += c[i];
            }
            return returnString;
        } else {
            return strings;
        }
    }

    public static String toScientificText(double d) {
        DecimalFormat df = new DecimalFormat("0.##");
        int x = 0;
        // Divides by ten until the integer part truncates to zero, leaving a mantissa below 1:
        // 1234.5 takes four steps to 0.12345 and the result is "0.12 x10^4". Values already below
        // 1 in magnitude keep x at 0.
        while ((int) d != 0) {
            d /= 10.0;
            x++;
        }
        // A comma used as decimal separator by the locale is turned into a point.
        return df.format(d).replace(",", ".") + " x10^" + x;
    }

    public static void hideKeyboard(Context context, EditText editText) {
        // The EditText must be attached to a window, since its window token tells the input method
        // which keyboard to close.
        InputMethodManager imm = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /*
     * 		删除负号
     */
    public static String removeMinusSign(String result) {
        if (result.startsWith("-")) {
            // The leading check only gates the call; replace then drops every minus sign, so
            // "-3-2" becomes "32".
            result = result.replace("-", "");
        }
        return result;
    }

    public static double roundToTwoDecimals(double result) {
        // Rounds through text: 3.14159 formats as "3.14", the comma swap keeps the text parseable
        // in locales with a decimal comma, and it is read back as 3.14.
        DecimalFormat df = new DecimalFormat("0.00");
        return new Double(df.format(result).replace(",", "."));
    }

    public static void hideCheckMarks(HashSet<View> incomeViews, HashSet<View> expenseViews) {
        // Income views are searched with the ids ending in 1 and expense views with those ending
        // in 2, so each set must hold views from the matching layout or findViewById yields null.
        // The checkbox is hidden only together with a visible checkmark.
        for (java.util.Iterator<View> it = incomeViews.iterator(); it.hasNext(); ) {
            View view = it.next();
            ImageView iv1 = view.findViewById(R.id.view_category_checkmark1);
            ImageView iv2 = view.findViewById(R.id.view_category_checkbox1);
            if (iv1.getVisibility() == View.VISIBLE) {
                iv1.setVisibility(View.GONE);
                iv2.setVisibility(View.GONE);
            }
        }

        for (java.util.Iterator<View> it = expenseViews.iterator(); it.hasNext(); ) {
            View view = it.next();
            ImageView iv1 = view.findViewById(R.id.view_category_checkmark2);
            ImageView iv2 = view.findViewById(R.id.view_category_checkbox2);
            if (iv1.getVisibility() == View.VISIBLE) {
                iv1.setVisibility(View.GONE);
                iv2.setVisibility(View.GONE);
            }
        }

    }

    // 获取当前app的version code
    public static int getVersionCode(Context context) {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            // Looks up this app's own package, with flags 0, to read its versionCode.
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info.versionCode;
    }
}
