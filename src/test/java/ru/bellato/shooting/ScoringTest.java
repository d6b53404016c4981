package ru.bellato.shooting;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The scoring rules: each target kind's hit and nice-hit zones, then combo and fast-shot bonus.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoringTest {
	
	private final SoundManager manager = new SoundManager(RuntimeEnvironment.getApplication());
	private final Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
	
	private static Bitmap[] sprites(int count, int width, int height) {
		Bitmap[] sprites = new Bitmap[count];
		for (int i = 0; i < count; i++) {
			sprites[i] = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		return sprites;
	}
	
	private int bottleHit(int type, int x, int y) {
		// Targets sit at (0, 0), so hit points are relative to the 60 x 90 sprite.
		return new TargetBottle(0, 0, sprites(11, 60, 90), manager, type, 0).hit(x, y);
	}
	
	@Test
	public void bottlesScoreTwentyAndThirtyInTheMiddle() {
		// The centre (30, 45) scores 30, 6 px off scores 20, and 13 px off misses for type 0.
		assertEquals(30, bottleHit(0, 30, 45));
		assertEquals(20, bottleHit(0, 24, 45));
		assertEquals(20, bottleHit(0, 30, 20));
		assertEquals(0, bottleHit(0, 17, 45));
		// The second type is wider to hit, and its middle too.
		assertEquals(20, bottleHit(1, 17, 45));
		assertEquals(30, bottleHit(1, 24, 45));
		
		TargetBottle bottle = new TargetBottle(0, 0, sprites(11, 60, 90), manager, 0, 0);
		bottle.hit(30, 45);
		// A second hit on the same bottle scores nothing.
		assertEquals(0, bottle.hit(30, 45));
	}
	
	/** Draws a pop-up target until it is up: it waits at most 8 s, then rises a frame per 30 ms. */
	private Target raised(int style) {
		Target target = new Target(0, 0, sprites(7, 80, 80), manager, style);
		// Before it has risen, a target scores nothing.
		assertEquals(0, target.hit(40, 50));
		// Past the longest wait, then eight frames 30 ms apart.
		Round.advance(8000);
		for (int i = 0; i < 8; i++) {
			target.draw(canvas);
			Round.advance(30);
		}
		return target;
	}
	
	@Test
	public void popUpTargetsScoreOnlyWhenUp() {
		assertEquals(25, raised(0).hit(40, 50));
		assertEquals(15, raised(0).hit(25, 25));
		assertEquals(0, raised(0).hit(40, 15));
		// Style 1 is trimmed more at the bottom than at the top.
		assertEquals(15, raised(1).hit(40, 15));
		assertEquals(15, raised(1).hit(40, 50));
		assertEquals(25, raised(1).hit(40, 30));
		
		Target target = raised(0);
		target.hit(40, 50);
		assertEquals(0, target.hit(40, 50));
	}
	
	private TargetDuck swimming() {
		TargetDuck duck = new TargetDuck(0, 0, sprites(6, 64, 64), manager, false, true);
		// A duck scores nothing until it has swum in.
		assertEquals(0, duck.hit(32, 40));
		Round.advance(2000);
		for (int i = 0; i < 4; i++) {
			duck.draw(canvas);
			Round.advance(40);
		}
		return duck;
	}
	
	@Test
	public void ducksScoreTwentyFiveAndFiftyLowInTheMiddle() {
		assertEquals(50, swimming().hit(32, 40));
		assertEquals(25, swimming().hit(32, 20));
		assertEquals(0, swimming().hit(4, 40));
	}
	
	private TargetTerr shown() {
		TargetTerr terr = new TargetTerr(0, 0, sprites(5, 32, 96), manager);
		// Not shown yet, so the head scores nothing.
		assertEquals(0, terr.hit(14, 10));
		Round.advance(8000);
		for (int i = 0; i < 6; i++) {
			terr.draw(canvas);
			Round.advance(20);
		}
		return terr;
	}
	
	@Test
	public void terroristsScoreTwentyAndThirtyForTheHead() {
		assertEquals(30, shown().hit(14, 10));
		assertEquals(20, shown().hit(14, 50));
		assertEquals(0, shown().hit(14, 95));
	}
	
	private static void shot(Round round, int x, int y) {
		// Placing the hit directly skips the gun's random spread. One frame places the hole and
		// the next scores it.
		round.state.gun.hitX = x;
		round.state.gun.hitY = y;
		round.frame();
		round.frame();
	}
	
	@Test
	public void comboAndFastShotBonus() throws Exception {
		// Preset so the fast-shot achievement is already open.
		Round.settings("ACH_1_OPEN", true);
		Round round = new Round().begin();
		GameState state = round.state;
		
		// Level 0: the middles of two bottles, each hit within a second of showing: 30 + 25 each,
		// and the second hit in a row adds 20.
		shot(round, 186, 183);
		// 30 for the middle plus 25 for a fast shot is 55.
		assertEquals(55, state.levelExp);
		shot(round, 443, 160);
		// 55 + 30 + 25, plus 20 for the second hit in a row, is 130.
		assertEquals(130, state.levelExp);
		assertEquals(1, state.maxCombo);
		
		// A miss ends the combo; a bottle that has stood for over a second gives no bonus.
		shot(round, 100, 400);
		// 1.5 s more, so the third bottle has stood for over a second.
		Round.advance(1500);
		shot(round, 563, 304);
		// Only the 30 for the middle is added, so 130 + 30 = 160.
		assertEquals(160, state.levelExp);
		assertEquals(1, state.maxCombo);
		assertEquals(3, state.niceHitCount);
		// The miss counts as a shot.
		assertEquals(4, state.shotCount);
	}
}
