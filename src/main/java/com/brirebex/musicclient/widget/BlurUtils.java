package com.brirebex.musicclient.widget;

import android.graphics.Bitmap;

/**
 * Blurs the backgrounds behind the profile headers. Each pixel becomes the mean of the square of
 * (2 * radius + 1) pixels around it: one pass along the rows, one down the columns, with the
 * edge pixels repeated beyond the border. ToastUtil.blurBitmap has no radius and returns a
 * quarter-size bitmap, so it is not used here.
 */
public class BlurUtils {

	/**
	 * canReuseInBitmap: blur source itself (it must then be mutable) and return it; otherwise a
	 * blurred copy is returned and source stays as it was.
	 */
	public static Bitmap blur(Bitmap source, int radius, boolean canReuseInBitmap) {
		Bitmap bitmap = canReuseInBitmap ? source : source.copy(source.getConfig(), true);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		int[] rows = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		boxBlur(pixels, rows, width, height, width, 1, radius);
		boxBlur(rows, pixels, height, width, 1, width, radius);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/**
	 * Blurs count lines of length pixels each; a line starts at index line * lineStep and its
	 * pixels are pixelStep apart. A running sum is kept per channel: moving one pixel on adds the
	 * pixel entering the window and takes off the one leaving it.
	 */
	private static void boxBlur(int[] in, int[] out, int length, int count, int lineStep,
			int pixelStep, int radius) {
		int window = radius * 2 + 1;
		for (int line = 0; line < count; line++) {
			int start = line * lineStep;
			int a = 0, r = 0, g = 0, b = 0;
			for (int k = -radius; k <= radius; k++) {
				int c = in[start + clamp(k, length) * pixelStep];
				a += c >>> 24;
				r += (c >> 16) & 0xff;
				g += (c >> 8) & 0xff;
				b += c & 0xff;
			}
			for (int i = 0; i < length; i++) {
				out[start + i * pixelStep] = ((a / window) << 24) | ((r / window) << 16)
						| ((g / window) << 8) | (b / window);
				int enter = in[start + clamp(i + radius + 1, length) * pixelStep];
				int leave = in[start + clamp(i - radius, length) * pixelStep];
				a += (enter >>> 24) - (leave >>> 24);
				r += ((enter >> 16) & 0xff) - ((leave >> 16) & 0xff);
				g += ((enter >> 8) & 0xff) - ((leave >> 8) & 0xff);
				b += (enter & 0xff) - (leave & 0xff);
			}
		}
	}

	private static int clamp(int index, int length) {
		return index < 0 ? 0 : (index >= length ? length - 1 : index);
	}
}
