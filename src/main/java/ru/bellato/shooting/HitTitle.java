/*
 * Draws a centred score label whose opacity and height both follow the time since construction,
 * and leaves the removal to whoever reads remove.
 */
package ru.bellato.shooting;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Score text that rises one cell and fades out over LIFE_TIME ms, then sets remove.
 */
public class HitTitle {
	
	static final long LIFE_TIME = 1000;
	
	public boolean remove;
	private int x;
	private int y;
	private int cell;
	private String text;
	private Paint paint = new Paint();
	private long start = System.currentTimeMillis();
	
	public HitTitle(int x, int y, int cell, String text, int color) {
		this.x = x;
		this.y = y;
		this.cell = cell;
		this.text = text;
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setTextSize((float)(cell*0.6));
		paint.setTextAlign(Paint.Align.CENTER);
	}
	
	public void draw(Canvas canvas) {
		long t = System.currentTimeMillis() - start;
		if (t >= LIFE_TIME) {
			remove = true;
			return;
		}
		// With t = 500, the long division gives 255 * 500 / 1000 = 127, so the alpha is 128 and
		// the text is drawn cell / 2 above y; from t = 1000 on, nothing is drawn.
		paint.setAlpha((int)(255 - 255 * t / LIFE_TIME));
		canvas.drawText(text, x, y - cell * t / LIFE_TIME, paint);
	}
}
