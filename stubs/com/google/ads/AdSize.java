// Stand-in for the AdMob SDK (no ad network here): just the members this game calls.
package com.google.ads;

public enum AdSize {
	BANNER
}
