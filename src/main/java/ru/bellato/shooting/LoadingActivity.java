/*
 * Routes to a shop room by the "TARGET" extra and finishes at once, so it never stays on the back
 * stack. A missing extra reads as 0, and that or any value outside 1 to 3 starts nothing and only
 * finishes.
 */
package ru.bellato.shooting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * Shows the loading screen while the shop room given by the "TARGET" extra (1-3) starts.
 */
public class LoadingActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
    			WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.loading);
		
		switch (getIntent().getIntExtra("TARGET", 0)) {
		case 1:
			startActivity(new Intent(this, ShopRoom1Activity.class));
			break;
			
		case 2:
			startActivity(new Intent(this, ShopRoom2Activity.class));
			break;
			
		case 3:
			startActivity(new Intent(this, ShopRoom3Activity.class));
			break;
			
		default:
			break;
		}
		finish();
	}
}
