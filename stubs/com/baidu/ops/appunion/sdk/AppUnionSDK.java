// Stand-in for Baidu's ad SDK (used only by com.qihoo.AdManager, which nothing starts): does nothing.
package com.baidu.ops.appunion.sdk;

import android.content.Context;

public class AppUnionSDK {
	private static final AppUnionSDK instance = new AppUnionSDK();

	public static AppUnionSDK getInstance(Context context) {
		return instance;
	}

	public void initSdk() {
	}

	public void loadInterstitialAd(Context context, InterstitialAdListener listener, boolean autoShow) {
	}

	public boolean isInterstitialAdReady() {
		return false;
	}

	public void showInterstitialAd() {
	}

	public void showAppList() {
	}
}
