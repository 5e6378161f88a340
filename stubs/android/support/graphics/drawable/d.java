// Stand-in for a vendor utility class that the vendor's build placed under this obfuscated name
// (not served): locale, dp to px, channel and network checks.
package android.support.graphics.drawable;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dotools.utils.ChannelUtils;

import java.util.Locale;

public class d {
    /** The default locale as language-country, e.g. "zh-CN". */
    public static String a() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    /** dp to px. */
    public static int a(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The app's channel. */
    public static String c(Context context) {
        return ChannelUtils.getChannel(context);
    }

    /** Whether a network is connected. */
    public static boolean d(Activity activity) {
        return e(activity);
    }

    /** Whether a network is connected. */
    public static boolean e(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Whether the connected network is Wi-Fi. */
    public static boolean f(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
