/*
 * Decides, per install channel, whether a flag kept in shared preferences marks the SDK as closed.
 * checkMktDelay reads the raw JSON resource through readMarketStr and parses it in
 * getMarketDelayBean, which picks the entry whose name equals the UMENG_CHANNEL manifest metadata
 * value. The first run stores a deadline in epoch seconds, and later runs compare the clock
 * against it. isSDKCloseByMtk and isDelayOpenByMtk both return the stored flag.
 */
package com.cytalin.ggs;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;

import com.cytalin.ggs.bean.MarketDelayVO;
import com.cytalin.ggs.bean.SwitchVO;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MtkMgr {

    /**
     * One shared Gson instance, reused for every parse of the market JSON.
     */
    public static Gson mGson = new Gson();

    public static void checkMktDelay(final Context aContext) {
        MarketDelayVO.MarketVO marketVO = getMarketDelayBean(aContext);
        if (marketVO != null) {
            long mktDeadline = SharePreMgr.getMktDelaySDK(aContext);
            SwitchVO aSwitchVO = getNotifcationSwitchVO();
            // A stored deadline of 0 means none has been recorded yet, so the deadline is set
            // once; for example, a delay time of 24 hours adds 24*60*60 = 86400 seconds to the
            // current time.
            if (mktDeadline == 0) {
                SharePreMgr.setMktDelaySDK(aContext,
                        System.currentTimeMillis() / 1000 + marketVO.getDelayTime() * 60 * 60);
                // The close flag is forced on only when no switch file could be read; otherwise
                // the stored flag is left unchanged.
                if (aSwitchVO == null) SharePreMgr.setSDKCloseByMtk(aContext, true);
            } else {
                if (System.currentTimeMillis() / 1000 < mktDeadline) {
                    if (aSwitchVO == null) SharePreMgr.setSDKCloseByMtk(aContext, true);
                } else {
                    // Once the clock reaches the deadline, the flag is cleared whether or not a
                    // switch file exists.
                    SharePreMgr.setSDKCloseByMtk(aContext, false);
                }
            }
        } else {
            // When no market entry matches this channel, the SDK is never marked closed.
            SharePreMgr.setSDKCloseByMtk(aContext, false);
        }
    }


    public static MarketDelayVO.MarketVO getMarketDelayBean(final Context aContext) {
        String mktStr = readMarketStr(aContext);
        // A missing or unreadable resource yields an empty string, so parsing is skipped and null
        // is returned.
        if (!TextUtils.isEmpty(mktStr)) {
            MarketDelayVO marketDelayVO = mGson.fromJson(mktStr, MarketDelayVO.class);
            for (MarketDelayVO.MarketVO marketVO : marketDelayVO.getData()) {
                // The first entry whose name matches wins; the channel is read again for each
                // entry.
                if (marketVO.getName().equals(MtkMgr.getUmengChannel(aContext))) {
                    return marketVO;
                }
            }
        }
        return null;
    }

    public static SwitchVO getNotifcationSwitchVO() {
        SwitchVO aVO = null;
        try {
            // Any failure, such as an absent or mismatched file, leaves null, which checkMktDelay
            // treats as having no switch.
            aVO = (SwitchVO) SerializableUtils.readSerializableFile(Constants.IBOXDIR,
                    Constants.serial_switch, SwitchVO.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return aVO;
    }

    public static String getUmengChannel(Context context) {
        String channel = "";
        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object object = applicationInfo.metaData.get("UMENG_CHANNEL");
            // A numeric metadata value is stored as an Integer and is turned into its decimal
            // text; any other type, or absent metadata, leaves the empty string.
            if (object instanceof Integer) {
                channel = applicationInfo.metaData.getInt("UMENG_CHANNEL") + "";
            } else if (object instanceof String) {
                channel = applicationInfo.metaData.getString("UMENG_CHANNEL");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channel;
    }

    public static boolean is360(Context aContext) {
        try {
            if ("360".equals(getUmengChannel(aContext))) return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isDelayOpenByMtk(Context aContext) {
        return SharePreMgr.getSDKCloseByMtk(aContext);
    }

    public static boolean isGooglePlay(Context aContext) {
        try {
            if ("googleplay".equals(getUmengChannel(aContext))) return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isSDKCloseByMtk(Context aContext) {
        return SharePreMgr.getSDKCloseByMtk(aContext);
    }

    /**
     * 读取资源里的raw文件
     */
    public static synchronized String readMarketStr(final Context aContext) {
        final Resources resources = aContext.getResources();
        final StringBuffer sb = new StringBuffer();
        sb.append("");
        InputStream inputStream = null;
        BufferedReader reader = null;
        try {
            // 得到资源中的Raw数据流
            inputStream = resources.openRawResource(R.raw.ido_market);
            // 按UTF-8读取文本
            reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
            String line = null;
            // A newline is added after every line, so the text ends with a trailing newline, which
            // JSON parsing ignores.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) inputStream.close();
                if (reader != null) reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    public interface OnMarketListener {
        void marketDelay();
    }

}
