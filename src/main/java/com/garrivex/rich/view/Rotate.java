/*
 * Keeps one shared generator that draws a new 4-character code into a 160x60 bitmap and remembers
 * that code for getCode. Each character gets its own colour and a tilt of up to 15 degrees either
 * way about its slot. Four random lines are then drawn across the image.
 */
package com.garrivex.rich.view;

import java.util.Random;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/** The image captcha: a random 4-character code drawn on a bitmap. */
public class Rotate {
	/**
	 * 55 characters; 0, 1, I, O, i, l and o are not among them.
	 */
	private static final char[] CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghjkmnpqrstuvwxyz".toCharArray();
	private static final int WIDTH = 160, HEIGHT = 60;
	/**
	 * Created lazily under the class lock. Because code is shared, each createBitmap replaces the
	 * code that any earlier bitmap showed.
	 */
	private static Rotate instance;
	private final Random random = new Random();
	private String code = "";

	public static synchronized Rotate getInstance() {
		if (instance == null) {
			instance = new Rotate();
		}
		return instance;
	}

	/** Draws a new code; {@link #getCode()} returns it afterwards. */
	public Bitmap createBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		code = sb.toString();
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(238, 238, 238));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(40);
		paint.setFakeBoldText(true);
		for (int i = 0; i < code.length(); i++) {
			paint.setColor(randomColor());
			canvas.save();
			// nextInt(31) - 15 gives a tilt from -15 to 15 degrees. Slots are 36 px apart, so the
			// third character (i = 2) is drawn at x 82 and turned about the point (92, 30).
			canvas.rotate(random.nextInt(31) - 15, 20 + i * 36, 30);
			canvas.drawText(String.valueOf(code.charAt(i)), 10 + i * 36, 44, paint);
			canvas.restore();
		}
		paint.setStrokeWidth(2);
		for (int i = 0; i < 4; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	public String getCode() {
		return code;
	}

	private int randomColor() {
		// Channels below 160 keep every colour darker than the background grey of 238.
		return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
	}
}
