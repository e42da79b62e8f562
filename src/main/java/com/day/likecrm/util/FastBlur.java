/*
 * Blurs a bitmap by reading all of its pixels into an int array, running a horizontal and then a
 * vertical box pass between that array and a second one of the same size, and writing the result
 * back. Each pair of passes leaves the result in pix. That is why the horizontal pass writes to
 * tmp and the vertical pass reads tmp back into pix.
 */
package com.day.likecrm.util;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap with a box blur of the given radius, run three times (horizontal then vertical
 * each time), which comes close to a gaussian blur.
 */
public class FastBlur {

	private static final int PASSES = 3;

	/**
	 * @param canReuseInBitmap true to blur sentBitmap itself when it is mutable, false to blur a copy
	 * @return the blurred bitmap, or null when radius is below 1
	 */
	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		if (radius < 1) {
			return null;
		}
		Bitmap bitmap;
		if (canReuseInBitmap && sentBitmap.isMutable()) {
			bitmap = sentBitmap;
		} else {
			// A bitmap that reports no config is copied as ARGB_8888. The copy is mutable so
			// setPixels can write to it.
			Bitmap.Config config = sentBitmap.getConfig() != null ? sentBitmap.getConfig() : Bitmap.Config.ARGB_8888;
			bitmap = sentBitmap.copy(config, true);
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		for (int i = 0; i < PASSES; i++) {
			boxBlur(pix, tmp, w, h, radius, true);
			boxBlur(tmp, pix, w, h, radius, false);
		}
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * One pass of a moving-average blur along rows (horizontal) or columns, with the edge pixels
	 * repeated beyond the border.
	 */
	private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
		int lines = horizontal ? h : w;
		int len = horizontal ? w : h;
		// div is the window width: with r = 2 each output pixel is the mean of 5 input pixels.
		int div = 2 * r + 1;
		for (int line = 0; line < lines; line++) {
			int base = horizontal ? line * w : line;
			int step = horizontal ? 1 : w;
			int sa = 0, sr = 0, sg = 0, sb = 0;
			// Primes the running sums with the window centred on position 0, with the edge pixel
			// standing in for the missing ones before the start.
			for (int k = -r; k <= r; k++) {
				int p = in[base + clamp(k, len) * step];
				// >>> keeps alpha unsigned, whereas >> would carry the sign bit into the sum for
				// opaque pixels.
				sa += p >>> 24;
				sr += (p >> 16) & 0xff;
				sg += (p >> 8) & 0xff;
				sb += p & 0xff;
			}
			for (int i = 0; i < len; i++) {
				out[base + i * step] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
				// Slides the window one step: the pixel entering at i + r + 1 is added and the one
				// leaving at i - r is removed, so each output costs constant work whatever the
				// radius.
				int add = in[base + clamp(i + r + 1, len) * step];
				int sub = in[base + clamp(i - r, len) * step];
				sa += (add >>> 24) - (sub >>> 24);
				sr += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
				sg += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
				sb += (add & 0xff) - (sub & 0xff);
			}
		}
	}

	private static int clamp(int i, int len) {
		return i < 0 ? 0 : (i >= len ? len - 1 : i);
	}
}
