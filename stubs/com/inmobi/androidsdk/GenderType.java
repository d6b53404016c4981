// Stand-in for the InMobi SDK (no ad network here): just the members this game calls.
package com.inmobi.androidsdk;

public enum GenderType {
	G_M
}
