package ru.bellato.shooting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * GameActivity on an 800 x 480 screen (a cell is 48 px), its frames drawn as GameView's thread
 * draws them. The fire button is at the right edge, the magazine button at the left, mid height.
 */
class Round {
	/**
	 * Points inside the buttons: 72 px in from either edge of 800, at mid height of 480.
	 */
	static final int FIRE_X = 728, MAG_X = 72, BUTTON_Y = 240;
	
	final GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
	final GameView view = activity.findViewById(R.id.gameFrame);
	final GameState state = view.state;
	private final Canvas canvas = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
	
	/** Draws loading frames until ResourcesLoader is done, then touches once to begin and draws. */
	Round begin() throws InterruptedException {
		// Up to 6000 frames, 5 ms apart, so roughly 30 s for loading.
		for (int i = 0; i < 6000 && !state.loaded; i++) {
			frame();
			Thread.sleep(5);
		}
		assertTrue(state.loaded);
		// A tap in the middle, clear of both buttons.
		tap(400, 240);
		assertTrue(state.gameBegin);
		frame();
		return this;
	}
	
	void frame() {
		state.drawState(canvas);
	}
	
	void touch(int action, int x, int y) {
		// A single-pointer event with down and event time 0.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
	
	void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}
	
	/**
	 * Aims at (x, y) and fires once with the button. The frame after the shot leaves its hole, the
	 * next one scores it.
	 */
	void shoot(int x, int y) {
		tap(x, y);
		tap(FIRE_X, BUTTON_Y);
		frame();
		frame();
	}
	
	static void settings(String key, Object value) {
		android.content.SharedPreferences.Editor editor =
				PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		// Only Integer, Long or Boolean values are accepted; any other type fails the Boolean
		// cast.
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else {
			editor.putBoolean(key, (Boolean) value);
		}
		// commit so the next read, and the next activity built, see the value.
		editor.commit();
	}
	
	static android.content.SharedPreferences settings() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}
	
	/** Game time passes: Robolectric's clock, which the game's System.currentTimeMillis follows. */
	static void advance(long ms) {
		// idleFor moves the main looper's clock forward and runs the tasks that fall due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
