// Stand-in for the vendor's helper library (not served; also named com.common and com.base): the preferences (com.sdk.prefs.PrefsUtils).
package com.common.prefs;

public class PrefUtils extends com.sdk.prefs.PrefsUtils {
}
