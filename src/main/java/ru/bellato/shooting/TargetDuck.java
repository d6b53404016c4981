package ru.bellato.shooting;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

/**
 * Duck that rises, swims MAX_STEPS steps across the screen, sinks, and next time rises at the far
 * end facing the other way.
 */
public class TargetDuck {
	private Paint bPaint;
	/**
	 * The sprites argument must hold at least 6 frames: 0-2 facing right, 3-5 facing left.
	 */
	private Bitmap[] rightSprites = new Bitmap[3];
	private Bitmap[] leftSprites = new Bitmap[3];

	private int left, top, right, bottom, width, height;
	private boolean leftDirection;

	private int restoreTimeout;
	public long showTime;

	public static final int MIN_UP_TIMEOUT = 3000;
	public static final int MAX_UP_TIMEOUT = 6000;
	private int leftHit, rightHit, topHit, bottomHit, leftNiceHit, rightNiceHit, topNiceHit, bottomNiceHit;

	private SoundManager manager;

	private final Random random = new Random();
	private long restorePoint;
	private int frame = 0;

	private int state = 0;  //0 - скрыта, 1 - появляется, 2 - пересекает экран, 3 - прячется
	public static final int FRAME_TIMEOUT = 40;
	private long point;
	private int step = 0;
	public static final int MAX_STEPS = 28;
	private int shift;

	private int pointA, pointB;

	public TargetDuck(int posx, int posy, Bitmap[] sprites, SoundManager manager,
					  boolean leftDirection, boolean now) {
		this.left = posx;
		this.top = posy;
		this.manager = manager;
		this.leftDirection = leftDirection;

		for (int i = 0; i < 3; ++i) {
			rightSprites[i] = sprites[i];
		}
		for (int i = 0; i < 3; ++i) {
			leftSprites[i] = sprites[i + 3];
		}

		width = rightSprites[0].getWidth();
		height = rightSprites[0].getHeight();
		right = left + width;
		bottom = top + height;

		// now gives a fixed 2000 ms before the first appearance instead of the random 3000-5999
		// ms.
		if (now)
			restoreTimeout = 2000;
		else
			restoreTimeout = getRestoreTimeout();
		restorePoint = System.currentTimeMillis();

		// One step moves width/7 pixels; 28 steps cover four widths. Example: width 70 gives shift
		// 10 and a 280 px run between pointA and pointB.
		shift = width / 7;

		// pointA and pointB are the two ends of the run.
		if (leftDirection) {
			pointA = left - shift * MAX_STEPS;
			pointB = left;
		} else {
			pointA = left;
			pointB = left + shift * MAX_STEPS;
		}

		// Настраиваем области для попадания
		int hMat = width / 8;
		int vMat = height / 8;

		leftHit = left + hMat;
		rightHit = right - hMat;
		topHit = top + vMat;
		bottomHit = bottom - vMat;

		// "Удачный" прямоугольник
		int nHMat = hMat * 2;
		int nVMat = vMat * 4;

		leftNiceHit = left + nHMat;
		rightNiceHit = right - nHMat;
		topNiceHit = top + nVMat;
		// The nice box reaches down to the same bottom edge as the hit box, but its top is top +
		// height/2 (vMat*4).
		bottomNiceHit = bottom - vMat;
	}

	private int getRestoreTimeout() {
		//6000 - максимальное значение задержки возвращения мишени на экран, мсек
		//3000 - это значение минимальной задержки
		final int randomValue = random.nextInt(MAX_UP_TIMEOUT - MIN_UP_TIMEOUT);
		return randomValue + MIN_UP_TIMEOUT;
	}

	private void refreshState(long timestamp) {
		// Проверяем момент получения прошлого значения PopUp и,
		// если необходимо, то выводим мишень на экран (длинный звуковой сигнал)
		if (state == 0) {
			if (timestamp - restorePoint >= restoreTimeout) {
				state = 1;
				point = System.currentTimeMillis();
				manager.playSound(SoundManager.UP); //Надо придумать, какой вставить именно этот звук.
			}
		} else if (state == 2) {
			// After the last step the duck starts sinking where it stopped.
			if (step >= MAX_STEPS) // преодолели
				state = 3;
		}
	}

	private void updateFrame(long timestamp) {
		if (timestamp - point >= FRAME_TIMEOUT) {
			point = timestamp;

			// появляемся, плавно увеличивая номер кадра
			if (state == 1) {
				frame++;
			} else if (state == 3) {
				// возвращаемся за экран
				frame--;
			} else {
				++step;
				// пока "плывет", то сдвигаем координаты мишени
				if (leftDirection)
					left -= shift;
				else
					left += shift;
				borderRecount();
			}

			// НАЧАЛО рассмотрения фаз
			if (frame > 2) {
				// анимация вышла на верхнюю границу
				frame = 2;
				state = 2;
				step = 0;
				showTime = System.currentTimeMillis();
			} else if (frame < 0) {
				// анимация вышла на нижнюю границу
				frame = 0;
				state = 0;

				restoreTimeout = getRestoreTimeout();
				restorePoint = System.currentTimeMillis();

				// вернулись, можем теперь назад
				if (leftDirection)
					left = pointA;
				else
					left = pointB;
				borderRecount();

				leftDirection = !leftDirection;
			}
			// КОНЕЦ рассмотрения фаз
		}
	}

	/**
	 * Only horizontal edges move while swimming, so top and bottom boxes are left as set in the
	 * constructor.
	 */
	public void borderRecount() {
		// (бортер рекаунт, перепись границ)
		int hMat = width / 8;
		right = left + width;

		// границы настроечные заново считаем...
		leftHit = left + hMat;
		rightHit = right - hMat;

		// "Удачный" прямоугольник
		int nHMat = hMat * 2;
		leftNiceHit = left + nHMat;
		rightNiceHit = right - nHMat;
	}

	public int hit(int hX, int hY)
	{
		int result = 0;
		// проверяем координаты канваса, если в указанной области будет
		// изображение мишени, то та подстрелена
		if ((state == 2) &&
				(hX > leftHit) && (hX < rightHit) && (hY > topHit) && (hY < bottomHit)) {
			//если совпадения, то зачет
			result = 25;
			//Попали в "удачный" прямоугольник - плюс 25 очков
			if ((hX > leftNiceHit) && (hX < rightNiceHit) && (hY > topNiceHit) && (hY < bottomNiceHit)) {
				result = 50;
			}
			state = 3;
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

	public void draw(Canvas canvas) {
		// Проверяем момент получения прошлого значения PopUp и,
		// если необходимо, то выводим мишень на экран
		long timestamp = System.currentTimeMillis();
		refreshState(timestamp);

		// Рисуем мишень или кадр анимации для мишени
		if (state != 0) {
			updateFrame(timestamp);
			// updateFrame may return the duck to state 0 in this frame, so nothing is drawn then.
			if (state != 0) {
				if (leftDirection)
					canvas.drawBitmap(leftSprites[frame], left, top, null);
				else
					canvas.drawBitmap(rightSprites[frame], left, top, null);
			}
		}
		drawBorders(canvas);
	}
}
