/*
 * Shows one shop slot, with its image and text chosen by the SLOT extra, and lets the player buy
 * it with EXP or equip it. Ownership and the equipped gun live in default SharedPreferences under
 * SLOT_n_OPEN, EXP, GUN, BULLETS and AUTO, which ResourcesLoader reads when a game loads. Slots 1,
 * 3 and 7 are one-time upgrades that show "sold out" once bought; the other slots are guns that
 * can be equipped after purchase. Slot 0 counts as owned from the start, and DEV_MODE makes
 * purchases free.
 */
package ru.bellato.shooting;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

public class ShopItemActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Released and nulled in onDestroy.
	 */
	SoundManager manager;
	
	int slot;
	boolean soldOut;
	/**
	 * Read once in onCreate. A purchase writes the new balance to preferences but leaves this
	 * field unchanged; soldOut becomes true then, so this screen does not charge again.
	 */
	long exp;
	boolean devMode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.shop_item);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		manager = new SoundManager(this);
		
		Button back = findViewById(R.id.back_shop_item);
		back.setOnClickListener(this);
		back.setBackgroundResource(R.drawable.back_btn);
		Button buy = findViewById(R.id.buy);
		buy.setOnClickListener(this);
		
		// Получим информацию о слоте, которой оперирует окно
		Bundle bundle = getIntent().getExtras();
		// A missing SLOT key yields 0, which is treated as the always-owned slot.
		slot = bundle.getInt("SLOT");
		
		Resources res = getResources();
		String pack = getPackageName();
		
		// Установим соответствующие данные
		ImageView image = findViewById(R.id.slot_image);
		image.setBackgroundResource(res.getIdentifier("slot_" + slot + "_item", "drawable", pack));
		Button desc = findViewById(R.id.slot_desc);
		desc.setText(res.getIdentifier("slot_" + slot + "_text", "string", pack));
		
		// извлекаем настройки
		SharedPreferences opt = PreferenceManager.getDefaultSharedPreferences(this);
		exp = opt.getLong("EXP", 0);
		devMode = opt.getBoolean("DEV_MODE", false);
		
		if(slot == 0){
			// Просто замечаем, что он открыт
			soldOut = true;
		}
		else {
			soldOut = opt.getBoolean("SLOT_" + slot + "_OPEN", false);
		}
		if(soldOut){
			// Owned upgrade slots show "sold out" and owned gun slots show "equip"; unowned slots
			// keep the layout's buy button.
			if(slot == 1 || slot == 3 || slot == 7){
				buy.setBackgroundResource(R.drawable.sold_out);
			}
			else {
				buy.setBackgroundResource(R.drawable.equip);
			}
		}
		
		new AdSupport(this, R.id.adContainer1).getAds();
	}
	
	@Override
	protected void onResume() {
		Button back = findViewById(R.id.back_shop_item);
		back.setBackgroundResource(R.drawable.back_btn);
		back.setVisibility(View.VISIBLE);
		back.invalidate();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		if(manager != null){
			manager.clear();
			manager = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Prices are in EXP; slot 0 and any unlisted slot cost 0.
	 */
	private int getPrice(int slot){
		int price = 0;
		switch(slot){
			case 1: price = 5000; break;
			case 2: price = 10000; break;
			case 3: price = 10000; break;
			case 4: price = 20000; break;
			case 5: price = 5000; break;
			case 6: price = 40000; break;
			case 7: price = 5000; break;
		}
		return price;
	}
	
	public void warning(){
		Toast toast = Toast.makeText(this, getResources().getString(R.string.warning_msg), Toast.LENGTH_SHORT);
		toast.show();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.back_shop_item:
				manager.playSound(SoundManager.CLICK);
				finish();
				break;
			case R.id.buy:
				SharedPreferences opt = PreferenceManager.getDefaultSharedPreferences(this);
				SharedPreferences.Editor editor = opt.edit();
				if(soldOut){
					manager.playSound(SoundManager.RELOAD);
					// только экипируем
					if(slot == 1 || slot == 3 || slot == 7){
						// ничего не делаем
					}
					else {
						// Equipping stores the gun index, resets AUTO and sets the magazine for
						// that gun. Gun 2 gets 45 rounds with the slot 3 upgrade and 30 without;
						// guns 2 and 5 turn AUTO back on.
						editor.putInt("GUN", slot);
						editor.putBoolean("AUTO", false);
						if(slot == 2){
							// Рассчитаем количество патронов. 12 - по умолчанию
							if(opt.getBoolean("SLOT_3_OPEN", false)){
								editor.putInt("BULLETS", 45);
							}
							else {
								editor.putInt("BULLETS", 30);
							}
							editor.putBoolean("AUTO", true);
						}
						else if(slot == 4){
							editor.putInt("BULLETS", 7);
						}
						else if(slot == 5){
							editor.putInt("BULLETS", 50);
							editor.putBoolean("AUTO", true);
						}
						else if(slot == 6){
							editor.putInt("BULLETS", 15);
						}
						else {
							editor.putInt("BULLETS", 12);
						}
						editor.commit();
					}
					finish();
				}
				else {
					int price = 0;
					// In dev mode, price stays 0, so EXP is rewritten unchanged. Otherwise a price
					// above the balance, for example slot 4 at 20000 with 15000 EXP, plays a
					// click, shows the warning and breaks out of the switch with nothing saved.
					if(!devMode){
						price = getPrice(slot);
						// проверим, достаточно ли денег
						if(price > exp){
							// неудачная покупка
							manager.playSound(SoundManager.CLICK);
							warning();
							break;
						}
					}
					
					// покупка удалась
					manager.playSound(SoundManager.CASH);
					// списываем деньги
					editor.putLong("EXP", exp - price);
					// говорим, что слот открыт
					editor.putBoolean("SLOT_" + slot + "_OPEN", true);
					// Buying slot 3 while gun 2 is equipped raises its magazine to 45 at once;
					// otherwise the equip branch applies the 45 the next time gun 2 is equipped.
					if(slot == 3){
						if(opt.getInt("GUN", 0) == 2){
							editor.putInt("BULLETS", 45);
						}
					}
					editor.commit();
					// After the commit, the next press on the same button takes the equip path.
					soldOut = true;
					Button buy = findViewById(R.id.buy);
					if(slot == 1 || slot == 3 || slot == 7){
						buy.setBackgroundResource(R.drawable.sold_out);
					}
					else {
						buy.setBackgroundResource(R.drawable.equip);
					}
				}
				break;
		}
		
	}
	
}
