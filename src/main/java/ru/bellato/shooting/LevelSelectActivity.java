/*
 * Fullscreen level picker whose four buttons share one click handler. The handler plays a click,
 * maps the pressed button to a level number and commits it to the default preferences under
 * "LEVEL". It then starts GameActivity and finishes, so Back from the round does not return here.
 */
package ru.bellato.shooting;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

/**
 * Level choice: saves "LEVEL" (0-3) for ResourcesLoader and StatisticActivity, starts the game and
 * closes this screen.
 */
public class LevelSelectActivity extends Activity implements android.view.View.OnClickListener {
	
	private SoundManager manager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
    			WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.level_select);
		// The hardware volume keys adjust the music stream while this screen is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Lives as long as the activity and is released in onDestroy.
		manager = new SoundManager(this);
		
		Button level = findViewById(R.id.level_0);
		level.setOnClickListener(this);
		level = findViewById(R.id.level_1);
		level.setOnClickListener(this);
		level = findViewById(R.id.level_2);
		level.setOnClickListener(this);
		level = findViewById(R.id.level_3);
		level.setOnClickListener(this);
		
		/**
		 * Контекстная реклама
		 */
		new AdSupport(this, R.id.adContainer1).getAds();
	}
	
	@Override
	protected void onDestroy() {
		if (manager != null) {
			manager.clear();
			manager = null;
		}
		super.onDestroy();
	}

	public void onClick(View v) {
		manager.playSound(SoundManager.CLICK);
		int level;
		
		switch (v.getId()) {
		case R.id.level_1:
			level = 1;
			break;
			
		case R.id.level_2:
			level = 2;
			break;
			
		case R.id.level_3:
			level = 3;
			break;
			
		// level_0, and any other id, fall through to level 0.
		default:
			level = 0;
			break;
		}
		
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putInt("LEVEL", level);
		// commit writes synchronously, so the level is stored before the round is started.
		editor.commit();
		
		startActivity(new Intent(LevelSelectActivity.this, GameActivity.class));
		// Finishing takes the picker off the back stack.
		finish();
	}
}
