/*
 * Fetches a list of carousel entries over the network, then binds one entry per code to a Button
 * or an ImageView. Each call shows one element of the entry's cons list, rotates which element
 * comes next, and posts show and click events. giftExecute starts the request, and GFHttpUtils
 * calls back into OnSucessExecuteListener or onFaileExecutedListener, which store the list and
 * notify the OnGiftListener. Each show call reads a stored position from GFConfig, shows that
 * element, and then carouselList moves the position forward. The static flags
 * GFHttpUtils.isLiCaiShow and isAccountShow are cleared on each fetch and set again once a button
 * is bound or an image has loaded.
 */
package com.ralrotro.two.box

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast
import api.global.X5WebViewActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dotools.umlibrary.UMPostUtils
import com.dotools.utils.d
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

/**
 * Acts as the GFHttpUtils response listener; one instance keeps the list and the last shown
 * indexes between calls.
 */
class GiftManager(val mContext: Context) : GFHttpUtils.OnResponseListener {

    /**
     * Last non-empty list from a successful fetch. It is null until then and is kept as it is when
     * a later fetch fails. showBtn uses it without a null check, so it needs a load first; showGif
     * just returns.
     */
    private var boxBeens: List<GFCarouselBean>? = null

    private var versionName: String?

    private val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")

    /**
     * Set by giftExecute from the app's package name. When true, events use the separate "00"/"01"
     * names and put the payload under the key "index" instead of the code.
     */
    private var isCalculator = false

    /**
     * Element index most recently bound by showBtn, read through gteNowBtnShowIndex. carouselList
     * does not change it.
     */
    private var nowBtnShowIndex = 0

    private var nowGifShowIndex = 0

    init {
        versionName = d.c(mContext, mContext.packageName)

    }

    /**
     * Also called by showBtn and showGif when no entry matches the code, so that case reports
     * loadDataFailed too.
     */
    override fun onFaileExecutedListener() {
        UMPostUtils.onEvent(mContext, "h_pullfailed")
        onGiftListener?.loadDataFailed()
    }


    /**
     * A null or empty list counts as a failure and leaves any earlier list in place. Otherwise the
     * list is stored before loadDataSuccess runs, so the listener can call showBtn or showGif
     * right away.
     */
    override fun OnSucessExecuteListener(boxCarouselBeen: List<GFCarouselBean>?) {
        if (boxCarouselBeen == null || boxCarouselBeen.isEmpty()) {
            UMPostUtils.onEvent(mContext, "h_pullfailed")
            onGiftListener?.loadDataFailed()
        } else {
            this.boxBeens = boxCarouselBeen
            if (isCalculator) {
                UMPostUtils.onEvent(mContext, "h_pullsucceed00")
            } else {
                UMPostUtils.onEvent(mContext, "h_pullsucceed")
            }
            onGiftListener?.loadDataSuccess()
        }
    }


    /**
     * Without a network connection this reports showGiftFailed, not loadDataFailed, and sends no
     * request.
     */
    fun giftExecute() {
        isCalculator = "com.valvovo.calculators" == mContext.packageName

        if (!NetworkUtils.isNetworkAvaialble(mContext)) {
            onGiftListener?.showGiftFailed()
            return
        }
        // Clears the show flags and the remembered indexes before each request; only a later
        // showBtn, or a loaded image in showGif, sets them again.
        GFHttpUtils.isAccountShow = false
        GFHttpUtils.isLiCaiShow = false
        nowBtnShowIndex = 0
        nowGifShowIndex = 0
        val httpUtils = GFHttpUtils(mContext)
        httpUtils.setOnResponseListener(this)
        httpUtils.getData()
    }

    /**
     * Binds the "button" entry for code. It stores the chosen element's h5url and openType as view
     * tags, posts a show event and sets a click handler that posts a click event and opens the
     * link.
     */
    fun showBtn(code: String, button: Button) {
        var singleBox: GFCarouselBean? = null
        // The inner loop scans the whole list and keeps overwriting singleBox, so the last entry
        // that matches both the code and the "button" type wins.
        for (i in 0 until boxBeens!!.size) {
            for (m in 0 until boxBeens!!.size) {
                if (code == boxBeens!![m].getCode()) {
                    if ("button" == boxBeens!![m].getAdType()) {
                        singleBox = boxBeens!![m]
                    }
                }
            }
        }
        if (singleBox != null) {
            button.visibility = View.VISIBLE
            // Reset the stored position when it no longer fits the list
            var showState = 0
            // Example: with three cons and a stored position of 3, the position resets to 0 and
            // element 0 is shown; with a stored position of 1, element 1 is shown.
            if (singleBox.cons.size <= GFConfig.getListBtn(mContext)) {
                GFConfig.setListBtn(mContext, showState)
            } else {
                showState = GFConfig.getListBtn(mContext)
            }
            nowBtnShowIndex = showState
            button.setTag(R.string.type_h5url, singleBox.cons[showState].h5url)
            button.setTag(R.string.type_opentype, singleBox.cons[showState].openType)
            val date = Date()
            val map = HashMap<String, String>()
            val day = simpleDateFormat.format(date)
            if (isCalculator) {
                map["index"] = showState.toString() + "|" + day + "|" + versionName + "|" + singleBox.cons[showState].h5url
                UMPostUtils.onEventMap(mContext, "h_show00", map)
            } else {
                map[code] = showState.toString() + "|" + day + "|" + versionName + "|" + singleBox.cons[showState].h5url
                UMPostUtils.onEventMap(mContext, "h_show", map)
            }
            // The handler reads the link from the tags, but the index it reports is the showState
            // captured when the button was bound.
            button.setOnClickListener {
                val openType = it.getTag(R.string.type_opentype) as String
                val h5url = it.getTag(R.string.type_h5url) as String

                onPostClick(code, h5url, showState.toString(), true)
                openUrl(h5url, openType, false)

            }
            GFHttpUtils.isLiCaiShow = true
            // The button advances the stored position as soon as it is bound, while showGif
            // advances only after its image loads.
            carouselList(singleBox.cons.size, true)
        } else {
            // With no matching entry, the failure path runs only when a listener is set, so
            // "h_pullfailed" is not posted without one.
            if (onGiftListener != null) {
                onFaileExecutedListener()
            }
        }
    }


    /**
     * For "browser" the path goes to d.a. For "webview" X5WebViewActivity starts, with an extra
     * "calculate00" or "calculate01" argument chosen by isgif in the isCalculator case. Any other
     * type opens nothing but still shows the toast.
     */
    @SuppressLint("ShowToast")
    private fun openUrl(h5path: String, type: String, isgif: Boolean) {
        try {
            if ("browser" == type) {
                android.support.graphics.drawable.d.a(mContext, h5path)
            } else if ("webview" == type) {
                if (isCalculator) {
                    if (isgif) {
                        X5WebViewActivity.startX5WebViewActivityTwo(mContext, h5path, "calculate01")
                    } else {
                        X5WebViewActivity.startX5WebViewActivityTwo(mContext, h5path, "calculate00")
                    }
                } else {
                    X5WebViewActivity.startX5WebViewActivityTwo(mContext, h5path)
                }
            }
            Toast.makeText(mContext, "该页面由第三方提供，请注意隐私安全", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            // An exception from either starter skips the toast and reports showGiftFailed.
            onGiftListener?.showGiftFailed()
        }
    }

    /**
     * Image counterpart of showBtn for the "icon" entry; success or failure is reported only after
     * Glide finishes loading.
     */
    fun showGif(code: String, imageView: ImageView) {
        if (boxBeens == null) {
            return
        }
        var singleBox: GFCarouselBean? = null
        for (i in 0 until boxBeens!!.size) {
            for (m in 0 until boxBeens!!.size) {
                if (code == boxBeens!![m].getCode()) {
                    if ("icon" == boxBeens!![m].getAdType()) {
                        singleBox = boxBeens!![m]
                    }
                }
            }
        }

        if (singleBox != null) {
            if (isCalculator) {
                UMPostUtils.onEvent(mContext, "h_pullsucceed01")
            }
            // Reset the stored position when it no longer fits the list
            var showState = 0
            // Same reset rule as showBtn, but with the position from GFConfig.getListGif, so the
            // button and the image rotate independently.
            if (singleBox.cons.size <= GFConfig.getListGif(mContext)) {
                GFConfig.setListGif(mContext, showState)
            } else {
                showState = GFConfig.getListGif(mContext)
            }
            nowGifShowIndex = showState
            imageView.visibility = View.VISIBLE
            imageView.setTag(R.string.type_h5url, singleBox.cons[showState].h5url)
            imageView.setTag(R.string.type_opentype, singleBox.cons[showState].openType)
            // The reported index is the captured showState, and openUrl receives isgif true here.
            imageView.setOnClickListener {
                val openType = it.getTag(R.string.type_opentype) as String
                val h5url = it.getTag(R.string.type_h5url) as String

                onPostClick(code, h5url, showState.toString(), false)
                openUrl(h5url, openType, true)
            }
            // When isgif is 1 the path is loaded whatever its extension; otherwise a path ending
            // in "gif" is refused and the view is hidden.
            if (singleBox.cons[showState].isgif == 1) {
                Glide.with(mContext).load(singleBox.cons[showState].iconPath).listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        UMPostUtils.onEvent(mContext, "h_pullfailed")
                        onGiftListener?.showGiftFailed()
                        GFHttpUtils.isAccountShow = false
                        // Returning false lets Glide continue its normal failure handling on the
                        // target.
                        return false
                    }

                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        // The show event, the rotation and the isAccountShow flag happen only
                        // here. After a failed load the stored position is unchanged, so the same
                        // element is tried on the next call.
                        onPostShow(code, singleBox!!.cons[showState].iconPath, showState.toString())
                        carouselList(singleBox!!.cons.size, false)
                        GFHttpUtils.isAccountShow = true
                        onGiftListener?.showGiftSuccess()
                        return false
                    }

                }).into(imageView)

            } else {
                if (singleBox.cons[showState].iconPath.endsWith("gif")) {
                    imageView.visibility = View.GONE
                    UMPostUtils.onEvent(mContext, "h_pullfailed")
                    onGiftListener?.showGiftFailed()
                } else {
                    if (singleBox.cons[showState] == null) {
                        imageView.visibility = View.GONE
                        UMPostUtils.onEvent(mContext, "h_pullfailed")
                        onGiftListener?.showGiftFailed()
                    } else {
                        Glide.with(mContext).load(singleBox.cons[showState].iconPath).listener(object : RequestListener<Drawable> {
                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                                UMPostUtils.onEvent(mContext, "h_pullfailed")
                                onGiftListener?.showGiftFailed()
                                GFHttpUtils.isAccountShow = false
                                return false
                            }

                            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                onPostShow(code, singleBox!!.cons[showState].iconPath, showState.toString())
                                carouselList(singleBox!!.cons.size, false)
                                GFHttpUtils.isAccountShow = true
                                onGiftListener?.showGiftSuccess()

                                return false
                            }

                        }).into(imageView)
                    }
                }
            }
        } else {
            if (onGiftListener != null) {
                onFaileExecutedListener()
            }
        }
    }

    /**
     * Return the element indexes last bound by showGif and showBtn; after giftExecute both are 0
     * until a show call runs.
     */
    fun gteNowGifShowIndex() = nowGifShowIndex
    fun gteNowBtnShowIndex() = nowBtnShowIndex

    // Advances the stored position, wrapping to the first entry at the end
    private fun carouselList(size: Int, islicai: Boolean) {
        if (islicai) {
            val next = GFConfig.getListBtn(mContext) + 1
            // Wraps when next reaches size, e.g. with size 3: 0→1→2→0. A stored value already past
            // the end, such as 5, also wraps to 0.
            if (next >= size) {
                GFConfig.setListBtn(mContext, 0)
            } else {
                GFConfig.setListBtn(mContext, next)
            }
        } else {
            val next = GFConfig.getListGif(mContext) + 1
            if (next >= size) {
                GFConfig.setListGif(mContext, 0)
            } else {
                GFConfig.setListGif(mContext, next)
            }
        }
    }

    /**
     * Set through setOnGiftListener; every callback is skipped while it is null.
     */
    private var onGiftListener: OnGiftListener? = null

    fun setOnGiftListener(onListener: OnGiftListener) {
        this.onGiftListener = onListener
    }


    /**
     * loadData* report the fetch outcome. showGift* report how showGif ended, and showGiftFailed
     * also covers a missing network or a failed openUrl.
     */
    interface OnGiftListener {
        fun loadDataSuccess()
        fun loadDataFailed()
        fun showGiftSuccess()
        fun showGiftFailed()
    }

    /**
     * Called only from a Glide success callback and posted as "h_show01" or "h_show"; showBtn
     * builds its own show payload inline and posts it as "h_show00" or "h_show".
     */
    private fun onPostShow(code: String, path: String, index: String) {
        val date = Date()
        val map = HashMap<String, String>()
        val day = simpleDateFormat.format(date)
        if (isCalculator) {
            // The show payload is "index |yyyy-MM-dd|version|path", with a space after the index.
            // The click payload in onPostClick has no space there.
            map["index"] = "$index |$day|$versionName|$path"
            UMPostUtils.onEventMap(mContext, "h_show01", map)
        } else {
            map[code] = "$index |$day|$versionName|$path"
            UMPostUtils.onEventMap(mContext, "h_show", map)
        }
    }

    /**
     * In the isCalculator case, islicai picks "h_click00" for the button and "h_click01" for the
     * image; otherwise both post "h_click" keyed by code.
     */
    private fun onPostClick(code: String, path: String, index: String, islicai: Boolean) {
        val map = HashMap<String, String>()
        val date = Date()
        val day = simpleDateFormat.format(date)
        if (isCalculator) {
            map["index"] = "$index|$day|$versionName|$path"
            if (islicai) {
                UMPostUtils.onEventMap(mContext, "h_click00", map)
            } else {
                UMPostUtils.onEventMap(mContext, "h_click01", map)
            }
        } else {
            map[code] = "$index|$day|$versionName|$path"
            UMPostUtils.onEventMap(mContext, "h_click", map)
        }


    }


}
