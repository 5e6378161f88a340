/*
 * Saves a SharedPreferences.Editor by calling apply through reflection when the platform has it,
 * and by commit otherwise. The apply Method is looked up once when the class loads and reused on
 * each call.
 */
package com.vallelia.news.splashlibrary.util;

import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

public class SharedPreferencesCompat {
    
    /**
     * Null when Editor has no apply method; applyOrCommit then goes straight to commit.
     */
    public static Method applyMethod = findApplyMethod();

    private static Method findApplyMethod() {
        try {
            return SharedPreferences.Editor.class.getMethod("apply", new Class[0]);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    public static void applyOrCommit(SharedPreferences.Editor editor) {
        Method method = applyMethod;
        if (method != null) {
            try {
                // If the reflective call throws, the exception is dropped and control falls
                // through to commit, so the edits are still written.
                method.invoke(editor, new Object[0]);
                return;
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
        editor.commit();
    }

    static {
        findGetStringSetMethod();
        findPutStringSetMethod();
    }

    private static Method findGetStringSetMethod() {
        try {
            return SharedPreferences.class.getMethod("getStringSet", String.class,
                    Set.class);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private static Method findPutStringSetMethod() {
        try {
            return SharedPreferences.Editor.class.getMethod("putStringSet", String.class,
                    Set.class);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
