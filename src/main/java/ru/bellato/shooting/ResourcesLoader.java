/*
 * Renders, on a background thread, the sprites, sounds, font and vibrator a game session needs,
 * scales them to the screen, and stores them in the shared GameState. run reads the saved
 * preferences (gun, bullet count, auto mode, level, EXP) and draws the gun, button, bullet and
 * hole sprites. It then builds and tunes a Gun for the chosen gun index, loads the level
 * background, and calls the loadLevelN method for the level; that method walks the level's XML
 * resource and adds targets to the state's lists. Most sizes derive from cell = height / 10, so
 * the layout follows screen height. Setting state.loaded comes after all of this, and then the
 * loader drops its references to state and context.
 */
package ru.bellato.shooting;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ResourcesLoader extends Thread{
	
	private GameState state;
	private int width, height;
	private Context context;
	
	/**
	 * The gun sprite size is these multiples of cell; for example, height 720 gives cell 72 and a
	 * 397x675 sprite (397.44 and 675.36 truncated).
	 */
	static final double GUN_X = 5.52;
	static final double GUN_Y = 9.38;
	
	/**
	 * width and height are captured once, and every bitmap below is sized from them, so the
	 * sprites match only these dimensions.
	 */
	public ResourcesLoader(GameState state, int width, int height, Context context){
		this.state = state;
		this.width = width;
		this.height = height;
		this.context = context;
	}
	
	@Override
	public void run() {
		Resources res = context.getResources();
		// res and pack feed getIdentifier, which resolves drawables from composed names such as
		// "gun_3_1" at run time; a name with no matching resource yields id 0, and getDrawable
		// then throws.
		String pack = context.getPackageName();
		
		// General
		int cell = height / 10;
		
		// Извлекаем настройки игры
		SharedPreferences opt = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults when nothing is saved yet: gun 0, 12 bullets, manual fire, level 0 and 0 EXP.
		// ShopItemActivity writes these same keys.
		int gun = opt.getInt("GUN", 0);
		
		int bullets = opt.getInt("BULLETS", 12);
		
		boolean auto = opt.getBoolean("AUTO", false);
		int level = opt.getInt("LEVEL", 0);
		
		state.exp = opt.getLong("EXP", 0);
		
		// Общие массив для спрайтов оружия
		Bitmap sprites[] = new Bitmap[13];
		
		// Загружаем спрайты оружия
		int spriteX = (int)(cell * GUN_X);
		int spriteY = (int)(cell * GUN_Y);
		// Slots 0-2 of the 13-slot array hold the frames gun_<gun>_0..2; Gun receives the whole
		// array, so the slot each image lands in matters.
		for(int i = 0; i < 3; i++) {
			sprites[i] = loadBitmap(res.getDrawable(res.getIdentifier("gun_" + gun + "_" + i, "drawable", pack)), spriteX, spriteY, Bitmap.Config.ARGB_8888);
		}
		
		// Спрайты магазина гильз
		int buttonWidth = (int)(width * 0.18);
		// Buttons take 18% of width and 24% of height; for example, 1280x720 gives 230x172.
		int buttonHeight = (int)(height * 0.24);
		String magDef = "gun_" + gun + "_mag_default";
		String magPress = "gun_" + gun + "_mag_pressed";
		// Gun 6 reuses gun 0's magazine button images.
		if(gun == 6) {
			magDef = "gun_0_mag_default";
			magPress = "gun_0_mag_pressed";
		}
		// The "_mod_" magazine images apply only to gun 2 with slot 3 bought or gun 0 with slot 1
		// bought. This test cannot undo the gun 6 override above, because it matches only guns 0
		// and 2.
		if((gun == 2 && opt.getBoolean("SLOT_3_OPEN", false)) || (gun == 0 && opt.getBoolean("SLOT_1_OPEN", false))){
			magDef = "gun_" + gun + "_mag_mod_default";
			magPress = "gun_" + gun + "_mag_mod_pressed";
		}
		
		// Спрайты кнопок магазина
		sprites[3] = loadBitmap(res.getDrawable(res.getIdentifier(magDef, "drawable", pack)), buttonWidth, buttonHeight, Bitmap.Config.ARGB_8888);
		// Slots 3-6 are the magazine button (normal, pressed) and the fire button (normal,
		// pressed).
		sprites[4] = loadBitmap(res.getDrawable(res.getIdentifier(magPress, "drawable", pack)), buttonWidth, buttonHeight, Bitmap.Config.ARGB_8888);
		sprites[5] = loadBitmap(res.getDrawable(R.drawable.fire_default), buttonWidth, buttonHeight, Bitmap.Config.ARGB_8888);
		sprites[6] = loadBitmap(res.getDrawable(R.drawable.fire_pressed), buttonWidth, buttonHeight, Bitmap.Config.ARGB_8888);
		
		// Спрайты пуль игрока
		int bulletX =(int)(cell * 1.3);
		int j = 0;
		// bullSpr picks the bullet image set: 1 for gun 2 and 0 for every other gun.
		int bullSpr = 0;
		if(gun == 2){
			bullSpr = 1;
		}
		// j cycles 0,1,2,0,1,2, so slots 7-12 hold two copies of the three bullet frames, each a
		// cell*1.3 square.
		for(int i = 7; i <= 12; i++){
			sprites[i] = loadBitmap(res.getDrawable(res.getIdentifier("bullet_" + bullSpr + "_" + j, "drawable", pack)), bulletX, bulletX, Bitmap.Config.ARGB_8888);
			j++;
			if(j > 2){
				j = 0;
			}
		}
		
		// Спрайты пулевых отверстий
		int holeSize = (int)(cell * 0.15);
		// One image is loaded per element of state.bulletHole, named bullet_hole_0 upward, so that
		// array's length decides how many hole drawables must exist; with cell 72 each hole is 10
		// px (10.8 truncated).
		for(int i = 0; i < state.bulletHole.length; i++){
			state.bulletHole[i] = loadBitmap(res.getDrawable(res.getIdentifier("bullet_hole_" + i, "drawable", pack)), holeSize, holeSize, Bitmap.Config.ARGB_8888);
		}
		
		Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/SF.ttf");
		// This SoundManager goes to the Gun; the targets get a separate one (lsManager) below.
		SoundManager manager = new SoundManager(context);
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		
		// Спрайт освещения
		Bitmap light = null;
		// Only level 3 has lighting: a 7-cell square, or a 10-cell square once slot 7 is bought.
		// Other levels pass null to Gun.
		if(level == 3){
			if(!opt.getBoolean("SLOT_7_OPEN", false)){
				light = loadBitmap(res.getDrawable(R.drawable.light), cell * 7, cell * 7, Bitmap.Config.ARGB_8888);
			}
			else {
				light = loadBitmap(res.getDrawable(R.drawable.light), cell * 10, cell * 10, Bitmap.Config.ARGB_8888);
			}
		}
		
		// Создаем оружие с загруженными спрайтами
		Gun gunObj = new Gun(sprites, width, height, bullets, auto, face, manager, vibrator, light);
		// The per-gun tuning is applied after construction. Guns 2 and 5 get their own shot and
		// vibration timeouts and fire sound, and gun 5 also gets stpCorr. Every branch sets stpX
		// and stpY as fractions of cell. The SLOT_1_OPEN branch is reached only by guns not
		// matched above, and gives them 0.3-cell steps instead of 0.4 and 0.5.
		if(gun == 2){
			gunObj.SHOT_TIMEOUT = 40;
			gunObj.VIBRATE_TIMEOUT = 50;
			gunObj.stpX = (int)(cell * 0.5);
			gunObj.stpY = (int)(cell * 0.5);
			gunObj.fireSound = SoundManager.AUTO;
		}
		else if(gun == 4){
			gunObj.stpX = (int)(cell * 0.2);
			gunObj.stpY = (int)(cell * 0.2);
		}
		else if(gun == 5){
			gunObj.SHOT_TIMEOUT = 20;
			gunObj.VIBRATE_TIMEOUT = 30;
			gunObj.stpX = (int)(cell * 0.6);
			gunObj.stpY = (int)(cell * 0.6);
			gunObj.stpCorr = (int)(cell * 0.5);
			gunObj.fireSound = SoundManager.AUTO2;
		}
		else if(gun == 6){
			gunObj.stpX = (int)(cell * 0.15);
			gunObj.stpY = (int)(cell * 0.1);
		}
		else if(opt.getBoolean("SLOT_1_OPEN", false)){
			gunObj.stpX = (int)(cell * 0.3);
			gunObj.stpY = (int)(cell * 0.3);
		}
		else {
			gunObj.stpX = (int)(cell * 0.4);
			gunObj.stpY = (int)(cell * 0.5);
		}
		// Загружаем иконку оружия
		gunObj.icon = loadBitmap(res.getDrawable(res.getIdentifier("gun_" + gun + "_icon", "drawable", pack)), buttonWidth, buttonHeight, Bitmap.Config.ARGB_8888);
		// The gun is published to the state only once it is fully configured and has its icon.
		state.gun = gunObj;
		
		// Загружаем бэкграунд
		state.background = loadBitmap(res.getDrawable(res.getIdentifier("level_" + level, "drawable", pack)), width, height, Bitmap.Config.RGB_565);
		
		SoundManager lsManager = new SoundManager(context);
		
		// A level outside 0-3 gets its background but no targets added.
		if(level == 0){
			loadLevel0(level, res, pack, lsManager);
		}
		else if(level == 1){
			loadLevel1(level, res, pack, lsManager);
		}
		else if(level == 2){
			loadLevel2(level, res, pack, lsManager);
		}
		else if(level == 3){
			loadLevel3(level, res, pack, lsManager);
		}
		
		// loaded is set only after every step above, so it marks that the state fields are filled.
		// Nulling the fields afterwards leaves the finished thread holding no reference to the
		// state or context.
		state.loaded = true;
		state = null;
		context = null;
		
		super.run();
	}
	
	/**
	 * Each <target> element's first three attributes are read by position as left, top and size
	 * key ("0" or "1"). The following text event then adds a TargetTerr at (width/10)*left,
	 * (height/10)*top; for example, width 1280 and left 2.5 give x 320. The sprites for a size are
	 * loaded on first use and shared by all later targets of that size. For size 0, the width is
	 * 0.7 cell and the height is three times the width, so cell 72 gives 50x150.
	 */
	private void loadLevel3(int level, Resources res, String pack, SoundManager manager) {
		HashMap<Integer, Double> sizes = new HashMap<Integer, Double>();
		sizes.put(0, 0.7);
		sizes.put(1, 0.85);
		
		// тип, спрайты
		HashMap<String, Bitmap[]> targets = new HashMap<String, Bitmap[]>();
		targets.put("0", new Bitmap[5]);
		targets.put("1", new Bitmap[5]);
		
		try (XmlResourceParser xml = res.getXml(res.getIdentifier("level_" + level, "xml", pack))) {
			
			double left = 0, top = 0;
			String size = "";
			while(xml.getEventType() != XmlPullParser.END_DOCUMENT){
				if(xml.getEventType() == XmlPullParser.START_TAG){
					if(xml.getName().equals("target")){
						// сначала координаты
						left = Double.parseDouble(xml.getAttributeValue(0));
						top = Double.parseDouble(xml.getAttributeValue(1));
						size = xml.getAttributeValue(2);
					}
				}
				else if(xml.getEventType() == XmlPullParser.TEXT){
					Bitmap[] targetSprites = targets.get(size);
					
					if(targetSprites[0] == null){
						int targetWidth = (int)((height / 10) * sizes.get(Integer.parseInt(size)));
						int targetHeight = targetWidth * 3;
						for(int i = 0; i < targetSprites.length; i++){
							targetSprites[i] = loadBitmap(res.getDrawable(res.getIdentifier("terr_0_" + i, "drawable", pack)), targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
						}
					}
					
					state.terr.add(new TargetTerr((int)((width / 10) * left), (int)((height / 10) * top), targetSprites, manager));
				}
				xml.next();
			}
		}
		catch (XmlPullParserException e){
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * All duck and bottle sprites are loaded before parsing. Slots 0-2 hold the duck_1 frames and
	 * slots 3-5 the duck_0 frames. Ducks are 0.9-cell squares; bottles are 1.1 cell wide and 1.5
	 * times as tall, so cell 72 gives a 64 px duck and a 79x118 bottle.
	 */
	private void loadLevel2(int level, Resources res, String pack, SoundManager manager) {
		Bitmap[] sprites = new Bitmap[6];
		Bitmap[] bottleSprites = new Bitmap[11];
		
		int targetHeight = (int)((height / 10) * 0.9);
		int targetWidth = targetHeight;
		
		int bottleWidth = (int)((height / 10) * 1.1);
		int bottleHeight = (int)(bottleWidth * 1.5);
		
		for(int i = 0; i < 3; i++){
			sprites[i] = loadBitmap(res.getDrawable(res.getIdentifier("duck_1_" + i, "drawable", pack)), targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
		}
		for(int i = 0; i < 3; i++){
			sprites[i + 3] = loadBitmap(res.getDrawable(res.getIdentifier("duck_0_" + i, "drawable", pack)), targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
		}
		for(int i = 0; i < bottleSprites.length; i++){
			bottleSprites[i] = loadBitmap(res.getDrawable(res.getIdentifier("bottle_0_" + i, "drawable", pack)), bottleWidth, bottleHeight, Bitmap.Config.ARGB_8888);
		}
		
		try (XmlResourceParser xml = res.getXml(res.getIdentifier("level_" + level, "xml", pack))) {
			
			double left = 0, top = 0;
			while(xml.getEventType() != XmlPullParser.END_DOCUMENT){
				if(xml.getEventType() == XmlPullParser.START_TAG){
					if(xml.getName().equals("target")){
						// сначала координаты
						left = Double.parseDouble(xml.getAttributeValue(0));
						top = Double.parseDouble(xml.getAttributeValue(1));
					}
				}
				else if(xml.getEventType() == XmlPullParser.TEXT){
					// The element text picks the target: "bottle_0" adds a TargetBottle (type 0,
					// with 30000 as the last argument), and any other text adds a TargetDuck whose
					// direction flag is true when the text ends in "1".
					String targetType = xml.getText();
					// направление
					boolean leftDirection = targetType.endsWith("1");
					
					if(targetType.equals("bottle_0")){
						state.bottles.add(new TargetBottle((int)((width / 10) * left), (int)((height / 10) * top), bottleSprites, manager, 0, 30000));
					}
					else {
						state.ducks.add(new TargetDuck((int)((width / 10) * left), (int)((height / 10) * top), sprites, manager, leftDirection, leftDirection));
					}
				}
				xml.next();
			}
		}
		catch (XmlPullParserException e){
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each target's height comes from its size key (1.1, 1.7 or 2.0 cells) and its width is 1.5
	 * times the height, so cell 72 and size 2 give 216x144. The element text names the drawable
	 * set. The cache is keyed only by size, so the first text seen for a size decides the images
	 * that all targets of that size share.
	 */
	private void loadLevel1(int level, Resources res, String pack, SoundManager manager) {
		HashMap<Integer, Double> sizes = new HashMap<Integer, Double>();
		sizes.put(0, 1.1);
		sizes.put(1, 1.7);
		sizes.put(2, 2.0);
		
		// тип, спрайты
		HashMap<String, Bitmap[]> targets = new HashMap<String, Bitmap[]>();
		targets.put("0", new Bitmap[7]);
		targets.put("1", new Bitmap[7]);
		targets.put("2", new Bitmap[7]);
		
		// Загружаем специальные цели
		Bitmap[] mirTarget = new Bitmap[7];
		int targetHeight = (int)((height / 10) * 1.7);
		int targetWidth = (int)(targetHeight * 1.5);
		for(int i = 0; i < mirTarget.length; i++){
			mirTarget[i] = loadBitmap(res.getDrawable(res.getIdentifier("target_1" + "_" + i, "drawable", pack)), targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
		}
		
		try (XmlResourceParser xml = res.getXml(res.getIdentifier("level_" + level, "xml", pack))) {
			
			double left = 0, top = 0;
			String size = "";
			while(xml.getEventType() != XmlPullParser.END_DOCUMENT){
				if(xml.getEventType() == XmlPullParser.START_TAG){
					if(xml.getName().equals("target")){
						// сначала координаты
						left = Double.parseDouble(xml.getAttributeValue(0));
						top = Double.parseDouble(xml.getAttributeValue(1));
						// размер
						size = xml.getAttributeValue(2);
					}
				}
				else if(xml.getEventType() == XmlPullParser.TEXT){
					String targetType = xml.getText();
					
					Bitmap[] targetSprites = targets.get(size);
					
					// "target_1" always uses the preloaded 1.7-cell mirTarget frames, whatever its
					// size attribute, and passes 1 as Target's last argument; every other type
					// passes 0.
					if(targetType.equals("target_1")){
						targetSprites = mirTarget;
					}
					else if(targetSprites[0] == null){
						targetHeight = (int)((height / 10) * sizes.get(Integer.parseInt(size)));
						targetWidth = (int)(targetHeight * 1.5);
						for(int i = 0; i < targetSprites.length; i++){
							targetSprites[i] = loadBitmap(res.getDrawable(res.getIdentifier(targetType + "_" + i, "drawable", pack)), targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
						}
					}
					
					state.targets.add(new Target((int)((width / 10) * left), (int)((height / 10) * top), targetSprites, manager, targetType.equals("target_1") ? 1 : 0));
				}
				xml.next();
			}
		}
		catch (XmlPullParserException e){
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Bottles are cached by a two-character key made of type and size, giving six arrays of 11
	 * frames each, loaded on first use. The width comes from the sizes map and the height is 1.5
	 * times the width.
	 */
	private void loadLevel0(int level, Resources res, String pack, SoundManager manager) {
		HashMap<Integer, Double> sizes = new HashMap<Integer, Double>();
		sizes.put(0, 1.1);
		sizes.put(1, 1.4);
		sizes.put(2, 1.8);
		
		// Загружаем спрайты для бутылок
		// Сначала подготовим массив под хранение спрайтов. Ключ: тип + размер
		HashMap<String, Bitmap[]> targetBottle = new HashMap<String, Bitmap[]>();
		targetBottle.put("00", new Bitmap[11]);
		targetBottle.put("01", new Bitmap[11]);
		targetBottle.put("02", new Bitmap[11]);
		targetBottle.put("10", new Bitmap[11]);
		targetBottle.put("11", new Bitmap[11]);
		targetBottle.put("12", new Bitmap[11]);
		
		try (XmlResourceParser xml = res.getXml(res.getIdentifier("level_" + level, "xml", pack))) {
			
			double left = 0, top = 0;
			String size = "";
			while(xml.getEventType() != XmlPullParser.END_DOCUMENT){
				if(xml.getEventType() == XmlPullParser.START_TAG){
					if(xml.getName().equals("target")){
						// сначала координаты
						left = Double.parseDouble(xml.getAttributeValue(0));
						top = Double.parseDouble(xml.getAttributeValue(1));
						// размер
						size = xml.getAttributeValue(2);
					}
				}
				else if(xml.getEventType() == XmlPullParser.TEXT){
					String targetType = xml.getText();
					
					// The type is the last character of the text, so text "bottle_1" with size "2"
					// selects key "12" and passes type 1 to TargetBottle.
					String type = targetType.substring(targetType.length() - 1);
					Bitmap[] targetSprites = targetBottle.get(type + size);
					
					// Проверим загружены ли спрайты
					if(targetSprites[0] == null){
						// не загружены. На основе размера целей рассчитаем размеры бутылок
						int targetWidth = (int)((height / 10) * sizes.get(Integer.parseInt(size)));
						int targetHeight = (int)(targetWidth * 1.5);
						for(int i = 0; i < targetSprites.length; i++){
							targetSprites[i] = loadBitmap(res.getDrawable(res.getIdentifier(targetType + "_" + i, "drawable", pack)), targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
						}
					}
					
					// Текстуры загружены
					// Создаем мишень
					state.bottles.add(new TargetBottle((int)((width / 10) * left), (int)((height / 10) * top), targetSprites, manager, Integer.parseInt(type), 0));
				}
				xml.next();
			}
		}
		catch (XmlPullParserException e){
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The drawable's bounds are set to the whole new bitmap before drawing, so the image is
	 * stretched to exactly width x height whatever its own size. Both values must be positive, or
	 * createBitmap throws.
	 */
	public static Bitmap loadBitmap(Drawable sprite, int width, int height, Bitmap.Config conf){
		Bitmap bitmap = Bitmap.createBitmap(width, height, conf);
		Canvas canvas = new Canvas(bitmap);
		sprite.setBounds(0, 0, width, height);
		sprite.draw(canvas);
		return bitmap;
	}
}
