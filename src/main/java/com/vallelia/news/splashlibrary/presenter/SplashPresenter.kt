/*
 * Picks which splash ad to show from a BeanResponse, which comes either from the network through
 * SplashResultCallback or from the JSON cached in the JSON_CACHE table, and reports the choice to
 * the SplashLoadListener view. dispatchAd rotates through the response entries using an index
 * persisted in the dotools_config preferences. It then either asks the view to load an SDK ad with
 * onAdSize or hands it self-served ad data through onAdEvent or onAdReport followed by onAdInfo.
 * sdkIndex counts SDK fallbacks, and nextSdk bumps it and replays the same response. view must be
 * set before any method runs, and detach cancels pending requests and closes the cache database.
 */
package com.vallelia.news.splashlibrary.presenter

import android.content.Context
import com.dotools.umlibrary.UMPostUtils
import com.dotools.utils.PackageUtils
import com.google.gson.Gson
import com.vallelia.news.splashlibrary.bean.BeanResponse
import com.vallelia.news.splashlibrary.contract.SplashContractBase
import com.vallelia.news.splashlibrary.contract.SplashLoadListener
import com.vallelia.news.splashlibrary.contract.SplashModelBase
import com.vallelia.news.splashlibrary.model.SplashCacheModel
import com.vallelia.news.splashlibrary.util.JsonCacheHelper
import com.vallelia.news.splashlibrary.util.SharedPreferencesCompat
import com.lzy.okgo.OkGo

internal class SplashPresenter : SplashContractBase() {
    var view: SplashLoadListener? = null
    var model: SplashModelBase? = null //持有引用
    /**
     * Holds the last fresh or cached response. loadFromCache reads the database only while this is
     * null, so later nextSdk calls reuse the same object.
     */
    var response: BeanResponse? = null
    /**
     * Reset to 0 in detach. It is compared against the entry count or the sequence list size to
     * decide when to fall back to a self-served ad.
     */
    var sdkIndex = 0//当前显示到第几个SDK

    companion object {
        // Stores the current version code on first run; otherwise true unless the stored version is older
        @JvmStatic
        fun shouldRefresh(presenter: SplashPresenter): Boolean {
            // Example: a stored value of 5 with an installed version of 6 gives false, while 6
            // with 6 gives true. The value is written only when absent, so it keeps the first-run
            // version code.
            val sharedPreferences = presenter.view!!.context.getSharedPreferences("dotools_config", Context.MODE_PRIVATE)
            val storedVersion = sharedPreferences.getInt("sp_version_flag", -1)
            return if (storedVersion == -1) {
                SharedPreferencesCompat.applyOrCommit(sharedPreferences.edit().putInt("sp_version_flag", PackageUtils.getVersionCode(presenter.view!!.context)))
                true
            } else {
                return storedVersion >= PackageUtils.getVersionCode(presenter.view!!.context)
            }
        }
    }

    fun handleResponse(response: BeanResponse) {
        try {
            // Anything dispatchAd throws outside its own try block, such as a failed list or
            // preferences access, is turned into view.onError here.
            dispatchAd(response, false)
        } catch (e: Exception) {
            e.printStackTrace()
            view!!.onError(e.message ?: e.toString())
        }
    }

    /**
     * Uses the in-memory response if there is one. Otherwise it reads the first row of JSON_CACHE,
     * parses it with Gson and keeps it in response, so the database is read again only while
     * response stays null.
     */
    fun loadFromCache() {
        if (response == null) {
            if (view != null) {
                var cacheResponse: BeanResponse? = null
                if (model != null) {
                    val context = view!!.context
                    // model must be a SplashCacheModel, because the helper is reached through that
                    // concrete type.
                    val model: SplashCacheModel = model as SplashCacheModel
                    if (model.cacheHelper == null) {
                        model.cacheHelper = JsonCacheHelper.getInstance(context, JsonCacheHelper.databaseName, null, JsonCacheHelper.databaseVersion)
                    }
                    try {
                        val gson = Gson()
                        val db = model.cacheHelper!!.readableDatabase
                        val cursor = db.query("JSON_CACHE", null, null, null, null, null, null)
                        var json: String? = null
                        // Only the first row is used. An empty table leaves json null, which ends
                        // in the NoCache error below.
                        if (cursor.count > 0) {
                            cursor.moveToFirst()
                            json = cursor.getString(cursor.getColumnIndex("JSON"))
                        }
                        cursor.close()
                        if (json != null) {
                            cacheResponse = gson.fromJson(json, BeanResponse::class.java)
                        }
                    } catch (e: Exception) {
                        // Read and parse failures are only printed, leaving cacheResponse null so
                        // the method reports NoCache.
                        e.printStackTrace()
                    }
                }
                response = cacheResponse
            }
        }
        if (response != null) {
            // isCache set to true makes dispatchAd log the cache analytics event instead of the
            // pull-success one.
            dispatchAd(response!!, true)
        } else {
            view!!.onError("NoCache")
        }
    }

    /**
     * Cancels OkGo requests tagged with the model's tag, closes the cache database if it is open
     * and drops the model. A later loadFromCache with no held response then skips the cache read
     * and reports NoCache.
     */
    override fun detach() {
        try {
            if (model != null) {
                val model = model as SplashCacheModel
                OkGo.getInstance().cancelTag(model.tag)
                val cacheHelper = model.cacheHelper
                if (cacheHelper?.readableDatabase != null && cacheHelper.readableDatabase!!.isOpen)
                    cacheHelper.readableDatabase!!.close()
                this.model = null
            }
            sdkIndex = 0//当前显示到第几个SDK
        } catch (e: Exception) {
            e.printStackTrace()
            // Failures are not rethrown. They are reported to analytics with the file, line and
            // method of the top stack frame.
            val stackElement = e.stackTrace!![0]
            val map = HashMap<String, String>()
            map.put(
                    "detachError", "File=" + stackElement.fileName + "-Line=" + stackElement.lineNumber
                    + "-Method=" + stackElement.methodName)
            UMPostUtils.onEventMap(view!!.context, "flash_failed", map)
        }

    }

    fun dispatchAd(response: BeanResponse, isCache: Boolean) {
        if (response.data.isNotEmpty() ) {
            // The stored rotation index picks the entry and wraps to 0 when it is past the end.
            // For example, with 3 entries and a stored 3, entry 0 is used and 1 is saved.
            var i = view!!.context.getSharedPreferences("dotools_config", Context.MODE_PRIVATE).getInt("splashlunboIndex", 0)
            if (i > response.data.size - 1) i = 0
            // When the chosen entry's switch is off, the rotation index is not advanced, so the
            // same entry is chosen again next time.
            if (response.data[i].isAdIsOpen) {//查看开关
                SharedPreferencesCompat.applyOrCommit(view!!.context.getSharedPreferences("dotools_config", Context.MODE_PRIVATE).edit().putInt("splashlunboIndex", i + 1))
                // Snapshot of how many SDK attempts have already been made for this splash, used
                // below as a position.
                val index = sdkIndex
                try {
                    when (response.data[i].adSupportType) {
                        "FIRST_GDT", "TOUTIAO", "KS", "GDT", "BAIDU", -> {
                            if (isCache) {
                                UMPostUtils.onEvent(view!!.context, "flash_cache_sdk")
                            } else {
                                UMPostUtils.onEvent(view!!.context, "flash_pullsucceedsdk")
                            }
                            // For these single-SDK types the attempt count is compared with the
                            // entry count. With 2 entries, sdkIndex values 0 and 1 request an SDK
                            // ad and 2 falls back to the old-style self ad.
                            if (index > response.data.size - 1) {
                                showOldSelfAd(response, i)
                            } else {
                                // The type string itself is passed as the ad type, and the show
                                // and download modes are 0 for these types.
                                view!!.onAdSize(response.data[i].adSupportType!!, 0, 0)
                            }
                        }
                        "THREE_PARTY_SEQUENCE" -> {
                            val extendDataMap = response.data[i].extendDataMap
                            if (extendDataMap == null) {
                                showSelfAd(response, i)
                                return
                            }
                            if (!extendDataMap.containsKey("sequence")) {
                                showSelfAd(response, i)
                                return
                            }
                            // SDK type names are tried one per sdkIndex. With 2 names, the first
                            // is requested, then the second after one nextSdk, and after that the
                            // self ad is shown.
                            val list = extendDataMap["sequence"] as ArrayList<String>
                            if (index < list.size) {
                                if (isCache) {
                                    UMPostUtils.onEvent(view!!.context, "flash_cache_sdk")
                                } else {
                                    UMPostUtils.onEvent(view!!.context, "flash_pullsucceedsdk")
                                }
                                var showMode = 0.0
                                var downloadMode = 0.0
                                if (extendDataMap.containsKey("showMode")) {
                                    // JSON numbers that Gson parses into an untyped map arrive as
                                    // Double, hence the casts and the toInt calls below. An absent
                                    // key leaves the mode at 0.
                                    showMode = extendDataMap["showMode"] as Double
                                }
                                if (extendDataMap.containsKey("downloadMode")) {
                                    downloadMode = extendDataMap["downloadMode"] as Double

                                }
                                val adType = list[index]
                                view!!.onAdSize(adType, showMode.toInt(), downloadMode.toInt())
                            } else {
                                showSelfAd(response, i)
                            }
                        }
                        else -> {
                            // Any other type string shows the self ad built from oldSelfDataMap.
                            showOldSelfAd(response, i)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    view!!.onError(e.message ?: e.toString())
                }

            } else {
                view!!.onError("AD Switch Close") //开关关闭 没请求
            }
        } else {
            // An empty data list is reported as an error without touching the rotation index.
            view!!.onError("Data Size IS 0")
        }
    }

    /**
     * An mtType of OPEN sends only the link through onAdEvent, while any other type also sends
     * name, package and icon through onAdReport. Both paths end with onAdInfo for the image. adVid
     * needs at least 6 characters, and mtImage and mtUrl must be present, or this throws into
     * dispatchAd's catch.
     */
    fun showOldSelfAd(response: BeanResponse, i: Int) {
        val map = response.data[i].oldSelfDataMap as Map<String, String>
        val adVid = response.data[i].adVid!!
        val vid = adVid.substring(0, 6)
        val imgUrl = map["mtImage"]!!
        val url = map["mtUrl"]!!
        val packageName = map["mtPackageName"]
        //mtType,mtName,mtIcon,mtImage,mtUrl,mtPackageName
        if (map["mtType"] == "OPEN") {
            view!!.onAdEvent(url, i, vid)
        } else {
            val name = map["mtName"]!!
            val icon = map["mtIcon"]!!
            view!!.onAdReport(url, name, packageName!!, icon, i, vid)
        }
        view!!.onAdInfo(imgUrl, vid)
    }

    /**
     * Replays the held response, or the cache, at the next SDK position. dispatchAd advances the
     * rotation index on every pass, so the retry may pick a different entry.
     */
    override fun nextSdk() {
        sdkIndex++
        loadFromCache()
    }


    /**
     * Works like showOldSelfAd but reads the ad from the self map inside extendDataMap and logs
     * flash_ziying_show before onAdInfo. It is reached when the sequence list is missing or
     * already used up.
     */
    fun showSelfAd(response: BeanResponse, i: Int) {
        val extendDataMap = response.data[i].extendDataMap
        val map = extendDataMap!!["self"] as Map<String, String>
        val adVid = response.data[i].adVid!!
        val imgUrl = map["mtImage"]
        val vid = adVid.substring(0, 6)
        val url = map["mtUrl"]
        val packageName = map["mtPackageName"]
        //mtType,mtName,mtIcon,mtImage,mtUrl,mtPackageName
        if (map["mtType"] == "OPEN") {
            view!!.onAdEvent(url!!, i, vid)
        } else {
            val name = map["mtName"]!!
            val icon = map["mtIcon"]!!
            view!!.onAdReport(url!!, name, packageName!!, icon, i, vid)
        }
        UMPostUtils.onEvent(view!!.context, "flash_ziying_show")
        view!!.onAdInfo(imgUrl!!, vid)
    }
}
