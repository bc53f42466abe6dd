package com.melsalia.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import net.melsalia.tienlen.MelsaliaApplication;

/**
 * Screen scaling and bitmap helpers. Coordinates are given in an 800x480 design space; images are
 * made for a 1280x720 screen (decode1280x) or an 800-wide one (decode800).
 */
public class Utils {
	public static int changePix_X(int a) {
		return MelsaliaApplication.getInstance().screenWidth * a / 800;
	}

	public static int changePix_Y(int a) {
		return MelsaliaApplication.getInstance().screenHeight * a / 480;
	}

	public static Bitmap decodeUnscaled(Resources res, int id) {
		return BitmapFactory.decodeResource(res, id);
	}

	public static Bitmap decode1280x(Resources res, int id) {
		return scaled(decodeUnscaled(res, id), 1280);
	}

	public static Bitmap decode800(Resources res, int id) {
		return scaled(decodeUnscaled(res, id), 800);
	}

	// Scales by screen width / designWidth, keeping the aspect ratio.
	private static Bitmap scaled(Bitmap bitmap, int designWidth) {
		int screenWidth = MelsaliaApplication.getInstance().screenWidth;
		int w = Math.max(1, bitmap.getWidth() * screenWidth / designWidth);
		int h = Math.max(1, bitmap.getHeight() * screenWidth / designWidth);
		Bitmap result = Bitmap.createScaledBitmap(bitmap, w, h, true);
		if (result != bitmap)
			bitmap.recycle();
		return result;
	}

	public static void recycle(Bitmap bitmap) {
		if (bitmap != null)
			bitmap.recycle();
	}

	public static void recycle(Bitmap[] bitmaps) {
		if (bitmaps == null)
			return;
		for (Bitmap bitmap : bitmaps)
			recycle(bitmap);
	}
}
