/*
 * Fetches carousel entries for the running app from a config endpoint and passes them to a
 * listener. The constructor completes the request URL from the package name and a timestamp.
 * setOnResponseListener stores the single callback, and getData then sends an uncached GET. The
 * "data" field of a non-empty body is parsed as a JSON array of GFCarouselBean. An empty body, a
 * network error or a parse exception all end in onFaileExecutedListener. Set the listener before
 * calling getData, because results that arrive while no listener is set are dropped without
 * notice.
 */
package com.ralrotro.two.box;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 轮播数据加载类
 */
public class GFHttpUtils {

    public Context mContext;
    public OnResponseListener mListener;
    public Boolean isCarousel;
    public static boolean isAccountShow;
    public static boolean isLiCaiShow;
    public static final String TEST_CODE = "test";
    public static final String CALCULATOR_ACCOUNT_CODE = "calculate01";
    public static final String COMPASS_ACCOUNT_CODE = "compass00";
    public static final String CALCULATOR_LICAI_CODE = "calculate00";
    public static final String EASYSOFT_CODE = "easysoft00";
    public static final String NOTE_GIFT_CODE = "note00";
    public static final String FLASHLIGHT_ICON_CODE = "Light00";
    public static final String READILY_CALCULATORS = "readily_calculators01";
    public static final String LOCKFOLDER = "lockfolder";
    public static final String SPECIALLOCKFOLDER = "speciallockfolder";
    public static final String TYPE_BUTTON = "button";
    public static final String TYPE_ICON = "icon";
    public static final String CLOCK_CODE = "clock_code";
    public static final String WEATHER_CODE = "weather00";

    //用于浏览器
    public static final String OPEN_TYPE_BROWSER = "browser";
    //用于web页面
    public static final String OPEN_TYPE_WEBVIEW = "webview";

    /**
     * Base URL only; each instance appends its own package name and timestamp in the constructor.
     */
    public String LIST_PATH = "https://config.example:13006/server/dacon/list?packageName=";

    public GFHttpUtils(Context context) {
        mContext = context;
        ApplicationInfo applicationInfo = mContext.getApplicationInfo();
        String packageName = applicationInfo.packageName;
        if (!TextUtils.isEmpty(packageName)) {
            Date currentTime = new Date();
            // The pattern gives a 14-digit local timestamp that changes every second. When the
            // package name is empty, this step is skipped and the base URL is used unchanged.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            String dateString = formatter.format(currentTime);
            LIST_PATH = LIST_PATH + packageName + "&" + dateString;
        }
    }

    public void setOnResponseListener(OnResponseListener listener) {
        mListener = listener;
    }

    public void getData() {
        // NO_CACHE sends every call to the network. The callbacks run after the request completes,
        // so getData returns before any listener method is called.
        new GetRequest<String>(LIST_PATH).cacheMode(CacheMode.NO_CACHE).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String backString = response.body();
                if (TextUtils.isEmpty(backString)) {
                    callBackOnFailedListener();
                    return;
                }
                if (mListener != null) {
                    try {
                        // parseCasrousJson can return null when "data" is missing or empty. That
                        // null is passed to OnSucessExecuteListener rather than reported as a
                        // failure.
                        mListener.OnSucessExecuteListener(parseCasrousJson(backString));
                    } catch (Exception e) {
                        callBackOnFailedListener();
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onError(Response<String> response) {
                callBackOnFailedListener();
            }
        });
    }

    private void callBackOnFailedListener() {
        if (mListener != null) {
            mListener.onFaileExecutedListener();
        }
    }

    /**
     * getString returns the array text whether "data" holds a JSON array or a quoted string. So
     * both {"data":[...]} and {"data":"[...]"} parse, and {} yields null.
     */
    private List<GFCarouselBean> parseCasrousJson(String backString)
            throws Exception {
        if (TextUtils.isEmpty(backString)) {
            return null;
        }

        String jsonString;
        JSONObject object = new JSONObject(backString);

        if (!object.has("data"))
            return null;

        jsonString = object.getString("data");

        if (TextUtils.isEmpty(jsonString))
            return null;

        return JsonUtils.fromJsonArray(jsonString, GFCarouselBean.class);
    }

    public interface OnResponseListener {
        void OnSucessExecuteListener(List<GFCarouselBean> carouselBeanList);

        void onFaileExecutedListener();
    }
}
