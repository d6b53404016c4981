// Stand-in for Baidu's ad SDK (used only by com.qihoo.AdManager, which nothing starts): a blank view.
package com.baidu.appx;

import android.app.Activity;
import android.view.View;

public class BDBannerAd extends View {
	public BDBannerAd(Activity activity, String config1, String config2) {
		super(activity);
	}

	public void setAdSize(int size) {
	}
}
