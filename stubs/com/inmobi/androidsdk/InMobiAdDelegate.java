// Stand-in for the InMobi SDK (no ad network here): just the members this game calls.
package com.inmobi.androidsdk;

import android.location.Location;

import com.inmobi.androidsdk.impl.InMobiAdView;

import java.util.Date;

public interface InMobiAdDelegate {
	boolean testMode();

	String siteId();

	String searchString();

	String postalCode();

	String keywords();

	boolean isPublisherProvidingLocation();

	boolean isLocationInquiryAllowed();

	String interests();

	int income();

	GenderType gender();

	EthnicityType ethnicity();

	EducationType education();

	Date dateOfBirth();

	Location currentLocation();

	String areaCode();

	int age();

	void adRequestFailed(InMobiAdView inMobiView);

	void adRequestCompleted(InMobiAdView inMobiView);
}
