/*
 * For any broadcast it gets, and without reading the intent, stores the "Has80ShortcutPernission"
 * flag as true in the private "global_config" preferences through EditorUtils.apply, then logs an
 * error-level line.
 */
package com.valvovo.calculators;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.valvovo.calculators.utils.EditorUtils;

public class ShortcutReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("global_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("Has80ShortcutPernission", true);
        EditorUtils.apply(editor);
        Log.e("ca","8.0creat");
    }
}
