/*
 * Requests native ads through NativeAD and forwards every listener event to the caller's
 * NativeGDTCallBack. Each loaded ad is wrapped in SDKBean_NativeData and kept in a list shared
 * through the companion object. Results arrive later by callback, so getnativeGDTDataRefapplyList
 * shows only loads that have finished.
 */
package api.beautyC.importGDT

import android.content.Context
import api.beautyC.importGDT.bean.SDKBean_NativeData
import api.beautyC.importTX.TXapplyAPI_beauC
import api.beautyC.importTX.bean.SDKBeanAPI_NativeData
import com.qq.e.ads.nativ.NativeAD
import com.qq.e.ads.nativ.NativeADDataRef
import com.qq.e.comm.util.AdError
import java.util.ArrayList

/*
*清单推广广告
*/
class GDTapply_beauC: TXapplyAPI_beauC() {
	
	companion object {
		var nativeGDTDataRefApplyList: ArrayList<SDKBeanAPI_NativeData>? = null
	}
	
	public override fun getnativeGDTDataRefapplyList(): ArrayList<SDKBeanAPI_NativeData> {
		
		// Before any successful load this returns a new empty list that is not stored, so adding
		// to it leaves the shared list null.
		return if (nativeGDTDataRefApplyList == null) ArrayList() else nativeGDTDataRefApplyList!!
	}
	
	
	public override fun loadApplyGDT(mContext: Context, applyAPPID: String, applyNativePosID: String, applyNativeGDTCount: Int, mCallback: NativeGDTCallBack) {
		val adManager: NativeAD = NativeAD(mContext, applyAPPID, applyNativePosID, object: NativeAD.NativeAdListener {
			override fun onADError(ref: NativeADDataRef?, error: AdError?) {
				mCallback.onGDTError()
			}
			
			override fun onNoAD(error: AdError?) {
				mCallback.onNoGDT()
			}
			
			override fun onADStatusChanged(ref: NativeADDataRef) {
				mCallback.onGDTStatusChanged(ref)
			}
			
			override fun onADLoaded(refs: List<NativeADDataRef>?) {
				if (refs != null && !refs.isEmpty()) {
					// Ads from every load are appended and nothing here clears the list, so
					// repeated loads accumulate.
					if (nativeGDTDataRefApplyList == null) nativeGDTDataRefApplyList = ArrayList()
					for (ref: NativeADDataRef in refs) {
						val data = SDKBean_NativeData(ref)
						nativeGDTDataRefApplyList!!.add(data)
					}
				}
				mCallback.onGDTLoaded(refs)
			}
		})
		// A count of 0 or less falls back to 3. For example, 5 requests 5 ads and -1 requests 3.
		val loadAdCount: Int = if (applyNativeGDTCount <= 0) 3 else applyNativeGDTCount
		adManager.loadAD(loadAdCount)
	}
	
	
}
