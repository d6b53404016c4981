// Stand-in for Baidu's ad SDK (used only by com.qihoo.AdManager, which nothing starts).
package com.baidu.ops.appunion.sdk;

public interface InterstitialAdListener {
	void onAdReady();

	void onAdPresent();

	void onAdFailed(String reason);

	void onAdDismissed();
}
