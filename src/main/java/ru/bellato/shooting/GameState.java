/*
 * Runs one timed shooting round on an Android canvas: it shows a loading screen until resources
 * are ready, then each frame draws the background, bullet holes, targets, the gun and score text.
 * Shot coordinates come from the gun, are hit-tested against four target lists, and turn into
 * experience, floating score titles, a combo counter and achievement unlocks. Five persisted flags
 * stop each achievement from being requested twice. When the 90-second countdown reaches zero the
 * handler gets one message and the screen turns black.
 */
package ru.bellato.shooting;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.widget.Toast;

import com.openfeint.api.resource.Achievement;

import java.util.ArrayList;
import java.util.Iterator;

public class GameState {
	
	static final boolean SHOW_FPS = false;
	static final int MAX_POINTS = 10;
	static final long FAST_SHOOTER_TIMEOUT = 1000;
	
	private Context context;
	private Paint tPaint;
	private Paint ttPaint;
	private Paint ltPaint;
	private Paint ePaint;
	private int width;
	private int height;
	private int cell;
	private int cell05;
	private long point;
	private int fCounter;
	private int fps;
	private Bitmap loadingBack;
	public Bitmap background;
	public boolean loaded;
	private String loadingProc = "";
	private long pointLoading;
	ArrayList<TargetBottle> bottles = new ArrayList<TargetBottle>();
	ArrayList<Target> targets = new ArrayList<Target>();
	ArrayList<TargetDuck> ducks = new ArrayList<TargetDuck>();
	ArrayList<TargetTerr> terr = new ArrayList<TargetTerr>();
	private ArrayList<Point> points = new ArrayList<Point>();
	private ArrayList<HitTitle> titles = new ArrayList<HitTitle>();
	public Bitmap[] bulletHole = new Bitmap[3];
	private ResourcesLoader loader;
	private Paint fPaint;
	private int comboCount;
	public int maxCombo;
	/**
	 * Remaining round time in milliseconds; drawCounts lowers it in 1000 ms steps, so it moves
	 * from 90000 down to exactly 0.
	 */
	private long timer = 90000; /*1 мин 30 с*/
	private long pointTimer;
	private float comboY;
	private float timerY;
	/**
	 * Last shot position copied from the gun; (0, 0) means no shot is pending.
	 */
	private int hitX;
	private int hitY;
	Gun gun;
	public int targetsDest;
	public int niceHitCount;
	public int shotCount;
	private SoundManager manager;
	private boolean gameOver;
	public Handler handler;
	public boolean gameBegin;
	/**
	 * These five flags mirror the ACH_n_OPEN preferences read in the constructor, so an
	 * achievement earned in an earlier session is not requested again.
	 */
	private boolean fsOpen;
	private boolean cbOpen;
	private boolean gOpen;
	private boolean kOpen;
	private boolean mOpen;
	private Resources res;
	public long exp;
	public int levelExp;

	public GameState(Context context) {
		super();
		this.context = context;
		
		tPaint = new Paint();
		tPaint.setAntiAlias(true);
		tPaint.setStyle(Paint.Style.FILL);
		tPaint.setColor(Color.WHITE);
		Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/SF.ttf");
		tPaint.setTypeface(typeFace);
		tPaint.setTextAlign(Paint.Align.CENTER);
		
		ttPaint = new Paint();
		ttPaint.setAntiAlias(true);
		ttPaint.setStyle(Paint.Style.FILL);
		ttPaint.setColor(Color.WHITE);
		ttPaint.setTypeface(typeFace);
		ttPaint.setTextAlign(Paint.Align.CENTER);
		
		ltPaint = new Paint();
		ltPaint.setAntiAlias(true);
		ltPaint.setStyle(Paint.Style.FILL);
		ltPaint.setColor(Color.WHITE);
		ltPaint.setTextAlign(Paint.Align.LEFT);
		ltPaint.setFakeBoldText(true);
		
		ePaint = new Paint();
		ePaint.setAntiAlias(true);
		ePaint.setStyle(Paint.Style.FILL);
		ePaint.setColor(Color.WHITE);
		ePaint.setTypeface(typeFace);
		ePaint.setTextAlign(Paint.Align.RIGHT);
		
		res = context.getResources();
		manager = new SoundManager(context);
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		
		fsOpen = settings.getBoolean("ACH_1_OPEN", false);
		cbOpen = settings.getBoolean("ACH_2_OPEN", false);
		gOpen = settings.getBoolean("ACH_3_OPEN", false);
		kOpen = settings.getBoolean("ACH_4_OPEN", false);
		mOpen = settings.getBoolean("ACH_5_OPEN", false);
	}
	
	/**
	 * Maps the known achievement ids to 1..5, the number used in the ACH_n_OPEN preference key;
	 * any other id gives 0.
	 */
	private int getAchNum(String id) {
		int res = 0;
		
		if (id.equals("1254912")) {
			res = 1;
		} else if (id.equals("1254922")) {
			res = 2;
		} else if (id.equals("1254932")) {
			res = 3;
		} else if (id.equals("1254942")) {
			res = 4;
		} else if (id.equals("1254952")) {
			res = 5;
		}
		
		return res;
	}
	
	private void openAchievement(String id) {
		final int num = getAchNum(id);
		
		// An unknown id returns 0 and is skipped, so only the five mapped ids reach the unlock
		// request.
		if (num != 0) {
		
		        new Achievement(id).unlock(new Achievement.UnlockCB() {
		               public void onSuccess(boolean newUnlock) {
		            	   // Both callbacks check context because clear() sets it to null, and a
		            	   // result may arrive after the round has been torn down.
		            	   if (context != null) {
		            		   SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		            		   SharedPreferences.Editor editor = settings.edit();
		            		   // Persisting the flag here, only after a successful unlock, is what
		            		   // the constructor reads back on the next start.
		            		   editor.putBoolean("ACH_" + num + "_OPEN", true);
		            		   editor.commit();           		   
		            	   }
		               }
		    
		               public void onFailure(String exceptionMessage) {
		            	   if (context != null) {
		            		    Toast toast = Toast.makeText(context, "Error (" + exceptionMessage + ") unlocking achievement.", Toast.LENGTH_SHORT );
								toast.setGravity(Gravity.TOP, 0, 0);
								toast.show();
		            	   }
		               }
		        });
		}
	}
	
	/**
	 * Releases bitmaps, lists, sounds and the loader; gun and manager are dereferenced without
	 * null checks.
	 */
	public void clear() {
		context = null;
		background = null;
		loadingBack = null;
		gun.clear();
		bottles.clear();
		points.clear();
		titles.clear();
		targets.clear();
		bulletHole = null;
		res = null;
		
		manager.clear();
		manager = null;
		loader = null;
	}

	public void drawState(Canvas canvas) {
		
		// Both flags must be set before the round is drawn; until then the loading branch below
		// runs each frame.
		if ((loaded) && (gameBegin)) {
			if (gameOver) {
				canvas.drawColor(Color.BLACK);
				canvas.drawText("加载中...", 10, height - 10, ltPaint);
			} else {
				canvas.drawBitmap(background, 0, 0, null);
				drawPoints(canvas);
				
				drawTargets(canvas);
				
				if (gun != null) {

					// Locking the gun keeps the hit fields consistent while they are copied and
					// zeroed.
					synchronized (gun) {
						gun.draw(canvas);
	
						// The copied shot is used later this frame by pointProcessing for the
						// bullet hole and shot count, and at the start of the next frame by
						// drawTargets for hit tests, which then zeroes it.
						hitX = gun.hitX;
						hitY = gun.hitY;
						gun.hitX = 0;
						gun.hitY = 0;						
					}
				}
				
				drawTitles(canvas);				

				drawCounts(canvas, width, height);


				
				// Timer reaches exactly 0 because it falls in 1000 ms steps from 90000; the
				// handler is nulled so the end message is sent once.
				if ((timer == 0) && (!gameOver)) {
					gameOver = true;
					
					if (handler != null) {
						handler.sendMessage(new Message());
						handler = null;
					}
				}
				
				pointProcessing();
			}
		} else {
			
			// Layout is computed once from the first canvas. For example, height 480 gives cell
			// 48, text size 28.8, a large countdown size of 96, cell05 24, comboY 441.2 and timerY
			// 33.8.
			if (height == 0) {
				width = canvas.getWidth();
				height = canvas.getHeight();
				
				cell = height/10;
				float ts = (float)(cell*0.6);
				
				tPaint.setTextSize(ts);
				ePaint.setTextSize(ts);
				ttPaint.setTextSize(cell*2);
				ltPaint.setTextSize(ts);
				cell05 = cell/2;
				
				comboY = (float) (height - cell*0.6 - 10);
				timerY = (float) (cell*0.6 + 5);
				
			}
			
			if (loadingBack == null) {
				loadingBack = ResourcesLoader.loadBitmap(res.getDrawable(R.drawable.loading), width, 
						height, Bitmap.Config.RGB_565);
			}
			
			canvas.drawBitmap(loadingBack, 0, 0, null);
			
			// Starts the resource loader thread only once, passing the measured screen size.
			if (loader == null) {
				loader = new ResourcesLoader(this, width, height, context);
				loader.start();
			}
			
			if (loaded) {
				canvas.drawText("触摸继续", 10, (float)(height - (height/10)*0.3), ltPaint);				
			} else {
				loadingUpdate();
				canvas.drawText("加载中" + loadingProc, 10, (float)(height - (height/10)*0.3), ltPaint);
			}
		}

		if (SHOW_FPS) {
			drawDebugInfo(canvas);
		}
	}

	private void drawTitles(Canvas canvas) {
		HitTitle title;
		for (Iterator<HitTitle> itr = titles.iterator(); itr.hasNext();) {
			title = itr.next();
			if (title.remove) {
				itr.remove();
			} else {
				title.draw(canvas);
			}
		}
	}

	private void drawPoints(Canvas canvas) {
		Point point;
		for (Iterator<Point> itr = points.iterator(); itr.hasNext();) {
			point = itr.next();
			if (point.removeEnd) {
				point.clear();
				itr.remove();				
			} else {
				point.draw(canvas);
			}
		}		
	}

	/**
	 * Records a bullet hole and counts the shot. The 500-shot achievement gives a 50 experience
	 * bonus once.
	 */
	private void pointProcessing() {
		if ((hitX != 0) || (hitY != 0)) {
			
			Point p = new Point(hitX, hitY, bulletHole);
			points.add(p);
			
			shotCount++;
					
			if ((shotCount >= 500) && (!mOpen)) {
				mOpen = true;
				openAchievement("1254952");
				
				addExp(50);
			}
			
			// too many holes: start fading out the oldest one not already fading
			if (points.size() > MAX_POINTS) {
				for (Iterator<Point> itr = points.iterator(); itr.hasNext();) {
					Point pp = itr.next();
					if (!pp.removeStart) {
						pp.removeStart = true;
						break;
					}
				}
			}
		}
		
		// The gun can request that every hole fade at once; the flag is cleared so this happens
		// only once per request.
		if (gun.removePoints) {
			for (Iterator<Point> itr = points.iterator(); itr.hasNext();) {
				Point pp = itr.next();
				if (!pp.removeStart) {
					pp.removeStart = true;
				}
			}
			gun.removePoints = false;
		}
	}

	/**
	 * Hit-tests the pending shot against every target in all four lists, so one shot can score on
	 * several targets. Each hit adds its points, counts toward the 80-target achievement, and may
	 * add a "nice" title. The "nice" threshold differs per list: more than 20 for bottles, 15 for
	 * targets, 25 for ducks and 20 for the last list.
	 */
	private void drawTargets(Canvas canvas) {
		TargetBottle bottle;
		TargetDuck duck;
		Target target;
		TargetTerr tTerr;
		int hitPoint;
		
		boolean isHit = false;
				
		for (Iterator<TargetBottle> itr = bottles.iterator(); itr.hasNext();) {
			bottle = itr.next();
			if ((hitX != 0) && (hitY != 0)) {			
				hitPoint = bottle.hit(hitX, hitY);
				addExp(hitPoint);
				if (hitPoint != 0) {
					isHit = true;
					
					targetsDest++;
					
					if ((targetsDest >= 80) && (!kOpen)) {
						kOpen = true;
						openAchievement("1254942");
						
						addExp(150);
					}
					
					if (hitPoint > 20) {
						niceHitCount++;
					}
					
					titles.add(new HitTitle(hitX, hitY, cell, "+" + hitPoint + ((hitPoint > 20) ? " 完美射击!" : ""), Color.WHITE));

					long nt = System.currentTimeMillis();
					// The fast-shot bonus of 25 applies when the hit lands less than 1000 ms after
					// the bottle's showTime. The first such hit also unlocks its achievement for
					// 50 more.
					if ((nt - bottle.showTime) < FAST_SHOOTER_TIMEOUT) {
						titles.add(new HitTitle(hitX, hitY - cell05, cell, "+25 快速射击!", Color.GREEN));
						addExp(25);
						
						if (!fsOpen) {
							fsOpen = true;
							openAchievement("1254912");
							addExp(50);
						}
					}
				}				
			}
			bottle.draw(canvas);
		}

		for (Iterator<Target> itr = targets.iterator(); itr.hasNext();) {
			target = itr.next();
			if ((hitX != 0) && (hitY != 0)) {			
				hitPoint = target.hit(hitX, hitY);
				addExp(hitPoint);

				if (hitPoint != 0) {
					isHit = true;
					
					targetsDest++;
					
					if ((targetsDest >= 80) && (!kOpen)) {
						kOpen = true;
						openAchievement("1254942");
						
						addExp(150);
					}
					
					if (hitPoint > 15) {
						niceHitCount++;
					}
					
					titles.add(new HitTitle(hitX, hitY, cell, "+" + hitPoint + ((hitPoint > 15) ? " 完美射击!" : ""), Color.WHITE));
					
					long nt = System.currentTimeMillis();
					if ((nt - target.waitPoint) < FAST_SHOOTER_TIMEOUT) {
						titles.add(new HitTitle(hitX, hitY - cell05, cell, "+25 快速射击!", Color.GREEN));
						addExp(25);
						
						if (!fsOpen) {
							fsOpen = true;
							openAchievement("1254912");
							addExp(50);
						}
					}					
				}			
			}
			target.draw(canvas);
		}

		for (Iterator<TargetDuck> itr = ducks.iterator(); itr.hasNext();) {
			duck = itr.next();
			if ((hitX != 0) && (hitY != 0)) {
				hitPoint = duck.hit(hitX, hitY);
				addExp(hitPoint);
				
				if (hitPoint != 0) {
					isHit = true;
					
					targetsDest++;
					
					if ((targetsDest >= 80) && (!kOpen)) {
						kOpen = true;
						openAchievement("1254942");
						
						addExp(150);
					}
					
					if (hitPoint > 25) {
						niceHitCount++;
					}
					
					titles.add(new HitTitle(hitX, hitY, cell, "+" + hitPoint + ((hitPoint > 25) ? " 完美射击!" : ""), Color.WHITE));
					
					long nt = System.currentTimeMillis();
					if ((nt - duck.showTime) < FAST_SHOOTER_TIMEOUT) {
						titles.add(new HitTitle(hitX, hitY - cell05, cell, "+25 快速射击!", Color.GREEN));
						addExp(25);
						
						if (!fsOpen) {
							fsOpen = true;
							openAchievement("1254912");
							addExp(50);
						}
					}
				}
			}
			duck.draw(canvas);
		}

		for (Iterator<TargetTerr> itr = terr.iterator(); itr.hasNext();) {
			tTerr = itr.next();
			if ((hitX != 0) && (hitY != 0)) {
				hitPoint = tTerr.hit(hitX, hitY);
				addExp(hitPoint);

				if (hitPoint != 0) {
					isHit = true;
					
					targetsDest++;
					
					if ((targetsDest >= 80) && (!kOpen)) {
						kOpen = true;
						openAchievement("1254942");
						
						addExp(150);
					}
					
					if (hitPoint > 20) {
						niceHitCount++;
					}
					
					titles.add(new HitTitle(hitX, hitY, cell, "+" + hitPoint + ((hitPoint > 20) ? " 爆头!" : ""), Color.WHITE));
					
					long nt = System.currentTimeMillis();
					if ((nt - tTerr.waitPoint) < FAST_SHOOTER_TIMEOUT) {
						titles.add(new HitTitle(hitX, hitY - cell05, cell, "+25 快速射击!", Color.GREEN));
						addExp(25);
						
						if (!fsOpen) {
							fsOpen = true;
							openAchievement("1254912");
							addExp(50);
						}
					}					
				}
			}
			tTerr.draw(canvas);
		}
		
		// The combo advances once per shot that hits anything, not once per target. From the
		// second consecutive hit on, each hit adds 20, so three hits in a row give 40 bonus and
		// maxCombo 2. A shot that hits nothing resets the combo.
		if ((hitX != 0) && (hitY != 0)) {
			if (isHit) {
				comboCount++;
				if (comboCount > 1) {
					addExp(20);
					
					if ((comboCount >= 50) && (!cbOpen)) {
						cbOpen = true;
						openAchievement("1254922");
						
						addExp(150);
					}
				}
				
				if ((comboCount - 1) > maxCombo) maxCombo = (comboCount - 1); 
			} else { 
				comboCount = 0;
			}
		}
		
		// The total-experience achievement is checked every frame, not only on hits.
		if ((exp >= 50000) && (!gOpen)) {
			gOpen = true;
			openAchievement("1254932");
			
			addExp(200);
		}
		
		hitX = 0;
		hitY = 0;
	}
	
	/**
	 * Only exp is capped, at 9999999, the largest 7-digit value shown by drawCounts; levelExp
	 * keeps growing.
	 */
	private void addExp(int inc) {
		exp += inc;
		levelExp += inc;
		
		if (exp >= 9999999) { exp = 9999999; }
	}

	private void drawCounts(Canvas canvas, int w, int h) {		
		if (comboCount > 1) {
			// The shown bonus is (comboCount - 1) * 20; for example, comboCount 4 shows +60.
			canvas.drawText("连击 +" + ((comboCount - 1) * 20), w - 5, comboY, ePaint);
		}		
		StringBuilder sb = new StringBuilder();
		sb.append(exp);
		// Left-pads exp with zeros to 7 digits, so 1234 displays as 0001234; the cap in addExp
		// keeps it from exceeding 7 digits.
		while (sb.length() != 7) {
			sb.insert(0, "0");
		}
		canvas.drawText(sb.insert(0, "经验 ").toString(), w - 5, h - 5, ePaint);
		
		long t = System.currentTimeMillis();
		// pointTimer starts at 0, so the first call removes a second at once. Later calls remove
		// 1000 ms when at least a second has passed since the last step; stalled frames lose no
		// more than one second per call.
		if ((t - pointTimer) >= 1000) {
			pointTimer = t;
			if (timer != 0) {
				timer = timer - 1000;
				// The tick sound plays for each of the last ten seconds, and in the same window
				// the large centred countdown is drawn.
				if (timer <= 10000) {
					manager.playSound(SoundManager.TICK);
				}
			}
		}
		canvas.drawText(getFormattedTime(timer), w/2, timerY, tPaint);
		if (timer <= 10000) {
			canvas.drawText(String.valueOf(timer/1000), w/2, h/2, ttPaint);
		}
	}

	private void drawDebugInfo(Canvas canvas) {
		long t = System.currentTimeMillis();
		// Counts frames within each one-second window and publishes the count as fps when the
		// window closes.
		if ((t - point) < 1000) {
			fCounter++;
		} else {
			fps = fCounter;			
			fCounter = 0;
			point = t;
		}
		canvas.drawText("帧率: " + fps, canvas.getWidth()/2, canvas.getHeight() - 5, fPaint);
	}
	
	/**
	 * Formats milliseconds as a label plus MM:SS, with both parts zero-padded. For example, 75000
	 * gives t 75, then "15", ":15", "1:15", then "01:15"; 9000 gives "00:09".
	 */
	private String getFormattedTime(long msec) {
		long t = msec/1000;
		StringBuilder sb = new StringBuilder();
		
		sb.append(t%60);
		
		if (sb.length() < 2) {
			sb.insert(0, "0");
		}
		
		sb.insert(0, ":");
		sb.insert(0, (t%3600)/60);
		
		if (sb.length() < 5) {
			sb.insert(0, "0");
		}
		sb.insert(0, "时间 ");
		
		return sb.toString();
	}
	
	/**
	 * Cycles the suffix "", ".", "..", "..." every 500 ms to animate the loading text.
	 */
	private void loadingUpdate() {
		long t = System.currentTimeMillis();
		if ((t - pointLoading) >= 500) {
			pointLoading = t;
			
			if (loadingProc.equals("...")) {
				loadingProc = "";
			} else if (loadingProc.equals("..")) {
				loadingProc = "...";
			} else if (loadingProc.equals(".")) {
				loadingProc = "..";
			} else {
				loadingProc = ".";
			}
		}
	}

}
