package ru.bellato.shooting;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Vibrator;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Random;

/**
 * The player's gun: the sight follows touches, the fire and magazine buttons shoot and reload.
 * Sprites 0-2 are the gun frames (the sight at their top centre), 3/4 the magazine button up and
 * pressed, 5/6 the fire button up and pressed, 7-12 the frames of a spent case.
 */
public class Gun {
	
	/**
	 * With 60 ms per flash frame, the muzzle flash lasts 120 ms in all.
	 */
	static final long FLASH_TIME = 60;
	/**
	 * Below every real pointer id and below the -1 of the fire key, so it only means that nothing
	 * holds fire.
	 */
	static final int NO_POINTER = -2;
	
	public int SHOT_TIMEOUT = 100;
	public int VIBRATE_TIMEOUT = 40;
	public int stpX;
	public int stpY;
	public int stpCorr;
	public int fireSound = SoundManager.FIRE;
	public Bitmap icon;
	// Where the last shot landed; GameState reads and zeroes them every frame.
	public int hitX;
	public int hitY;
	public boolean removePoints;
	
	private Bitmap[] sprites;
	private Bitmap[] caseSprites;
	private Bitmap light;
	private int width;
	private int height;
	private int cell;
	private int bullets;
	private int count;
	private boolean auto;
	private Paint tPaint;
	private SoundManager manager;
	private Vibrator vibrator;
	private Rect fireRect;
	private Rect magRect;
	private int x;
	private int y;
	private int fireId = NO_POINTER;
	private boolean magPressed;
	private long lastShot;
	private long flashPoint;
	private ArrayList<Bullet> cases = new ArrayList<Bullet>();
	private final Random random = new Random();
	
	public Gun(Bitmap[] sprites, int width, int height, int bullets, boolean auto, Typeface face,
			SoundManager manager, Vibrator vibrator, Bitmap light) {
		this.sprites = sprites;
		// Case frames are sprites 7 to 12, so the array needs at least 13 entries.
		this.caseSprites = Arrays.copyOfRange(sprites, 7, 13);
		this.width = width;
		this.height = height;
		this.bullets = bullets;
		this.count = bullets;
		this.auto = auto;
		this.manager = manager;
		this.vibrator = vibrator;
		this.light = light;
		// Layout unit, a tenth of the height: 480 px gives 48.
		cell = height/10;
		
		// The magazine button sits at the left edge and the fire button at the right, both at mid
		// height, clear of the texts GameState draws in the corners.
		int bw = sprites[3].getWidth();
		int bh = sprites[3].getHeight();
		magRect = new Rect(0, (height - bh)/2, bw, (height + bh)/2);
		fireRect = new Rect(width - bw, (height - bh)/2, width, (height + bh)/2);
		
		x = width/2;
		y = height/2;
		
		tPaint = new Paint();
		tPaint.setAntiAlias(true);
		tPaint.setColor(Color.WHITE);
		tPaint.setTypeface(face);
		tPaint.setTextSize((float)(cell*0.6));
	}
	
	public void onTouch(MotionEvent event) {
		int index = event.getActionIndex();
		int px = (int)event.getX(index);
		int py = (int)event.getY(index);
		
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			// The fire button is tested before the magazine button; a touch on neither moves the
			// sight.
			if (fireRect.contains(px, py)) {
				fireDown(event.getPointerId(index));
			} else if (magRect.contains(px, py)) {
				magPressed = true;
				manager.playSound(SoundManager.RELOAD);
				// A reload always refills the whole magazine; removePoints is left for GameState
				// to act on and clear.
				count = bullets;
				removePoints = true;
			} else {
				x = px;
				y = py;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			for (int i = 0; i < event.getPointerCount(); i++) {
				px = (int)event.getX(i);
				py = (int)event.getY(i);
				// Every pointer off the buttons moves the sight, so with several pointers the last
				// in index order wins.
				if (!fireRect.contains(px, py) && !magRect.contains(px, py)) {
					x = px;
					y = py;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			magPressed = false;
			fireUp();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Any other pointer going up releases the magazine button, whether or not it was on
			// it.
			if (event.getPointerId(index) == fireId) {
				fireUp();
			} else {
				magPressed = false;
			}
			break;
		}
	}
	
	/**
	 * id is the pointer holding the fire button, or -1 for the fire key.
	 */
	public void fireDown(int id) {
		fireId = id;
		shot();
	}
	
	public void fireUp() {
		fireId = NO_POINTER;
	}
	
	private void shot() {
		// Set even on an empty magazine, so held auto fire clicks once per SHOT_TIMEOUT rather
		// than every frame.
		lastShot = System.currentTimeMillis();
		if (count == 0) {
			manager.playSound(SoundManager.EMPTY);
			return;
		}
		count--;
		flashPoint = lastShot;
		manager.playSound(fireSound);
		if (vibrator != null) {
			vibrator.vibrate(VIBRATE_TIMEOUT);
		}
		// Spread is uniform in -stpX..stpX (stpX 3 gives -3 to 3); a negative stpX or stpY makes
		// nextInt throw. stpCorr shifts the hit upward.
		hitX = x + random.nextInt(2*stpX + 1) - stpX;
		hitY = y + random.nextInt(2*stpY + 1) - stpY - stpCorr;
		
		// The spent case flies out to the right of the gun.
		Bullet b = new Bullet(caseSprites);
		b.left = x + sprites[0].getWidth()/4;
		b.top = y + cell;
		b.corrX = cell/3;
		b.corrY = cell/3;
		b.rightBorder = width;
		b.bottomBorder = height;
		b.setNextFrame();
		cases.add(b);
	}
	
	public void draw(Canvas canvas) {
		long t = System.currentTimeMillis();
		// Auto fire is checked once per frame, so it never fires more than one shot per frame.
		if (auto && fireId != NO_POINTER && t - lastShot >= SHOT_TIMEOUT) {
			shot();
		}
		
		// Frames 1 and 2 show the shot for FLASH_TIME ms each, then the gun is back at frame 0.
		int frame = 0;
		// A flashPoint of 0 means no round has been fired yet. 70 ms after a shot shows frame 2,
		// and 130 ms shows frame 0.
		if (flashPoint != 0 && t - flashPoint < 2*FLASH_TIME) {
			frame = (t - flashPoint < FLASH_TIME) ? 1 : 2;
		}
		canvas.drawBitmap(sprites[frame], x - sprites[frame].getWidth()/2, y, null);
		if (light != null) {
			canvas.drawBitmap(light, x - light.getWidth()/2, y - light.getHeight()/2, null);
		}
		
		for (Iterator<Bullet> itr = cases.iterator(); itr.hasNext();) {
			Bullet b = itr.next();
			if (b.toRemove) {
				b.clear();
				itr.remove();
			} else {
				b.draw(canvas);
			}
		}
		
		canvas.drawBitmap(magPressed ? sprites[4] : sprites[3], magRect.left, magRect.top, null);
		canvas.drawBitmap(fireId != NO_POINTER ? sprites[6] : sprites[5], fireRect.left, fireRect.top, null);
		// icon has to be set before the first draw.
		canvas.drawBitmap(icon, 5, 5, null);
		canvas.drawText(String.valueOf(count), icon.getWidth() + 10, tPaint.getTextSize() + 5, tPaint);
	}
	
	public void clear() {
		for (Bullet b : cases) {
			b.clear();
		}
		cases.clear();
		sprites = null;
		caseSprites = null;
		icon = null;
		light = null;
		vibrator = null;
		manager.clear();
		manager = null;
	}
}
