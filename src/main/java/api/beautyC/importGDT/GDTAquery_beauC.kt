/*
 * Wraps one AQuery shared by every instance through the companion object; init must run before
 * loadImage and clicked, and clearAQuery releases it, so init is needed again afterwards.
 */
package api.beautyC.importGDT

import android.content.Context
import android.view.View
import api.beautyC.importTX.TXAQueryAPI_beauC
import com.androidquery.AQuery

/*
* AQuery封装
*/
class GDTAquery_beauC: TXAQueryAPI_beauC() {
	
	companion object {
		 private var mAQuery: AQuery? = null
	}
	
	public override fun init(ct: Context) {
		mAQuery = AQuery(ct)
	}
	
	public override fun loadImage(v: View, url: String, memcache: Boolean, filecache: Boolean) {
		// Throws NullPointerException if init was never called or clearAQuery has run since.
		mAQuery!!.id(v).image(url, memcache, filecache)
	}
	
	public override fun clicked(v: View, listener: View.OnClickListener) {
		mAQuery!!.id(v).clicked(listener)
	}
	
	public override fun clearAQuery() {
		if (mAQuery != null) {
			mAQuery!!.clear()
			mAQuery = null
		}
	}
	
}
