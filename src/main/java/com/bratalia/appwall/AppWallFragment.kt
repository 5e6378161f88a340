/*
 * Shows the app wall: it requests a page address from a recommendation service and then displays
 * that page in an X5 web view. onViewCreated styles the toolbar from the shared AppWallConfig,
 * binds the views and starts loadAppWall. That call sends a GET request with the package name, app
 * version and device maker. A status 1 reply leads to showWebPage, and any other result shows a
 * toast and the refresh button, which runs the same request again. Store and chat links clicked in
 * the page are handed to other apps and reported as events, and the back button walks the web
 * history before closing the activity.
 */
package com.bratalia.appwall

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.dotools.umlibrary.UMPostUtils
import com.dotools.utils.AppUtils
import com.dotools.webview.x5.X5WebView
import com.google.gson.Gson
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.GetRequest
import com.bratalia.appwall.bean.AppWallBean
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

import java.io.UnsupportedEncodingException
import java.util.HashMap
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

class AppWallFragment : Fragment() {

    /**
     * These are set in onViewCreated; the lifecycle overrides and callbacks below read them only
     * after that.
     */
    lateinit var x5WebView: X5WebView
    lateinit var progressBar: ProgressBar
    lateinit var back: ImageView
    lateinit var setting: ImageView
    lateinit var toolbarLayout: RelativeLayout
    lateinit var title: TextView
    lateinit var refresh: TextView

    /**
     * 应用墙接口地址
     */
    private val url = "https://recommend-api.example/api/Recommendation/getinfo?"

    private val gson = Gson()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_app_wall, container, false)
    }

    private fun onBackClick() {
        goBack();
    }

    /**
     * Starts an activity in the host package by explicit class name. If that class is not present,
     * startActivity throws, and the exception is caught and only printed.
     */
    private fun onSettingClick(packageName: String) {
        try {
            val intent: Intent = Intent()
            intent.setClassName(packageName, "com.pelverix.body.AboutActivity")
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace();
        }
    }

    private fun onRefreshClick(cname: String, version: String, packageName: String) {
        loadAppWall(cname, version, packageName)
    }

    override fun onDestroy() {
        // The web view is torn down before the fragment finishes its own destroy step.
        x5WebView.destroy();
        super.onDestroy()
    }

    override fun onPause() {
        x5WebView.onPause();
        super.onPause()
    }

    override fun onResume() {
        x5WebView.onResume();
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The package name and version are read once here, and the refresh listener's closure
        // reuses them on every retry.
        val packageName = requireActivity().packageName
        val version = AppUtils.getVersion(requireActivity()).toString()
        x5WebView = view.findViewById(R.id.app_wall_x5)
        progressBar = view.findViewById(R.id.webview_progressbar)
        back = view.findViewById(R.id.app_wall_back)
        setting = view.findViewById(R.id.app_wall_setting)
        toolbarLayout = view.findViewById(R.id.app_wall_toolbar)
        // parseColor throws IllegalArgumentException on a malformed string, which would fail view
        // setup.
        toolbarLayout.setBackgroundColor(Color.parseColor(AppWallConfig.getInstance().toolbarColor))
        refresh = view.findViewById(R.id.app_wall_refresh)
        refresh.setOnClickListener {
            onRefreshClick(Build.MANUFACTURER, version, packageName)
        }

        title = view.findViewById(R.id.app_wall_title)
        title.setTextColor(Color.parseColor(AppWallConfig.getInstance().titleColor))
        title.text = AppWallConfig.getInstance().title
        if (AppWallConfig.getInstance().showBack) {
            back.visibility = View.VISIBLE
            back.setImageResource(AppWallConfig.getInstance().backIcon)
            back.setOnClickListener {
                onBackClick()
            }
        } else {
            // INVISIBLE rather than GONE keeps the hidden icon's space, so the title does not
            // shift.
            back.visibility = View.INVISIBLE
        }

        if (AppWallConfig.getInstance().showSetting) {
            setting.visibility = View.VISIBLE
            setting.setImageResource(AppWallConfig.getInstance().settingIcon)
            setting.setOnClickListener {
                onSettingClick(packageName);
            }
        } else {
            setting.visibility = View.INVISIBLE
        }

        // The first load starts only when this check returns true; otherwise the user sees a toast
        // and no request is sent.
        if (android.support.graphics.drawable.d.d(requireActivity())) {
            val cname = Build.MANUFACTURER
            loadAppWall(cname, version, packageName);
        } else {
            Toast.makeText(requireActivity(), "网络连接错误", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 加载应用墙。
     *
     * @param cname         : 手机厂商
     * @param version：应用程序版本
     * @param packageName：包名
     */
    fun loadAppWall(cname: String, version: String, packageName: String) {
        try {
            val httpBuilder: OkHttpClient.Builder = OkHttpClient.Builder()
            httpBuilder.readTimeout(20, TimeUnit.SECONDS)
            httpBuilder.connectTimeout(20, TimeUnit.SECONDS)
            httpBuilder.writeTimeout(20, TimeUnit.SECONDS)

            // Values are joined as they stand, so package com.x, version 12 and maker ACME give
            // "bname=com.x&edition=12&cname=ACME".
            val params: String = "bname=$packageName&edition=$version&cname=$cname"
            Log.e("AppWall", "cname:" + cname + " version:" + version + " packageName:" + packageName)

            // Each call builds a fresh client with 20-second read, connect and write timeouts and
            // turns caching off, so every load or refresh goes to the server.
            GetRequest<String>(url + params)
                    .cacheMode(CacheMode.NO_CACHE).cacheTime(0).client(httpBuilder.build())
                    .execute(object : StringCallback() {
                        override fun onError(response: Response<String>?) {
                            super.onError(response)
                            // An answer after the user left the screen is dropped
                            if (!isAdded) return
                            refresh.visibility = View.VISIBLE
                            Toast.makeText(requireActivity(), "服务繁忙 请稍后再试", Toast.LENGTH_SHORT).show();
                        }

                        override fun onSuccess(response: Response<String>?) {
                            if (!isAdded) return
                            try {
                                // A reply with no body is treated like a failure and shows the
                                // refresh button.
                                var data = response?.body()
                                if(data != null) {
                                    // Gson throws on malformed JSON and returns null for empty
                                    // input. Either case, or a missing data field later in
                                    // showWebPage, ends in the catch below.
                                    val appWallBean = gson.fromJson<AppWallBean>(data, AppWallBean::class.java)
                                    // Only status 1 counts as success. For any other status, the
                                    // toast shows the server's own msg text.
                                    if (appWallBean.status == 1) {
                                        refresh.visibility = View.GONE
                                        showWebPage(this@AppWallFragment, appWallBean)
                                    } else {
                                        refresh.visibility = View.VISIBLE
                                        Toast.makeText(requireActivity(), appWallBean.msg, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    refresh.visibility = View.VISIBLE
                                    Toast.makeText(requireActivity(), "服务繁忙 请稍后再试", Toast.LENGTH_SHORT).show();
                                }
                            } catch (e: Exception) {
                                // Every failure path leaves refresh visible, so the user can retry
                                // through onRefreshClick.
                                refresh.visibility = View.VISIBLE
                                Toast.makeText(
                                        requireActivity(),
                                        "服务繁忙 请稍后再试",
                                        Toast.LENGTH_SHORT
                                ).show();
                                e.printStackTrace();
                            }
                        }

                    });
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
    }

    /**
     * 显示web页面。
     *
     * @param viewWrapper：
     * 类的对象
     * @param appWallBean   ：数据
     */

    private fun showWebPage(viewWrapper: AppWallFragment, appWallBean: AppWallBean) {
        // New clients are attached on each successful load before the returned url is opened.
        viewWrapper.x5WebView.setWebViewClient(AppWallWebViewClient());
        viewWrapper.x5WebView.setWebChromeClient(AppWallChromeClient());
        viewWrapper.x5WebView.loadUrl(appWallBean.data.url)
    }

    /**
     * The back button first steps back through pages visited inside the web view, and closes the
     * whole activity only when there is no history left.
     */
    fun goBack(){
        if (x5WebView.canGoBack()) {
            x5WebView.goBack()
        } else {
            requireActivity().finish()
        }
    }

    inner class AppWallWebViewClient : WebViewClient() {

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            view.canGoBack()
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?):
                Boolean {
            // Links with the market: or weixin: scheme go to an external app through an
            // ACTION_VIEW intent instead of loading in the page. Returning true stops the web view
            // from loading them, and each such click is logged as an in_app_wall_click event
            // carrying the url.
            if (null != url
                    && (url.startsWith("market:")
                            || url.startsWith("weixin:"))
            ) {
                val intent = Intent(Intent.ACTION_VIEW)
                // NEW_TASK starts the target app in its own task.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.data = Uri.parse(url)
                startActivity(intent)
                val hashMapWebUrl = HashMap<String, String>()
                hashMapWebUrl.put("url", url)
                UMPostUtils.onEventMap(
                        requireActivity().applicationContext,
                        "in_app_wall_click", hashMapWebUrl
                )
                return true
            }
            // All other links fall through to the default handling and load inside the web view.
            return super.shouldOverrideUrlLoading(view, url)
        }
    }

    inner class AppWallChromeClient : WebChromeClient() {
        override fun onProgressChanged(webView: WebView, progress: Int) {
            super.onProgressChanged(webView, progress)
            // The bar shows while a page loads and hides on completion; for example, progress 40
            // shows the bar at 40, and 100 hides it.
            if (progress == 100) {
                progressBar.visibility = View.GONE
            } else {
                progressBar.visibility = View.VISIBLE
                progressBar.progress = progress
            }
        }
    }
}
