/*
 * Preloads the game's eleven sound effects into one SoundPool and plays them by the integer
 * constants declared here. These constants are the keys into a map of pool sample ids. Each screen
 * creates its own instance in onCreate and calls clear in onDestroy; after clear, playSound must
 * not be called because both the pool and the map are gone.
 */
package ru.bellato.shooting;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager {
	public static final int EMPTY = 0;
	public static final int FIRE = 1;
	public static final int RELOAD = 2;
	public static final int BOTTLE_SHOT_0 = 3;
	public static final int BOTTLE_SHOT_1 = 4;
	public static final int CLICK = 5;
	public static final int TICK = 6;
	public static final int CASH = 7;
	public static final int AUTO = 8;
	public static final int UP = 9;
	public static final int AUTO2 = 10;
	
	private HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
	/**
	 * At most one stream plays at a time, on the music stream.
	 */
	private SoundPool pool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
	
	public SoundManager(Context context) {
		map.put(EMPTY, pool.load(context, R.raw.empty, 1));
		map.put(FIRE, pool.load(context, R.raw.fire, 1));
		map.put(RELOAD, pool.load(context, R.raw.reload, 1));
		map.put(BOTTLE_SHOT_0, pool.load(context, R.raw.bottle_shot_0, 1));
		map.put(BOTTLE_SHOT_1, pool.load(context, R.raw.bottle_shot_1, 1));
		map.put(CLICK, pool.load(context, R.raw.click, 1));
		map.put(TICK, pool.load(context, R.raw.tick, 1));
		map.put(CASH, pool.load(context, R.raw.cash, 1));
		map.put(AUTO, pool.load(context, R.raw.auto, 1));
		map.put(UP, pool.load(context, R.raw.up, 1));
		map.put(AUTO2, pool.load(context, R.raw.auto2, 1));
	}
	
	public void clear() {
		pool.release();
		pool = null;
		map = null;
	}
	
	public void playSound(int id) {
		// An id missing from the map yields null, and unboxing it throws; sounds play at full
		// volume on both sides, without looping, at normal rate.
		pool.play(map.get(id), 1, 1, 1, 0, 1);
	}
}
