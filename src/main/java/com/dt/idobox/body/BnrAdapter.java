/*
 * Gives a pager one ImageView per banner entry, loaded from the entry's picture URL after
 * StubServer.rewrite. Each page's view is also its key: instantiateItem adds and returns it,
 * isViewFromObject compares by identity, and destroyItem removes it. The constructor makes sure
 * the image loader is initialized before any page loads.
 */
package com.dt.idobox.body;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dt.idobox.global.IUtils;
import com.dt.idobox.utils.LayoutResIDUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;

import server.StubServer;

/**
 * The banner's pages: one picture per app of the JSON array ({"packageName", "picture"}); a tap
 * asks the listener to download that app.
 */
public class BnrAdapter extends PagerAdapter {
	public interface OnBannerClickDownloadListener {
		void onBannerClickDownload(String packageName, int pos);
	}

	private final JSONArray mArray;
	private final Context mContext;
	private OnBannerClickDownloadListener mListener;
	private final DisplayImageOptions mOptions;

	public BnrAdapter(JSONArray array, Context context) {
		mArray = array;
		mContext = context;
		// Done here because displayImage in instantiateItem needs an initialized loader;
		// initImageLoaderConfig does nothing when the loader already is initialized.
		IUtils.initImageLoaderConfig(context);
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(LayoutResIDUtils.getDrawableResIDByName(context, "default_small_app_icon"))
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	public void setOnBannerClickListener(OnBannerClickDownloadListener listener) {
		mListener = listener;
	}

	public int getDataCount() {
		return mArray.length();
	}

	public String getPackageNameByPosition(int position) {
		return mArray.optJSONObject(position).optString("packageName");
	}

	@Override
	public int getCount() {
		return mArray.length();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView image = new ImageView(mContext);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageLoader.getInstance().displayImage(StubServer.rewrite(mArray.optJSONObject(position).optString("picture")), image, mOptions);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// The final position captured when the page was created picks the entry, so
					// the tap reports the package of the page that was tapped.
					mListener.onBannerClickDownload(getPackageNameByPosition(position), position);
				}
			}
		});
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
