/*
 * Runs the game on a SurfaceView. The constructor builds the GameState and registers the view for
 * surface callbacks. surfaceCreated starts a DrawThread that keeps having the state draw into the
 * locked canvas, and surfaceDestroyed stops that thread and waits for it.
 */
package ru.bellato.shooting;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The game screen: while its surface exists, a thread draws the state frame after frame.
 */
public class GameView extends SurfaceView implements SurfaceHolder.Callback {
	
	public GameState state;
	private DrawThread thread;

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		state = new GameState(context);
		getHolder().addCallback(this);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		thread = new DrawThread(holder);
		thread.start();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// running is volatile, so the drawing thread sees the cleared flag on its next loop check;
		// join then blocks until the frame in progress is posted, so nothing draws on a destroyed
		// surface.
		thread.running = false;
		try {
			thread.join();
		} catch (InterruptedException e) {
			// Restores the interrupt flag that join cleared, so callers can still see it.
			Thread.currentThread().interrupt();
		}
	}
	
	class DrawThread extends Thread {
		private SurfaceHolder holder;
		volatile boolean running = true;

		DrawThread(SurfaceHolder holder) {
			this.holder = holder;
		}

		@Override public void run() {
			while (running) {
				Canvas canvas = holder.lockCanvas();
				// lockCanvas can return null while the surface is not ready; that pass draws
				// nothing and the loop tries again.
				if (canvas != null) {
					try {
						state.drawState(canvas);
					} finally {
						// Runs even if drawState throws, so the surface is never left locked.
						holder.unlockCanvasAndPost(canvas);
					}
				}
			}
		}
	}
}
