/*
 * Runs the game screen full-screen and turns touches and keys into gun actions on the GameState
 * held by the GameView. The first touch after loading starts the game; later touches, and the
 * search or centre key, go to the gun under a lock on it. When a message reaches GameOverHandler,
 * the activity passes the session stats to StatisticActivity and finishes. Back asks for
 * confirmation before leaving.
 */
package ru.bellato.shooting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class GameActivity extends Activity implements View.OnKeyListener, View.OnTouchListener {
	
	private boolean fireDown;
	public GameOverHandler handler;
	private GameState state;
	
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, because requestWindowFeature throws once content has
		// been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.game);		
		GameView gameView = findViewById(R.id.gameFrame);
		gameView.setOnTouchListener(this);
		state = gameView.state;
		// The handler is built here on the main thread, so handleMessage runs there whichever
		// thread sends to it.
		state.handler = new GameOverHandler(new Intent(this, StatisticActivity.class));
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
	
	@Override public boolean onTouch(View v, MotionEvent event) {
		boolean result = true;
		// state is null after game over, so touches are then left unhandled.
		if (state == null) return false;
		switch (v.getId()) {
		case R.id.gameFrame:
			if (state.loaded) {
				if (!state.gameBegin) {
					state.gameBegin = true;					
				} else {				
					synchronized (state.gun) {
						state.gun.onTouch(event);						
					}
				}
			}		
			break;
		}
		try {
			// Each touch event holds the UI thread for 32 ms, which slows the rate at which move
			// events reach the gun.
			Thread.sleep(32);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			e.printStackTrace();
		}
		return result;
	}
	
	private void showExitConfirm() {
		Resources r = getResources();
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String message = r.getString(R.string.exit_confirm);
		String yes = r.getString(R.string.yes);
		String no = r.getString(R.string.no);
		builder.setMessage(message).setCancelable(false).setPositiveButton(yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                GameActivity.this.finish();
           }
       }).setNegativeButton(no, new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
           }
       });
		final AlertDialog alert = builder.create();
		alert.show();
	}
	
	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			showExitConfirm();
			// Returning false without calling super keeps the activity open until the dialog's yes
			// button finishes it.
			return false;
		case KeyEvent.KEYCODE_SEARCH:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			// fireDown ignores key repeats, so holding the key sends a single fireDown(-1) until
			// onKeyUp clears the flag.
			if (!fireDown) {
				fireDown = true;
				if (state != null && state.gameBegin) {
					synchronized (state.gun) {
						state.gun.fireDown(-1);
					}
				}
			}			
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
	
	@Override public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_SEARCH:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			fireDown = false;
			if (state != null && state.gameBegin) {
				synchronized (state.gun) {
					state.gun.fireUp();	
				}
			}			
			result = false;
			break;
		default:
			result = super.onKeyUp(keyCode, event);
			break;
		}
		return result;
	}

	@Override public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}
	
	class GameOverHandler extends Handler {
		private Intent intent;

		public GameOverHandler(Intent intent) {
			this.intent = intent;			
		}

		@Override public void handleMessage(Message msg) {
			// The listener is removed first so that no touch reaches the gun after state is
			// cleared.
			findViewById(R.id.gameFrame).setOnTouchListener(null);
			intent.putExtra("MAX_COMBO", state.maxCombo);
			intent.putExtra("LEVEL_EXP", state.levelExp);
			intent.putExtra("TARGETS_DEST", state.targetsDest);
			intent.putExtra("SHOT_COUNT", state.shotCount);
			intent.putExtra("NICE_HIT_COUNT", state.niceHitCount);
			state.clear();
			// With state null, onTouch returns false and the key handlers skip the gun.
			state = null;
			startActivity(intent);
			// finish takes the game off the back stack, so Back from the statistics screen does
			// not return to it.
			finish();
			super.handleMessage(msg);
		}
		
	}
}
