package ru.bellato.shooting;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

/**
 * Pop-up target: state 0 hidden waiting, 1 rising, 2 up and hittable, 3 falling.
 */
public class Target {
	// Границы
	public static final boolean DRAW_BORDERS = false;
	public static final int WAIT_TIMEOUT = 1500;
	// Время обновления кадра анимации
	public static final int FRAME_TIMEOUT = 30;
	public static final int MIN_UP_TIMEOUT = 3000;
	public static final int MAX_UP_TIMEOUT = 8000;
	private final Random random = new Random();
	// Отображение
	private int frame = 0;
	private int state = 0;
	private long point;
	// Звук
	private SoundManager manager;
	// Позиция на канвасе
	private int left, top, right, bottom, width, height;
	// Границы попадания в мишень
	private int leftHit, topHit, rightHit, bottomHit;
	private int leftNiceHit, topNiceHit, rightNiceHit, bottomNiceHit;
	// Спрайты анимации
	private Bitmap[] sprites;
	// Для рисовки в отладочном режиме
	private Paint bPaint;
	// Для ожидания завершения анимации
	public long waitPoint;
	// Для таймаута перед возвратом
	private int restoreTimeout;
	private long restorePoint;
	
	/**
	 * Инициализация мишени
	 * @param left - смещение мишени на камве от левого края
	 * @param top - смещение мишени на канвасе от верхнего края
	 * @param sprites - спрайты анимации
	 */
	public Target(int left, int top, Bitmap[] sprites, SoundManager manager, int style) {
		this.left = left;
		this.top = top;
		this.sprites = sprites;
		this.manager = manager;
		// All sprites are assumed to share the first sprite's size; an empty array throws.
		this.width = sprites[0].getWidth();
		this.height = sprites[0].getHeight();
		this.right = this.width + left;
		this.bottom = this.height + top;
		// Таймаут перед появлением
		restoreTimeout = getRestoreTimeout();
		restorePoint = System.currentTimeMillis();
		
		//
		// Коррекция границ попадания в зависимости от стиля мишени
		//
		int xCor = width/4;
		int yCor = height/8;
		int topCor = 2*yCor;
		int bottomCor = yCor;
		// Style 1 swaps the larger trim from top to bottom.
		if (style == 1) {
			topCor = yCor;
			bottomCor = 2*yCor;
		}
		leftHit = left + xCor;
		rightHit = right - xCor;
		topHit = top + topCor;
		bottomHit = bottom - bottomCor;
		// Centre zone trims a further two thirds of xCor per side, e.g. xCor 20 gives 6 more each
		// side.
		int xNiceCor = xCor/3;
		int topNiceCor = 4*yCor;
		int bottomNiceCor = 2*yCor;
		if (style == 1) {
			topNiceCor = 2*yCor;
			bottomNiceCor = 4*yCor;
		}
		leftNiceHit = left + xCor + 2*xNiceCor;
		rightNiceHit = right - xCor - 2*xNiceCor;
		topNiceHit = top + topNiceCor;
		bottomNiceHit = bottom - bottomNiceCor;
	}
	
	private int getRestoreTimeout() {
		// Delay is 3000 to 7999 ms, since nextInt excludes its bound.
		int rInt = random.nextInt(MAX_UP_TIMEOUT-MIN_UP_TIMEOUT);
		return rInt + MIN_UP_TIMEOUT;
	}
	
	// Обновление состояния
	private void refreshState(long s) {
		if (state == 0) {
			if (s - restorePoint >= restoreTimeout) {
				// Переходим в состояние появления цели
				state = 1;
			}
		} else if (state == 2) {
			// Ожидание освобождения анимации после полного подъема
			if (s - waitPoint >= WAIT_TIMEOUT) {
				// Переходим в состояние опускания и освобождения анимации
				state = 3;
			}
		}
	}
	
	// Обновление положения анимации
	
	private void updateFrame(long s) {
		// Steps at most one frame per 30 ms, regardless of draw rate.
		if (s - point >= FRAME_TIMEOUT) {
			point = s;
			if (state == 1) {
				frame++;
				// The rise sound plays on the first frame of each rise.
				if (frame == 1) {
					manager.playSound(SoundManager.UP);
				}
			} else if (state == 3) {
				frame--;
			}
			// Reaching the last sprite holds it up for WAIT_TIMEOUT ms.
			if (frame > sprites.length - 1) {
				frame = sprites.length - 1;
				state = 2;
				waitPoint = System.currentTimeMillis();
			} else if (frame < 0) {
				frame = 0;
				state = 0;
				restoreTimeout = getRestoreTimeout();
				restorePoint = System.currentTimeMillis();
			}
		}
	}
	
	/**
	 * Отработка выстрела
	 * @param x - координаты митки
	 * @param y
	 * @return очки за выстрел (по стреляному патрону)
	 */
	public int hit(int x, int y) {
		int score = 0;
		// Попадание возможно только в прорисованном состоянии цели
		if (state == 2) {
			if (x > leftHit && x < rightHit && y > topHit && y < bottomHit) {
				// Body hit gives 15, centre zone gives 25.
				score = 15;
				// Попадание в центр мишени
				if (x > leftNiceHit && x < rightNiceHit && y > topNiceHit && y < bottomNiceHit) {
					score = 25;
				}
				state = 3;
			}
		}
		return score;
	}
	
	/**
	 * Отображение мишени на канвасе
	 * @param canvas
	 *            - хост
	 */
	public void draw(Canvas canvas) {
		long s = System.currentTimeMillis();
		refreshState(s);
		// Frames advance only while rising or falling; states 0 and 2 keep the current sprite.
		if (state == 1 || state == 3) {
			updateFrame(s);
		}
		canvas.drawBitmap(sprites[frame], left, top, null);
		// Границы
		drawBorders(canvas);
	}
	
	private void drawBorders(Canvas canvas) {
		if (DRAW_BORDERS) {
			drawSquare(canvas, left, right, top, bottom, bPaint);
			drawSquare(canvas, leftHit, rightHit, topHit, bottomHit, bPaint);
			drawSquare(canvas, leftNiceHit, rightNiceHit, topNiceHit, bottomNiceHit, bPaint);
		}
	}
	
	public static void drawSquare(Canvas c, int l, int r, int t, int b, Paint p) {
		c.drawLine(l, t, r, t, p);
		c.drawLine(r, t, r, b, p);
		c.drawLine(r, b, l, b, p);
		c.drawLine(l, b, l, t, p);
	}
}
