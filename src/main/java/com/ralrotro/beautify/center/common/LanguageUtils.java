/*
 * Caches one Locale: the device default when the class loads, replaced by the app configuration's
 * locale when init runs. All three getters derive from that cached value, so they change only when
 * init is called again.
 */
package com.ralrotro.beautify.center.common;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The app's language, read at start: the store page and the download links depend on it.
 */
public class LanguageUtils {
    static Locale locale = Locale.getDefault();

    public static void init(Context context) {
        locale = context.getResources().getConfiguration().locale;
    }

    /** The language alone, e.g. "zh" or "en": the key of the download links. */
    public static String getLanguage() {
        return locale.getLanguage();
    }

    /** The language and country, e.g. "zh_CN" or "en_US", for the store page. */
    public static String getLanguageCode() {
        // With no country, the underscore is dropped as well, leaving just the language.
        return TextUtils.isEmpty(locale.getCountry()) ? locale.getLanguage() : locale.getLanguage() + "_" + locale.getCountry();
    }

    /**
     * In Chinese, files are downloaded by the app (the system DownloadManager); elsewhere the
     * links lead to the app store.
     */
    public static boolean needsSystemDownload() {
        // Any Chinese locale qualifies, whatever its country, because only the language part is
        // compared.
        return "zh".equals(getLanguage());
    }
}
