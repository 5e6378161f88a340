/*
 * Static getters and setters for flags and times kept in the app's private "dotools_config"
 * SharedPreferences file. Each call opens the file by name. Each setter writes one key through
 * SharedPreferencesCompat.applyOrCommit, which uses apply when it is there and commit otherwise. A
 * key that was never written reads as a fixed default: false for every flag except
 * calculatorshock, which is true, and 0 for both times.
 */
package com.pelverix.body;

import android.content.Context;
import com.vallelia.news.splashlibrary.util.SharedPreferencesCompat;

public class GlobalConfigMgr {
    /**
     * Every accessor here uses this name, so renaming it would make all stored values read back as
     * their defaults.
     */
    public static final String PREFS_FILE = "dotools_config";

    // wifi auto download
    public static boolean getWifiShock(Context context) {
        return context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).getBoolean("update_wifi_autodl",false);
    }
    /**
     * Writes update_wifi_autodl, the same key getWifiShock reads; changing either string would
     * split the pair.
     */
    public static void setWiFiShock(Context context,boolean wifiShock) {
        SharedPreferencesCompat.applyOrCommit(context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).edit().putBoolean("update_wifi_autodl",wifiShock));
    }

    public static boolean getShock(Context context) {
        // The only flag that defaults to true, so shock reads as on until setShock(false) has been
        // stored.
        return context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).getBoolean("calculatorshock",true);

    }
    public static void setShock(Context context,boolean shock) {
        SharedPreferencesCompat.applyOrCommit(context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).edit().putBoolean("calculatorshock",shock));
    }

    public static boolean getSound(Context context) {
        return context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).getBoolean("calculatorsound",false);
    }
    public static void setSound(Context context,boolean sound) {
        SharedPreferencesCompat.applyOrCommit(context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).edit().putBoolean("calculatorsound",sound));
    }


    /**
     * isvip, forevervip, diamondvip and goldvip are four separate keys and nothing here links
     * them, so setting goldvip true leaves isvip false unless setIsVip is called too.
     */
    public static boolean getIsVip(Context context){
        return context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).getBoolean("isvip", false);
    }
    public static void setIsVip(Context context,boolean isVip){
        SharedPreferencesCompat.applyOrCommit(context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).edit().putBoolean("isvip", isVip));
    }
    public static boolean getForever(Context context){
        return context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).getBoolean("forevervip", false);
    }
    public static void setForever(Context context,boolean isvip){
        SharedPreferencesCompat.applyOrCommit(context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).edit().putBoolean("forevervip", isvip));
    }
    public static boolean getDiamond(Context context){
        return context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).getBoolean("diamondvip", false);
    }
    public static void setDiamond(Context context,boolean isvip){
        SharedPreferencesCompat.applyOrCommit(context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).edit().putBoolean("diamondvip", isvip));
    }
    public static boolean getGold(Context context){
        return context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).getBoolean("goldvip", false);
    }
    public static void setGold(Context context,boolean isvip){
        SharedPreferencesCompat.applyOrCommit(context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).edit().putBoolean("goldvip", isvip));
    }


    /**
     * A stored 0 and a missing key read the same, since 0 is the default.
     */
    public static long getLongMillis(Context context){
        return context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).getLong("LongMillisda", 0);
    }
    public static void setLongMillis(Context context,long millis){
        SharedPreferencesCompat.applyOrCommit(context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).edit().putLong("LongMillisda", millis));
    }

    /**
     * Kept under its own key, LongMillisvip, apart from LongMillisda; also 0 when unset.
     */
    public static long getVIPLongMillis(Context context){
        return context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).getLong("LongMillisvip", 0);
    }
    public static void setVIPLongMillis(Context context,long millis){
        SharedPreferencesCompat.applyOrCommit(context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).edit().putLong("LongMillisvip", millis));
    }
}
