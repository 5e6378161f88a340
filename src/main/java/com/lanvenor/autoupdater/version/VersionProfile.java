/*
 * Parses the server's version JSON once and keeps the parsed object. After that, each accessor
 * reads its key on demand with an opt default. An absent optional key gives 0, false or an empty
 * string, and an absent markets list gives an empty array. Only versionCode and downloadUrl are
 * required to build a profile at all.
 */
package com.lanvenor.autoupdater.version;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// The version profile the update server publishes; toString() gives the JSON back
public class VersionProfile {
    private final JSONObject json;

    public VersionProfile(String profile) throws JSONException {
        json = new JSONObject(profile);
        // These two reads only validate, and their values are thrown away. A missing key, or one
        // that cannot be read as the right type, throws JSONException out of the constructor, so
        // no profile exists without them.
        json.getInt("versionCode");
        json.getString("downloadUrl");
    }

    public int versionCode() {
        return json.optInt("versionCode");
    }

    public String versionName() {
        return json.optString("versionName");
    }

    public String releaseNotes() {
        return json.optString("releaseNotes");
    }

    public long packageSize() {
        return json.optLong("packageSize");
    }

    public String downloadUrl() {
        return json.optString("downloadUrl");
    }

    // package names of the markets to update in, in order of preference
    public String[] marketArray() {
        JSONArray markets = json.optJSONArray("markets");
        // A missing markets key, or one that is not an array, gives a zero-length array, so the
        // loop never touches the null reference.
        String[] array = new String[markets == null ? 0 : markets.length()];
        for (int i = 0; i < array.length; i++) {
            array[i] = markets.optString(i);
        }
        return array;
    }

    // show a notification instead of the dialog
    public boolean notification() {
        return json.optBoolean("notification");
    }

    // the update goes through a market, so the package is not pre-downloaded
    public boolean marketRelay() {
        return json.optBoolean("marketRelay");
    }

    public boolean breakpointSupport() {
        return json.optBoolean("breakpointSupport");
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
