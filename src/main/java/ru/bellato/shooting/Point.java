/*
 * Draws a bullet hole chosen at random from the given sprites and centred on the shot. The fade is
 * driven by draw itself, so it only advances while the hole keeps being drawn.
 */
package ru.bellato.shooting;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

/**
 * A bullet hole centred on the shot; once removeStart is set it fades out and then sets removeEnd.
 */
public class Point {
	
	static final long FADE_TIME = 500;
	
	public boolean removeStart;
	public boolean removeEnd;
	private Bitmap sprite;
	private int left;
	private int top;
	private long fadeStart;
	private Paint paint = new Paint();
	
	public Point(int x, int y, Bitmap[] bulletHole) {
		sprite = bulletHole[new Random().nextInt(bulletHole.length)];
		left = x - sprite.getWidth()/2;
		top = y - sprite.getHeight()/2;
	}
	
	public void draw(Canvas canvas) {
		if (removeStart) {
			long t = System.currentTimeMillis();
			// The fade clock starts at the first draw after removeStart is set, not when the flag
			// was set.
			if (fadeStart == 0) {
				fadeStart = t;
			}
			// For example, 250 ms in: 255 - 63750 / 500 = 255 - 127 = 128. At 500 ms the alpha
			// reaches 0, and removeEnd is set instead of drawing.
			int alpha = (int)(255 - 255 * (t - fadeStart) / FADE_TIME);
			if (alpha <= 0) {
				removeEnd = true;
				return;
			}
			paint.setAlpha(alpha);
		}
		canvas.drawBitmap(sprite, left, top, paint);
	}
	
	public void clear() {
		sprite = null;
	}
}
