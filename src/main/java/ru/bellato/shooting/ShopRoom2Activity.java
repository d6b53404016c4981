/*
 * Presents a shop room with item slots 2 and 5 and a back button. Choosing a slot opens
 * ShopItemActivity carrying that slot number in the "SLOT" extra. Layout, font and sound setup
 * happen in onCreate, and onResume re-reads the saved "EXP" total so the label is current whenever
 * the screen comes back. onDestroy frees the SoundManager that onClick uses for its click sound.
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

public class ShopRoom2Activity extends Activity implements android.view.View.OnClickListener {
	
	SoundManager manager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
    	// The fullscreen flag hides the status bar so the layout takes the whole display.
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
    			WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.shop_room2);
		// The hardware volume keys then adjust the music stream, the same stream the SoundManager
		// pool plays on.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		manager = new SoundManager(this);
		
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/SF.ttf");
		
		Button slot = findViewById(R.id.slot2);
		slot.setOnClickListener(this);
		slot.setTypeface(tf);
		
		slot = findViewById(R.id.slot5);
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
		// "%07d" zero-pads the total, e.g. 42 becomes "EXP 0000042"; with no "EXP" saved yet the
		// default 0 gives "EXP 0000000".
		t.setText("EXP " + String.format("%07d", s));
		
		Button back = findViewById(R.id.back_shop);
		back.setBackgroundResource(R.drawable.back_btn);
		back.setVisibility(View.VISIBLE);
		back.invalidate();
		
		super.onResume();
	}

	public void onClick(View v) {
		manager.playSound(SoundManager.CLICK);
		// One intent is prepared up front and is started only by the slot cases, which first add
		// the slot number; back and unknown ids never start it.
		Intent shop = new Intent(ShopRoom2Activity.this, ShopItemActivity.class);
		
		switch (v.getId()) {
		case R.id.back_shop:
			finish();
			break;
			
		case R.id.slot2:
			shop.putExtra("SLOT", 2);
			startActivity(shop);
			break;
			
		case R.id.slot5:
			shop.putExtra("SLOT", 5);
			startActivity(shop);
			break;
			
		default:
			break;
		}
	}
}
