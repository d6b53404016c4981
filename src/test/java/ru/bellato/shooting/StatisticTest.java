/*
 * Runs StatisticActivity under Robolectric with a round's numbers passed as intent extras. It then
 * checks the text the activity shows, the EXP it stores through Round.settings and what its
 * buttons do. Posting is observed through the OpenFeint stub's log line rather than a server. A
 * full round is posted and closes the screen, while an empty round is not posted and only the back
 * button closes it.
 */
package ru.bellato.shooting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StatisticTest {
	
	/**
	 * setup() runs create, start and resume, so the activity has read the extras and filled its
	 * views before it is returned.
	 */
	private static StatisticActivity open(int levelExp, int targets, int shots, int nice, int combo) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StatisticActivity.class);
		intent.putExtra("LEVEL_EXP", levelExp);
		intent.putExtra("TARGETS_DEST", targets);
		intent.putExtra("SHOT_COUNT", shots);
		intent.putExtra("NICE_HIT_COUNT", nice);
		intent.putExtra("MAX_COMBO", combo);
		return Robolectric.buildActivity(StatisticActivity.class, intent).setup().get();
	}
	
	private static String text(StatisticActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
	
	@Test
	public void showsTheRoundAddsItsExpAndPostsTheScore() {
		Round.settings("EXP", 1000L);
		Round.settings("LEVEL", 2);
		StatisticActivity activity = open(450, 15, 20, 3, 4);
		
		assertEquals("450", text(activity, R.id.stat0));
		assertEquals("15", text(activity, R.id.stat1));
		// 75 is 15 targets out of 20 shots as a percentage; %5.2f uses the default locale, so the
		// expected text is formatted the same way as the screen's.
		assertEquals(String.format("%5.2f", 75f) + "%", text(activity, R.id.stat2));
		// 20 is 3 nice hits out of 15 targets.
		assertEquals(String.format("%5.2f", 20f) + "%", text(activity, R.id.stat3));
		assertEquals(" +80", text(activity, R.id.stat4));
		// The stored 1000 plus the round's 450.
		assertEquals(1450, Round.settings().getLong("EXP", 0));
		
		activity.findViewById(R.id.post).performClick();
		assertEquals("score 450 submitted to leaderboard 948526", ShadowLog.getLogsForTag("OpenFeint").get(0).msg);
		assertTrue(activity.isFinishing());
	}
	
	@Test
	public void aRoundWithoutShotsOrScoreIsNotPosted() {
		Round.settings("EXP", 1000L);
		StatisticActivity activity = open(0, 0, 0, 0, 0);
		
		assertEquals(String.format("%5.2f", 0f) + "%", text(activity, R.id.stat2));
		assertEquals(String.format("%5.2f", 0f) + "%", text(activity, R.id.stat3));
		assertEquals(" 0", text(activity, R.id.stat4));
		assertEquals(1000, Round.settings().getLong("EXP", 0));
		
		activity.findViewById(R.id.post).performClick();
		assertTrue(ShadowLog.getLogsForTag("OpenFeint").isEmpty());
		assertFalse(activity.isFinishing());
		
		activity.findViewById(R.id.back_stat).performClick();
		assertTrue(activity.isFinishing());
	}
}
