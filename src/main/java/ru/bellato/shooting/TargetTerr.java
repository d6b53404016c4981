package ru.bellato.shooting;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

/**
 * Target that slides into view through its sprite frames, stays WAIT_TIMEOUT ms, slides back, and
 * returns after 4000-7999 ms.
 */
public class TargetTerr {
	private Paint bPaint;
	private int left, top, right, bottom, width, height;

	private int restoreTimeout;

	public static final int MIN_UP_TIMEOUT = 4000;
	public static final int MAX_UP_TIMEOUT = 8000;
	private int leftHit, rightHit, topHit, bottomHit, leftNiceHit, rightNiceHit, topNiceHit, bottomNiceHit;

	private Bitmap sprites[];
	private SoundManager manager;

	private final Random random = new Random();
	private long restorePoint;
	private int frame = 0;

	/**
	 * States 1 and 3 step one frame per FRAME_TIMEOUT; the last sprite is the fully shown pose.
	 */
	private int state = 0; // 0 - спрятан, 1 - выезжает, 2 - показан, 3 - уезжает
	public static final int FRAME_TIMEOUT = 20;
	public static final int WAIT_TIMEOUT = 2500;
	private long point;
	public long waitPoint;

	public TargetTerr(int posx, int posy, Bitmap[] sprites, SoundManager manager) {
		this.left = posx;
		this.top = posy;
		this.sprites = sprites;
		this.manager = manager;

		width = sprites[0].getWidth();
		height = sprites[0].getHeight();
		right = left + width;
		bottom = top + height;

		restoreTimeout = getRestoreTimeout();
		restorePoint = System.currentTimeMillis();

		// Настраиваем области для попадания

		// ширина, высота
		int hMat = width / 8;
		int vMat = height / 32;

		leftHit = left + hMat;
		rightHit = right - hMat;
		topHit = top;
		bottomHit = bottom - vMat * 2;

		// "Удачный" прямоугольник
		leftNiceHit = left + hMat * 2;
		rightNiceHit = right - hMat * 3;
		topNiceHit = top;
		bottomNiceHit = top + vMat * 8;
	}

	private int getRestoreTimeout() {
		final int randomValue = random.nextInt(MAX_UP_TIMEOUT - MIN_UP_TIMEOUT);
		return randomValue + MIN_UP_TIMEOUT;
	}

	private void refreshState(long timestamp) {
		// Проверяем момент получения прошлого значения PopUp и,
		// если необходимо, то выводим мишень на экран
		if (state == 0) {
			if (timestamp - restorePoint >= restoreTimeout)
				state = 1;
		} else if (state == 2) {
			if (timestamp - waitPoint >= WAIT_TIMEOUT)
				state = 3; // пришло время уезжать
		}
	}

	private void updateFrame(long timestamp) {
		if (timestamp - point >= FRAME_TIMEOUT) {
			point = timestamp;
			// увеличиваем номер кадра анимации
			if (state == 1) {
				frame++;
				// если первый из кадров анимации, то воспроизводим
				// звуковой сигнал
				if (frame == 1)
					manager.playSound(SoundManager.UP);
			} else if (state == 3) {
				// убираем кадр анимации
				frame--;
			}
			// если достигли граничных значений, то меняем состояние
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

	public int hit(int hX, int hY) {
		int result = 0;
		// проверяем координаты канваса, если в указанной области будет
		// изображение мишени, то та подстрелена
		if ((state == 2) &&
				(hX > leftHit) && (hX < rightHit) && (hY > topHit) && (hY < bottomHit)) {
			//если совпадения, то зачет
			result = 20;
			//Попали в "удачный" прямоугольник - плюс 10 очков
			if ((hX > leftNiceHit) && (hX < rightNiceHit) && (hY > topNiceHit) && (hY < bottomNiceHit)) {
				result = 30;
			}
			// A hit cuts the pause short and starts sliding back, so one appearance scores once.
			state = 3; // уезжаем
		}
		return result;
	}

	public static final boolean DRAW_BORDERS = false;
	private void drawBorders(Canvas canvas) {
		if (!DRAW_BORDERS) return;
		canvas.drawRect(leftHit, topHit, rightHit, bottomHit, bPaint);
		int nVMat = (bottomHit - topHit) / 3;
		canvas.drawRect(leftNiceHit, topNiceHit, rightNiceHit, topHit + nVMat, bPaint);
	}

	public void draw(Canvas canvas) {
		// Проверяем момент получения прошлого значения PopUp и,
		// если необходимо, то выводим мишень на экран
		long timestamp = System.currentTimeMillis();
		refreshState(timestamp);
		if (state == 1 || state == 3)
			updateFrame(timestamp);
		// Drawn in every state; when hidden, sprites[0] is shown, so that frame must be the
		// retracted pose.
		canvas.drawBitmap(sprites[frame], left, top, null);
		drawBorders(canvas);
	}
}
