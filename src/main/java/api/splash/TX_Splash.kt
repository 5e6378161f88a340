package api.splash

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.ViewGroup
import android.widget.TextView
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError

class TX_Splash() : Splash_API_TX() {

    private val SKIP_TEXT = "跳过 %d"
    override fun SplashTx(context: Context?, view: ViewGroup, skipBtn: TextView, appid: String?, adposid: String, listener: SplashListener?) {
        // Casts the context to Activity, so a context of any other kind fails here; each SDK
        // callback below is relayed to the given listener.
        SplashAD(context as Activity?, skipBtn, appid, adposid
                , object : SplashADListener {
            override fun onNoAD(error: AdError?) {
                Log.e("TX", "NOAD:" + error?.errorMsg)
                // The error code is passed on as a string; if the error is null, both the code
                // text and the message come out as "null".
                listener!!.onFailed(error?.errorCode.toString(), error?.errorMsg)
            }

            override fun onADDismissed() {
                listener!!.onDismissed()
            }

            override fun onADClicked() {
                listener!!.onClick()
            }

            override fun onADPresent() {
                listener!!.onPresent()
            }

            // Shows the remaining seconds on the skip button
            override fun onADTick(millisLeft: Long) {
                // Rounds to the nearest whole second: 2600 ms left gives 2.6, which rounds to 3
                // and fills the %d in SKIP_TEXT.
                skipBtn.text = String.format(SKIP_TEXT, Math.round(millisLeft / 1000f))
            }

            // Exposure is not forwarded to the listener.
            override fun onADExposure() {
            }
        }, 5000).fetchAndShowIn(view)
    }
}
