/*
 * Fullscreen main menu whose three buttons share one click handler, which plays a click sound
 * before acting. start and gunShop open their screens on top of the menu without finishing it, so
 * Back returns here; exit finishes the menu.
 */
package ru.bellato.shooting;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

/**
 * The launcher: start opens the level choice, gunShop the shop's rooms, exit closes the game.
 */
public class MenuActivity extends Activity implements android.view.View.OnClickListener {
	
	private SoundManager manager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
    			WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.menu);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// The click sound needs this manager, which exists from onCreate until onDestroy releases
		// it.
		manager = new SoundManager(this);
		
		Button button = findViewById(R.id.start);
		button.setOnClickListener(this);
		button = findViewById(R.id.gunShop);
		button.setOnClickListener(this);
		button = findViewById(R.id.exit);
		button.setOnClickListener(this);
		
		/**
		 * Контекстная реклама
		 */
		new AdSupport(this, R.id.adContainer2).getAds();
	}
	
	@Override
	protected void onDestroy() {
		// manager is nulled after clear, so the release is never repeated on a cleared instance.
		if (manager != null) {
			manager.clear();
			manager = null;
		}
		super.onDestroy();
	}

	/**
	 * The sound plays before the switch, so even exit gives a click.
	 */
	public void onClick(View v) {
		manager.playSound(SoundManager.CLICK);
		
		switch (v.getId()) {
		case R.id.start:
			startActivity(new Intent(MenuActivity.this, LevelSelectActivity.class));
			break;
			
		case R.id.gunShop:
			startActivity(new Intent(MenuActivity.this, ShopRoomsActivity.class));
			break;
			
		case R.id.exit:
			finish();
			break;
			
		default:
			break;
		}
	}
}
