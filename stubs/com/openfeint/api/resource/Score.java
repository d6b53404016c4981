// Stand-in for the OpenFeint game service (no server here): best scores are kept on this device.
package com.openfeint.api.resource;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Score {
	public interface SubmitToCB {
		void onSuccess(boolean isNewHighScore);

		void onFailure(String exceptionMessage);
	}

	private static final Map<String, Long> best = new HashMap<String, Long>();

	private final long score;

	/**
	 * displayText is dropped here; OpenFeint's real Score keeps it for leaderboard display.
	 */
	public Score(long score, String displayText) {
		this.score = score;
	}

	public void submitTo(Leaderboard leaderboard, SubmitToCB cb) {
		boolean isNewHighScore;
		synchronized (best) {
			Long old = best.get(leaderboard.id);
			isNewHighScore = old == null || score > old;
			if (isNewHighScore) {
				best.put(leaderboard.id, score);
			}
		}
		Log.i("OpenFeint", "score " + score + " submitted to leaderboard " + leaderboard.id);
		cb.onSuccess(isNewHighScore);
	}
}
