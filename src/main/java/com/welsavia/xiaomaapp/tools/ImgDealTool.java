/*
 * Image helpers: two Universal Image Loader option sets, for network pictures and round head
 * pictures, plus Bitmap steps to scale down, square-crop, round, rotate and save as PNG. The four
 * Bitmap-returning methods return null for null input, and comp and rotateBitmap hand back the
 * same Bitmap when nothing needs changing, so recycling the input can also recycle the result.
 */
package com.welsavia.xiaomaapp.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.welsavia.xiaomaapp.activity.XiaoMaApplication;

import java.io.File;
import java.io.FileOutputStream;

public class ImgDealTool {
	public static DisplayImageOptions getInterNetImage() {
		// RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha, halving memory for network
		// images.
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public static DisplayImageOptions getHeadImage() {
		// RoundedBitmapDisplayer(90) rounds corners with a 90 px radius, so a head picture about
		// 180 px across shows as a circle.
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(90)).build();
	}

	// 按比例缩小到最长边不超过480
	public static Bitmap comp(Bitmap image) {
		if (image == null) {
			return null;
		}
		int max = Math.max(image.getWidth(), image.getHeight());
		if (max <= 480) {
			return image;
		}
		// Example: 960x640 gives scale 0.5 and 480x320; Math.max(1, ...) keeps a very thin image
		// from scaling to zero width or height.
		float scale = 480f / max;
		return Bitmap.createScaledBitmap(image, Math.max(1, (int) (image.getWidth() * scale)),
				Math.max(1, (int) (image.getHeight() * scale)), true);
	}

	// 居中裁成正方形
	public static Bitmap ImageCrop(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int side = Math.min(w, h);
		// Takes the middle square: an 80x60 bitmap gives a 60x60 square starting at x 10, y 0.
		return Bitmap.createBitmap(bitmap, (w - side) / 2, (h - side) / 2, side, side);
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// Half the shorter side as corner radius makes a square a circle and a rectangle a
		// capsule.
		float roundPx = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f;
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		// SRC_IN keeps the source pixels only where the rounded shape was drawn, leaving the
		// corners transparent in the ARGB_8888 output.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		// Zero degrees returns the same instance, which matches getCameraPhotoOrientation
		// returning 0 for normal or unknown orientation.
		if (bitmap == null || degrees == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	// 保存为PNG，返回文件路径
	public static String saveMyBitmap(String name, Bitmap bitmap) {
		XiaoMaApplication app = XiaoMaApplication.getInstance();
		File dir = app.getExternalFilesDir(null);
		// getExternalFilesDir gives null when shared storage is unavailable, so the app cache
		// directory is used instead.
		if (dir == null) {
			dir = app.getCacheDir();
		}
		dir.mkdirs();
		// A file with the same name is overwritten.
		File file = new File(dir, name + ".png");
		if (bitmap != null) {
			try {
				FileOutputStream out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The path is returned even when bitmap is null or writing failed, so the file may be
		// missing or hold an earlier picture.
		return file.getAbsolutePath();
	}
}
