// Stand-in for the vendor's helper library (not served; also named com.common and com.base): the settings handed to SdkBootstrap.init.
package com.sdk.core;

import android.content.Context;

public class SdkConfig {
    public Context context;
    public String type;
    public String packageName;
    public boolean enableLogs;
    public boolean enableCache;
    public boolean enableStats;
    public String channel;
    public boolean enableCrashReport;
    public int flags;
}
