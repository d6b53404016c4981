/*
 * Room selection screen. Each of the three room buttons starts LoadingActivity with room number 1,
 * 2 or 3 in the "TARGET" extra, then finishes this screen, so Back from the next screen does not
 * return here. A SoundManager supplies the click sound and is released in onDestroy.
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

public class ShopRoomsActivity extends Activity implements android.view.View.OnClickListener {
	
	private SoundManager manager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
    			WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.shop_rooms);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Created before the buttons are wired, so onClick can always play the click sound.
		manager = new SoundManager(this);
		
		Button room = findViewById(R.id.room1);
		room.setOnClickListener(this);
		room = findViewById(R.id.room2);
		room.setOnClickListener(this);
		room = findViewById(R.id.room3);
		room.setOnClickListener(this);
		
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
		// An id that matches no room still starts LoadingActivity, just without a "TARGET" extra.
		Intent shop  = new Intent(ShopRoomsActivity.this, LoadingActivity.class);
		
		switch (v.getId()) {
		case R.id.room1:
			shop.putExtra("TARGET", 1);
			break;
			
		case R.id.room2:
			shop.putExtra("TARGET", 2);
			break;
			
		case R.id.room3:
			shop.putExtra("TARGET", 3);
			break;
			
		default:
			break;
		}
		
		startActivity(shop);
		finish();
	}
	
}
