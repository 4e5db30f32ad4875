/*
 * Reads a picture file two ways: decoded with downsampling so its longer side ends up roughly 800
 * px or less, and its EXIF orientation as degrees for ImgDealTool.rotateBitmap.
 */
package com.welsavia.xiaomaapp.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

public class PictureManageUtil {
	// 按采样率解码，长边约不超过800
	public static Bitmap getCompressBm(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// This first pass only reads the dimensions and allocates no pixels.
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// The sample doubles until the longer side fits: 3000 px gives 3000, 1500, 750, so sample
		// 4 and a 750 px result.
		while (Math.max(opts.outWidth, opts.outHeight) / sample > 800) {
			sample *= 2;
		}
		opts.inSampleSize = sample;
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	public static int getCameraPhotoOrientation(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				// Normal, flipped and transposed orientations all map to 0.
				return 0;
			}
		} catch (Exception e) {
			// An unreadable file or missing EXIF also yields 0, meaning no rotation.
			return 0;
		}
	}
}
