// Stand-in for Baidu's ad SDK (used only by com.qihoo.AdManager, which nothing starts).
package com.baidu.ops.appunion.sdk.banner;

public enum BannerType {
	IMAGE_ONLY
}
