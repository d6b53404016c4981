// Stand-in for Baidu's ad SDK (used only by com.qihoo.AdManager, which nothing starts): a blank view.
package com.baidu.ops.appunion.sdk.banner;

import android.content.Context;
import android.view.View;

public class BaiduBanner extends View {
	public BaiduBanner(Context context) {
		super(context);
	}

	public void setBannerType(BannerType type) {
	}
}
