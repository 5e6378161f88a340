/*
 * Builds device descriptions as JSON. deviceInfo collects the app and device fields in a
 * LinkedHashMap, so the JSON keeps their insertion order. uploadInfo adds the address found by
 * getIpAddress. getSHA256StrJava hashes text on its own, apart from the rest.
 */
package com.dt.h5toolbox.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.dotools.utils.AppUtils;
import com.dotools.utils.ChannelUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Device information for the H5 box page.
 */
public class Utils {
    /** The SHA-256 of the text as lower-case hex. */
    public static String getSHA256StrJava(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            // Hashes the UTF-8 bytes, so the same text gives the same digest whatever the device's
            // default charset is.
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) {
                // %02x pads each byte and treats it as unsigned: 10 becomes "0a" and -1 becomes
                // "ff", so the result is always 64 characters long.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // A null text also ends up here, through getBytes, and yields null.
            e.printStackTrace();
            return null;
        }
    }

    /** The app and device: package, version, channel, maker, model, system, language, screen. */
    public static String uploadXGInfo(Context context) {
        return JsonUtils.toJson(deviceInfo(context));
    }

    /** The same as uploadXGInfo, with the device's IP address. */
    public static String uploadInfo(Context context) {
        Map<String, Object> info = deviceInfo(context);
        info.put("ip", getIpAddress(context));
        return JsonUtils.toJson(info);
    }

    public static Map<String, Object> deviceInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("pkg", context.getPackageName());
        info.put("version", AppUtils.getVersion(context));
        info.put("channel", ChannelUtils.getChannel(context));
        info.put("manufacturer", Build.MANUFACTURER);
        info.put("model", Build.MODEL);
        info.put("sdk", Build.VERSION.SDK_INT);
        info.put("language", Locale.getDefault().toString());
        info.put("width", metrics.widthPixels);
        info.put("height", metrics.heightPixels);
        return info;
    }

    /** The Wi-Fi address when on Wi-Fi, else the first IPv4 address of a network interface, else "". */
    public static String getIpAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // The Wi-Fi manager reports 0 when there is no Wi-Fi address, which sends the search
            // on to the network interfaces.
            int ip = wifi == null || wifi.getConnectionInfo() == null ? 0 : wifi.getConnectionInfo().getIpAddress();
            if (ip != 0) {
                // The int holds the address low byte first, so the bytes read from low to high,
                // such as 1, 2, 3, 4, are printed in that order with dots between them.
                return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
            }
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // Loopback and IPv6 addresses are skipped; the first IPv4 address in interface
                    // order is returned.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
