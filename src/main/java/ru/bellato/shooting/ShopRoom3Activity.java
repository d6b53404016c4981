/*
 * Lets the player choose among item slots 1, 3 and 7 of a third shop room, or leave through the
 * back button. The chosen number goes to ShopItemActivity as the "SLOT" extra. Setup runs in this
 * order: window features, layout, volume stream, SoundManager, then button wiring and font
 * styling, then an ad request into adContainer1. The EXP label is rewritten from preferences on
 * every resume, and the sound pool lives from onCreate to onDestroy.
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

public class ShopRoom3Activity extends Activity implements android.view.View.OnClickListener {
	
	SoundManager manager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
    			WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.shop_room3);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		manager = new SoundManager(this);
		
		// The font is loaded from assets once and shared by the three slot buttons and the EXP
		// label.
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/SF.ttf");
		
		Button slot = findViewById(R.id.slot1);
		slot.setOnClickListener(this);
		slot.setTypeface(tf);
		
		slot = findViewById(R.id.slot3);
		slot.setOnClickListener(this);
		slot.setTypeface(tf);
		
		slot = findViewById(R.id.slot7);
		slot.setOnClickListener(this);
		slot.setTypeface(tf);
		
		Button back = findViewById(R.id.back_shop);
		back.setOnClickListener(this);
		// The back button gets only a background drawable, not the asset font.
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
		t.setText("EXP " + String.format("%07d", s));
		
		Button back = findViewById(R.id.back_shop);
		back.setBackgroundResource(R.drawable.back_btn);
		back.setVisibility(View.VISIBLE);
		back.invalidate();
		
		super.onResume();
	}

	public void onClick(View v) {
		// The click sound plays for every button, including back, before the screen reacts.
		manager.playSound(SoundManager.CLICK);
		Intent shop = new Intent(ShopRoom3Activity.this, ShopItemActivity.class);
		
		switch (v.getId()) {
		case R.id.back_shop:
			finish();
			break;
			
		case R.id.slot7:
			shop.putExtra("SLOT", 7);
			startActivity(shop);
			break;
			
		case R.id.slot1:
			shop.putExtra("SLOT", 1);
			startActivity(shop);
			break;
			
		case R.id.slot3:
			shop.putExtra("SLOT", 3);
			startActivity(shop);
			break;
			
		default:
			break;
		}
	}
}
