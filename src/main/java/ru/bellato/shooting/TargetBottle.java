package ru.bellato.shooting;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

/**
 * Shootable bottle: stands until hit, plays its break animation, pauses on the last break frame,
 * finishes the animation, then hides and reappears after a restore delay.
 */
public class TargetBottle {
	static final int WAIT_BEFORE_HIDE = 2500;
	private Paint bPaint;

	private int left, top, right, bottom, width, height;
	private boolean hide = false;

	private int restoreTimeout;
	private int fixTimeout; // фиксированное значение задержки возвращения мишени, мсек

	public long showTime;
	private int type;

	public static final int MIN_UP_TIMEOUT = 1000;
	public static final int MAX_UP_TIMEOUT = 3000;
	private int leftHit, rightHit, topHit, bottomHit, leftNiceHit, rightNiceHit, topNiceHit, bottomNiceHit;

	private Bitmap sprites[];
	private SoundManager manager;

	private final Random random = new Random();
	private long restorePoint;
	private long waitPoint;
	private int frame; //номер кадра анимации
	private long point;
	private int FRAME_TIMEOUT = 80;
	/**
	 * State 3 is never used; after the pause (2) the remaining frames play in state 4, and the
	 * wrap past the last sprite hides the bottle.
	 */
	private int state = 0; //0 - стоит (или скрыта, если hide), 1 - анимация попадания, 2 - пауза, 4 - окончание анимации

	public TargetBottle(int posx, int posy, Bitmap[] sprites, SoundManager manager,
						int type, int fixTimeout) {
		this.left = posx;
		this.top = posy;

		width = sprites[0].getWidth();
		height = sprites[0].getHeight();
		right = left + width;
		bottom = top + height;

		this.sprites = sprites;
		this.manager = manager;
		this.type = type;
		// Type 0 animates slower and stops its hit phase at frame 7 instead of 8, so its sprite
		// array must have at least 8 frames; other types need at least 9.
		if (type == 0)
			FRAME_TIMEOUT = 100;

		this.fixTimeout = fixTimeout;

		showTime = System.currentTimeMillis();

		// Настраиваем области для попадания
		int dependValue = (type == 0) ? 3 : 4;
		int hMat = width / dependValue;
		int vMat = height / 6;

		leftHit = left + hMat;
		rightHit = right - hMat;
		topHit = top + vMat;
		bottomHit = bottom - vMat;

		// "Удачный" прямоугольник
		dependValue = (type == 0) ? 3 : 2;
		int nHMat = hMat / dependValue;

		leftNiceHit = left + hMat + nHMat;
		rightNiceHit = right - hMat - nHMat;
		topNiceHit = top + vMat * 2;
		bottomNiceHit = bottom - vMat * 2;
	}

	private void updateFrame(long timestamp) {
		if (timestamp - point >= FRAME_TIMEOUT) {
			point = timestamp;
			// увеличиваем номер кадра анимации
			frame++;
			if (state == 1) {
				// The hit phase freezes on this frame; the pause (state 2) then keeps drawing it
				// until WAIT_BEFORE_HIDE has passed.
				int lastHitFrame = (type == 0) ? 7 : 8;
				if (frame > lastHitFrame) {
					state = 2;
					frame = lastHitFrame;
					waitPoint = System.currentTimeMillis();
				}
			} else {
				// Reached only in state 4: running past the last sprite resets to frame 0 and
				// hides, so the standing bottle is sprites[0].
				if (frame > sprites.length - 1) {
					// зацикливаем анимацию
					frame = 0;
					state = 0;
					hide = true;

					restoreTimeout = getRestoreTimeout();
					restorePoint = System.currentTimeMillis();
				}
			}
		}
	}

	private int getRestoreTimeout()
	{
		if (fixTimeout != 0) return fixTimeout;
		// A fixTimeout of 0 selects a random delay in [1000, 2999] ms.
		final int randomValue = random.nextInt(MAX_UP_TIMEOUT - MIN_UP_TIMEOUT);
		return randomValue + MIN_UP_TIMEOUT;
	}

	public int hit(int hX, int hY) {
		int result = 0;
		// проверяем координаты канваса, если в указанной области будет
		// изображение мишени, то та подстрелена
		if ((state == 0) && !hide &&
				(hX > leftHit) && (hX < rightHit) && (hY > topHit) && (hY < bottomHit)) {
			// воспроизводим звук попадания
			manager.playSound(random.nextInt(2) + SoundManager.BOTTLE_SHOT_0);
			//если совпадения, то зачет
			result = 20;
			//Попали в "удачный" прямоугольник - плюс 10 очков
			if ((hX > leftNiceHit) && (hX < rightNiceHit) && (hY > topNiceHit) && (hY < bottomNiceHit)) {
				result = 30;
			}
			state = 1;
		}
		return result;
	}

	public static final boolean DRAW_BORDERS = false;
	private void drawBorders(Canvas canvas) {
		if (!DRAW_BORDERS) return;

		canvas.drawRect(leftHit, topHit, rightHit, bottomHit, bPaint);
		int nHMat = (rightHit - leftHit) / 3;
		canvas.drawRect(leftHit + nHMat, topNiceHit, rightHit - nHMat, bottomNiceHit, bPaint);
	}

	private void refreshState(long timestamp) {
		int checkTimeout = 0;
		long checkPoint = 0;
		// Проверяем момент получения прошлого значения PopUp и,
		// если необходимо, то выводим мишень на экран
		if (state == 0 && hide) {
			checkTimeout = restoreTimeout;
			checkPoint = restorePoint;
		} else if (state == 2) {
			checkTimeout = WAIT_BEFORE_HIDE;
			checkPoint = waitPoint;
		} else
			return;

		if (timestamp - checkPoint >= checkTimeout) {
			// In this branch state 0 means hidden, so reaching the timeout makes it visible again;
			// otherwise state 2 moves to 4.
			if (state == 0) {
				hide = false;
				showTime = System.currentTimeMillis();
			} else
				state = 4;
		}
	}

	public void draw(Canvas canvas) {
		// Проверяем момент получения прошлого значения PopUp и,
		// если необходимо, то выводим мишень на экран
		long timestamp = System.currentTimeMillis();
		refreshState(timestamp);

		// Рисуем мишень или кадр анимации для мишени
		if (!hide) {
			if (state == 1 || state == 4)
				updateFrame(timestamp);
			// updateFrame may have hidden the bottle just now, so visibility is checked again
			// before drawing.
			if (!hide) {
				canvas.drawBitmap(sprites[frame], left, top, null);
				drawBorders(canvas);
			}
		}
	}
}
