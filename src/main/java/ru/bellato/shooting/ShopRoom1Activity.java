/*
 * Shows one shop room with item slots 0, 4 and 6 and a back button that closes the screen. Each
 * slot button opens ShopItemActivity and passes its slot number in the "SLOT" extra. onCreate
 * builds the full-screen layout, styles the buttons and EXP label with one asset font, and creates
 * a SoundManager. onResume re-reads the stored "EXP" total each time the screen comes back to the
 * front, and onDestroy releases the sounds. onClick plays the click sound before acting, so it
 * relies on the SoundManager that exists between onCreate and onDestroy.
 */
package ru.bellato.shooting;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class ShopRoom1Activity extends Activity implements android.view.View.OnClickListener {
	
	/**
	 * Owns the sound pool for this screen; it is created in onCreate, then released and cleared in
	 * onDestroy.
	 */
	SoundManager manager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
    			WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.shop_room1);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		manager = new SoundManager(this);
		
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/SF.ttf");
		
		Button slot = findViewById(R.id.slot0);
		slot.setOnClickListener(this);
		slot.setTypeface(tf);
		
		slot = findViewById(R.id.slot4);
		slot.setOnClickListener(this);
		slot.setTypeface(tf);
		
		slot = findViewById(R.id.slot6);
		slot.setOnClickListener(this);
		slot.setTypeface(tf);
		
		Button back = findViewById(R.id.back_shop);
		back.setOnClickListener(this);
		back.setBackgroundResource(R.drawable.back_btn);
		
		TextView t = findViewById(R.id.totalExp);
		t.setTypeface(tf);
		t.setTextColor(Color.WHITE);
		t.setTextSize(22);
		
		/**
		 * Контекстная реклама
		 */
		new AdSupport(this, R.id.adContainer1).getAds();
	}
	
	@Override
	protected void onDestroy() {
		// Releasing here frees the pool's sound resources; nulling the field makes a repeated call
		// skip the release.
		if (manager != null) {
			manager.clear();
			manager = null;
		}
		super.onDestroy();
	}
	
	protected void onResume() {
		SharedPreferences opt = PreferenceManager.getDefaultSharedPreferences(this);
		long s = opt.getLong("EXP", 0);
		TextView t = findViewById(R.id.totalExp);
		// Pads to seven digits, so a stored 1234 is shown as "EXP 0001234"; a missing key reads as
		// 0.
		t.setText("EXP " + String.format("%07d", s));
		
		Button back = findViewById(R.id.back_shop);
		back.setBackgroundResource(R.drawable.back_btn);
		back.setVisibility(View.VISIBLE);
		back.invalidate();
		
		super.onResume();
	}
	
	public void onClick(View v) {
		manager.playSound(SoundManager.CLICK);
		Intent shop;
		
		switch (v.getId()) {
		case R.id.back_shop:
			finish();
			break;
			
		case R.id.slot0:
			shop = new Intent(ShopRoom1Activity.this, ShopItemActivity.class);
			shop.putExtra("SLOT", 0);
			startActivity(shop);
			break;
			
		case R.id.slot4:
			shop = new Intent(ShopRoom1Activity.this, ShopItemActivity.class);
			shop.putExtra("SLOT", 4);
			startActivity(shop);
			break;
			
		case R.id.slot6:
			shop = new Intent(ShopRoom1Activity.this, ShopItemActivity.class);
			shop.putExtra("SLOT", 6);
			startActivity(shop);
			break;
			
		default:
			break;
		}
	}
}
