package ru.bellato.shooting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RoundTest {
	
	// Level 0's bottle_1 of size 2 stands at (520, 240), 86 x 129 px: its middle is (563, 304).
	static final int BOTTLE_X = 563, BOTTLE_Y = 304;

	@Test
	public void aRoundScoresShotsAndEndsOnTheStatisticsScreen() throws Exception {
		Round round = new Round().begin();
		GameState state = round.state;
		// LEVEL is unset here, so this is level 0, which has four bottles.
		assertEquals(4, state.bottles.size());
		
		round.shoot(BOTTLE_X, BOTTLE_Y);
		assertEquals(1, state.shotCount);
		assertEquals(1, state.targetsDest);
		// At least 20 for the hit plus 25 for hitting within a second of the bottle showing.
		assertTrue(state.levelExp >= 20 + 25);
		// The fast-shot achievement is saved once the game service confirms it.
		assertTrue(Round.settings().getBoolean("ACH_1_OPEN", false));
		
		// Eleven rounds are left in the default magazine; then the gun only clicks.
		for (int i = 0; i < 12; i++) {
			// Twelve taps make eleven shots and one empty click, and the click is not counted.
			round.tap(Round.FIRE_X, Round.BUTTON_Y);
			round.frame();
		}
		assertEquals(12, state.shotCount);
		
		// The magazine button refills it, and the holes start fading.
		round.touch(MotionEvent.ACTION_DOWN, Round.MAG_X, Round.BUTTON_Y);
		assertTrue(state.gun.removePoints);
		// The next frame has consumed the flag.
		round.frame();
		assertFalse(state.gun.removePoints);
		round.touch(MotionEvent.ACTION_UP, Round.MAG_X, Round.BUTTON_Y);
		
		// The centre key fires too.
		round.activity.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		round.activity.onKeyUp(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
		round.frame();
		assertEquals(13, state.shotCount);
		
		// After 89 s of game time the round goes on; at 90 s it is over.
		for (int i = 0; i < 89; i++) {
			Round.advance(1000);
			round.frame();
		}
		assertNotNull(state.handler);
		Round.advance(1000);
		round.frame();
		// Runs what the last frame posted, which starts the statistics screen.
		Round.advance(0);
		
		Intent statistic = shadowOf(round.activity).getNextStartedActivity();
		assertEquals(StatisticActivity.class.getName(), statistic.getComponent().getClassName());
		// The round's counts travel to the statistics screen as extras.
		assertEquals(13, statistic.getIntExtra("SHOT_COUNT", 0));
		assertEquals(1, statistic.getIntExtra("TARGETS_DEST", 0));
		assertTrue(statistic.getIntExtra("LEVEL_EXP", 0) >= 45);
		assertTrue(round.activity.isFinishing());
	}
	
	@Test
	public void backAsksBeforeLeavingTheRound() {
		GameActivity activity = new Round().activity;
		
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog question = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.exit_confirm), shadowOf(question).getMessage());
		// No keeps the round going, and a second back press with Yes finishes it.
		question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Lets the dialog's dismissal run.
		Round.advance(0);
		assertFalse(question.isShowing());
		assertFalse(activity.isFinishing());
		
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Round.advance(0);
		assertTrue(activity.isFinishing());
	}
}
