/*
 * Animates one short sprite sequence on a Canvas and moves it by corrX and corrY at each frame.
 * Frames are picked at random without repeats. The caller sets the position, borders and
 * corrections, calls draw on each tick, and drops the object once toRemove is set, which happens
 * when every frame has played or it leaves the borders.
 */
package ru.bellato.shooting;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.Random;

public class Bullet {
	
	static final long FRAME_TIMEOUT = 50;
	
	public int left;
	public int top;
	private Bitmap[] sprites;	
	private int frame;
	private long point;
	private int frameSize;
	public int bottomBorder;
	public int rightBorder;
	public int corrX;
	public int corrY;
	public boolean toRemove;
	private ArrayList<Integer> index = new ArrayList<Integer>();
	private final Random random = new Random();
	private int randomFrame;
	
	
	public Bullet(Bitmap[] explosion) {
		sprites = explosion;
		frameSize = sprites[0].getWidth();
		for (int i = 0; i < sprites.length; i++) {
			index.add(i);
		}
	}

	private void updateFrame() {		
		long currentTime = System.currentTimeMillis();
		if (currentTime - point >= FRAME_TIMEOUT) {
			point = currentTime;					
			frame++;
			// Frames 1 and 2 move up by corrY and frame 3 onward moves down, so the sprite rises
			// and then falls.
			if (frame >= 3) top += corrY;
			else top -= corrY;			
			left = left + corrX;
			if (frame > sprites.length - 1) {
				toRemove = true;
			} else {
				setNextFrame();
			}
		}
	}

	/**
	 * Each pick is removed from index, so the n-1 calls that updateFrame makes for n sprites never
	 * empty the list.
	 */
	public void setNextFrame() {
		int num = random.nextInt(index.size());
		randomFrame = index.get(num);
		index.remove(num);
		
	}

	public void clear() {
		sprites = null;
		index.clear();
		index = null;
	}

	public void draw(Canvas canvas) {
		if (toRemove || left + frameSize >= rightBorder || top <= 0 || top >= bottomBorder) {
			toRemove = true;
		} else {
			canvas.drawBitmap(sprites[randomFrame], left, top, null);
			updateFrame();
		}
	}

}
