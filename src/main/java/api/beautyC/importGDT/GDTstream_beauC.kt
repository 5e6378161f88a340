/*
 * Requests native feed ads through NativeAD and forwards every listener event to the caller's
 * NativeGDTCallBack. Each loaded ad is wrapped in SDKBean_NativeData and appended to a list shared
 * through the companion object, which getnativeADDataRefStreamList exposes. When
 * common.iSDK_Constance.isDebug is set, each step is also logged under the tag iSDK.
 */
package api.beautyC.importGDT

import android.content.Context
import android.util.Log
import api.beautyC.importGDT.bean.SDKBean_NativeData
import api.beautyC.importTX.TXstreamAPI_beauC
import api.beautyC.importTX.bean.SDKBeanAPI_NativeData
import com.qq.e.ads.nativ.NativeAD
import com.qq.e.ads.nativ.NativeADDataRef
import com.qq.e.comm.util.AdError
import java.util.ArrayList

/*
*信息流广告
*/
class GDTstream_beauC: TXstreamAPI_beauC() {
	
	companion object {
		var nativeDataRefStreamList: ArrayList<SDKBeanAPI_NativeData>? = null
	}
	
	public override fun getnativeADDataRefStreamList(): ArrayList<SDKBeanAPI_NativeData> {
		// Until a load has added ads, this returns a new empty list that is not stored, so changes
		// to it are lost.
		return if (nativeDataRefStreamList == null) ArrayList() else nativeDataRefStreamList!!
	}
	
	public override fun loadStreamGDT(mContext: Context, streamAPPID: String, streamNativePosID: String, streamNativeGDTCount: Int, mCallback: NativeGDTCallBack) {
		//传入的参数appid是广点通注册的应用的ID，posID是广点通分配的该广告位的ID
		if (common.iSDK_Constance.isDebug) {
			Log.i("iSDK", "iSDK_Constance.hasSDK_GDT" + common.iSDK_Constance.hasSDK_GDT)
			// With debug on, this throws if getInstance() returns null because of the !!.
			Log.i("iSDK", "GDTstreamAPI_beauC.getInstance():" + TXstreamAPI_beauC.getInstance()!!)
		}
		val adManager: NativeAD = NativeAD(mContext, streamAPPID, streamNativePosID, object: NativeAD.NativeAdListener {
			override fun onADError(ref: NativeADDataRef?, error: AdError?) {
				if (common.iSDK_Constance.isDebug) {Log.i("iSDK", "onGDTError")}
				mCallback.onGDTError()
			}
			
			override fun onNoAD(error: AdError?) {
				if (common.iSDK_Constance.isDebug) {Log.i("iSDK", "onNoGDT")}
				mCallback.onNoGDT()
			}
			
			override fun onADStatusChanged(ref: NativeADDataRef) {
				if (common.iSDK_Constance.isDebug) {Log.i("iSDK", "onGDTStatusChanged")}
				mCallback.onGDTStatusChanged(ref)
			}
			
			override fun onADLoaded(refs: List<NativeADDataRef>?) {
				if (common.iSDK_Constance.isDebug) {Log.i("iSDK", "onGDTLoaded")}
				// A null or empty result adds nothing but is still passed to onGDTLoaded, so the
				// callback must accept null.
				if (refs != null && !refs.isEmpty()) {
					// The list is created once and never cleared here, so ads from successive
					// loads pile up.
					if (nativeDataRefStreamList == null) nativeDataRefStreamList = ArrayList()
					for (ref: NativeADDataRef in refs) {
						val data = SDKBean_NativeData(ref)
						nativeDataRefStreamList!!.add(data)
					}
				}
				mCallback.onGDTLoaded(refs)
			}
		})
		// Non-positive counts become 3. For example, 0 requests 3 ads and 4 requests 4.
		val loadAdCount: Int = if (streamNativeGDTCount <= 0) 3 else streamNativeGDTCount
		adManager.loadAD(loadAdCount)
	}
	
	
}
