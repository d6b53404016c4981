// Stand-in for Umeng analytics (used only by com.qihoo.AdManager, which nothing starts): does nothing.
// The published com.umeng.analytics:analytics jars have no setAppkey(String).
package com.umeng.analytics;

public class AnalyticsConfig {
	public static void setAppkey(String appKey) {
	}
}
