// Stand-in for the AdMob SDK (no ad network here): just the members this game calls.
package com.google.ads;

public class AdRequest {
	public enum Gender { MALE }

	public enum ErrorCode { NO_FILL }

	/** Targeting hints go nowhere: there is no network to send them to. */
	public void setGender(Gender gender) {
	}

	public void addKeyword(String keyword) {
	}
}
