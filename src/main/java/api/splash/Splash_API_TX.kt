/*
 * Subclasses implement SplashTx; context, appid and listener may be null, while view, skipBtn and
 * adposid must not.
 */
package api.splash

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView

/**
 * Tencent GDT's splash ad: fetches and shows it in view, with its countdown on skipBtn.
 */
abstract class Splash_API_TX {
    abstract fun SplashTx(context: Context?, view: ViewGroup, skipBtn: TextView, appid: String?, adposid: String, listener: SplashListener?)
}
