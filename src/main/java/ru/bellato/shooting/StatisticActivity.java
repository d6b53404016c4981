/*
 * Shows the results of a finished level from intent extras: experience earned, targets destroyed,
 * hit accuracy, share of centre hits and combo bonus. It also adds the earned experience to the
 * saved "EXP" total. The player can go back or post the score to a leaderboard chosen by the saved
 * "LEVEL" value; both paths finish the screen, except that posting does nothing when no experience
 * was earned. The SoundManager created in onCreate supplies the click sounds.
 */
package ru.bellato.shooting;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;

public class StatisticActivity extends Activity implements android.view.View.OnClickListener, OnKeyListener {
	
	SoundManager manager;
	int levelExp;
	int level;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
    			WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.statistic);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		manager = new SoundManager(this);
		
		// A start intent without extras leaves e null and the first getInt throws; an absent key
		// reads as 0.
		Bundle e = this.getIntent().getExtras();
		levelExp = e.getInt("LEVEL_EXP");
		int targetsDest = e.getInt("TARGETS_DEST");
		int shotCount = e.getInt("SHOT_COUNT");
		int niceHitCount = e.getInt("NICE_HIT_COUNT");
		int maxCombo = e.getInt("MAX_COMBO");
		
		TextView st = findViewById(R.id.stat0);
		st.setText(String.valueOf(levelExp));
		st = findViewById(R.id.stat1);
		st.setText(String.valueOf(targetsDest));
		st = findViewById(R.id.stat2);
		// Accuracy is destroyed targets over shots, e.g. 8 of 10 gives "80.00%"; with no shots it
		// stays 0 instead of dividing by zero.
		float f0 = 0;
		if (shotCount != 0) {
			f0 = targetsDest / (float) shotCount * 100;
		}
		float f1 = 0;
		// Share of destroyed targets that were centre hits, e.g. 3 of 8 gives "37.50%".
		if (targetsDest != 0) {
			f1 = niceHitCount / (float) targetsDest * 100;
		}
		st.setText(String.format("%5.2f", f0) + "%");
		st = findViewById(R.id.stat3);
		st.setText(String.format("%5.2f", f1) + "%");
		st = findViewById(R.id.stat4);
		if (maxCombo == 0) {
			st.setText(" 0");
		} else {
			// Each combo step counts as 20 bonus points, so a maximum combo of 3 reads " +60".
			st.setText(" +" + (maxCombo * 20));
		}
		
		Button back = findViewById(R.id.back_stat);
		back.setOnClickListener(this);
		back.setBackgroundResource(R.drawable.back_btn);
		Button post = findViewById(R.id.post);
		post.setOnClickListener(this);
		
		SharedPreferences opt = PreferenceManager.getDefaultSharedPreferences(this);
		// Adds the level's experience to the saved total and commits synchronously, e.g. a saved
		// 500 plus 120 stores 620.
		if (levelExp != 0) {
			long lp = opt.getLong("EXP", 0);
			Editor editor = opt.edit();
			editor.putLong("EXP", levelExp + lp);
			editor.commit();
		}
		level = opt.getInt("LEVEL", 0);
		
		/**
		 * Контекстная реклама
		 */
		new AdSupport(this, R.id.adContainer1).getAds();
	}
	
	@Override
	protected void onResume() {
		Button back = findViewById(R.id.back_stat);
		back.setBackgroundResource(R.drawable.back_btn);
		back.setVisibility(View.VISIBLE);
		back.invalidate();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		if (manager != null) {
			manager.clear();
			manager = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Maps saved level 0 to 3 to a leaderboard id; any other level gets an empty string.
	 */
	private String getLeaderboard() {
		if (level==0) {
			return "912747";
		} else if (level == 1) {
			return "920687";
		} else if (level==2) {
			return "948526";
		} else if (level==3) {
			return "976536";
		} else {
			return "";
		}
	}
	
	public void onClick(View v) {
		manager.playSound(SoundManager.CLICK);
		switch(v.getId()) {
		case R.id.post:
			if (levelExp != 0) {
				String leaderboardID = getLeaderboard();
				// The submitted value is the level's experience; the result arrives through the
				// callback, and only a failure is reported, as a short toast.
				final Score s = new Score(levelExp, null);
				Leaderboard l = new Leaderboard(leaderboardID);
				s.submitTo(l, new Score.SubmitToCB() {
					@Override
					public void onSuccess(boolean isNewHighScore) {
					}
					
					@Override
					public void onFailure(String exceptionMessage) {
						Toast toast = Toast.makeText(StatisticActivity.this, 
								"Error (" + exceptionMessage + ") posting score", Toast.LENGTH_SHORT);
						toast.show();
					}
				});
				finish();
			}
			break;
			
		case R.id.back_stat:
			finish();
			break;
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the search key so it has no effect on this screen; other keys get the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}
}
