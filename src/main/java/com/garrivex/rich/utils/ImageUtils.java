/*
 * Turns a picture behind a content or file URI into one line of Base64 JPEG text, and turns Base64
 * text back into a Bitmap. Encoding reads all the bytes once and decodes only the bounds to choose
 * a power-of-two sample size. It then decodes at that size, scales exactly so the longest side is
 * at most MAX_SIDE, and compresses.
 */
package com.garrivex.rich.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

/**
 * Pictures as Base64 text: the form in which a picked screenshot is shown and uploaded (imgstr).
 */
public class ImageUtils {

	/** Longest side, in pixels, a picture keeps before it is compressed. */
	private static final int MAX_SIDE = 1280;
	/**
	 * Quality handed to Bitmap.compress, on its 0 to 100 scale.
	 */
	private static final int JPEG_QUALITY = 80;

	/**
	 * Reads the picture behind uri, scales it down so that no side exceeds MAX_SIDE, and returns
	 * it as a JPEG in Base64 (no line breaks).
	 *
	 * @throws IllegalArgumentException if the picture cannot be read or decoded
	 */
	public static String bitmapToString(Context context, Uri uri) {
		byte[] data = readAll(context, uri);

		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
		// Doubles the sample until both sides fit; e.g. 4000x3000 gives 2000x1500 at 2, then
		// 1000x750 at 4, so sample is 4. If the bounds cannot be read, the sizes are -1, the loop
		// stays at 1, and the null check below reports the failure.
		int sample = 1;
		while (bounds.outWidth / sample > MAX_SIDE || bounds.outHeight / sample > MAX_SIDE) {
			sample *= 2;
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		if (bitmap == null) {
			throw new IllegalArgumentException("not a picture: " + uri);
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Guards against a decoded bitmap that is still larger than MAX_SIDE. The factor brings
		// the longer side to exactly MAX_SIDE; e.g. 1281x900 becomes 1280x899.
		if (width > MAX_SIDE || height > MAX_SIDE) {
			float scale = Math.min((float) MAX_SIDE / width, (float) MAX_SIDE / height);
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
					Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
			// createScaledBitmap can return its source unchanged, so the source is recycled only
			// when a new bitmap came back.
			if (scaled != bitmap) {
				bitmap.recycle();
				bitmap = scaled;
			}
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
		bitmap.recycle();
		// NO_WRAP gives one line with no newline characters.
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * Decodes Base64 picture text (as made by bitmapToString); null if it is not a picture.
	 */
	public static Bitmap stringToBitmap(String string) {
		// DEFAULT also accepts text without line breaks, so bitmapToString output decodes.
		// Malformed Base64 makes decode throw IllegalArgumentException; it does not return null.
		byte[] data = Base64.decode(string, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/**
	 * Reads the whole stream into memory. A null stream and an IOException both become
	 * IllegalArgumentException, so callers handle one exception type. The finally block closes the
	 * stream whenever it was opened.
	 */
	private static byte[] readAll(Context context, Uri uri) {
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			if (in == null) {
				throw new IllegalArgumentException("cannot open " + uri);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalArgumentException("cannot read " + uri, e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// nothing left to do
				}
			}
		}
	}
}
