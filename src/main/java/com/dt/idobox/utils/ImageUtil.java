/*
 * Bitmap helpers: converting dip to pixels, decoding a file at a reduced size in two passes, and
 * masking a bitmap to rounded corners.
 */
package com.dt.idobox.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

public class ImageUtil {

	public static int dip2px(Context context, float dip) {
		// Adding 0.5 rounds to the nearest pixel for positive values: 16 dip at density 2.75 is
		// 44.0, plus 0.5 is 44.5, truncated to 44.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Decodes the file scaled down by a power of two to about the given size, or null. */
	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image's dimensions into outWidth and outHeight, without
		// allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// Doubles the sample size while halving once more still keeps both sides at or above the
		// request. For a 4000x3000 file asked for 1000x700, it goes 1, 2, 4 and stops because
		// 4000/8 is below 1000, so the image decodes to 1000x750.
		while (options.outWidth / (options.inSampleSize * 2) >= reqWidth && options.outHeight / (options.inSampleSize * 2) >= reqHeight) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/** A copy of the bitmap with rounded corners of the given radius. */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), pixels, pixels, paint);
		// SRC_IN keeps the bitmap's pixels only where the rounded rectangle was drawn, so the mask
		// must be painted before the bitmap.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}
}
