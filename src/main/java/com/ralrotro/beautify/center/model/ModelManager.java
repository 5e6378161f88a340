/*
 * Keeps the store's tab list. updateSource stores a new JSON source in the btc_model preferences
 * only if it parses, getSource falls back to the bundled asset when nothing is stored, and
 * getTitles and getDefaultUrl parse the current source again on each call. Nothing is cached
 * between calls, so a stored update is seen at once.
 */
package com.ralrotro.beautify.center.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ralrotro.beautify.center.bean.BTCTitleBeanResp;

import java.io.InputStream;
import java.util.List;
import java.util.Scanner;

/**
 * The store's tabs: a JSON source {"tabTimestamp": ..., "tabs": [{"titleKey", "loadUrl"}]}, the
 * last one the page sent (setTabJson) or else the asset btc_tabs.json.
 */
public class ModelManager {
    static final String KEY_SOURCE = "btc_tab_source";

    /**
     * Gson fills these fields by name from the JSON keys tabTimestamp and tabs.
     */
    static class Source {
        String tabTimestamp;
        List<BTCTitleBeanResp> tabs;
    }

    private final Context mContext;
    private final SharedPreferences sp;

    public ModelManager(Context context) {
        mContext = context;
        sp = context.getSharedPreferences("btc_model", Context.MODE_PRIVATE);
    }

    public void updateSource(String json) {
        // Json that does not parse is dropped, so the stored source stays the last one that
        // parsed.
        if (parse(json) != null) {
            sp.edit().putString(KEY_SOURCE, json).apply();
        }
    }

    /** The tabs of json, or of the current source when json is null; null if it does not parse. */
    public List<BTCTitleBeanResp> getTitles(String json) {
        Source source = parse(json == null ? getSource() : json);
        return source == null ? null : source.tabs;
    }

    /** The timestamp of the current tabs, which the store page is opened with. */
    public String getDefaultUrl() {
        Source source = parse(getSource());
        return source == null ? "" : source.tabTimestamp;
    }

    String getSource() {
        String json = sp.getString(KEY_SOURCE, null);
        if (json != null) {
            return json;
        }
        // Reached only when nothing is stored; the \A delimiter makes the Scanner return the whole
        // stream as one token.
        try {
            InputStream in = mContext.getAssets().open("btc_tabs.json");
            json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    static Source parse(String json) {
        // Any Gson failure becomes null, which callers treat as no source.
        try {
            return new Gson().fromJson(json, Source.class);
        } catch (Exception e) {
            return null;
        }
    }
}
