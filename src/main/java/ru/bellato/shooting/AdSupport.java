/*
 * Shows one banner ad in a LinearLayout, trying AdMob first and switching to InMobi when AdMob
 * reports a failure. Both ad views are found again in parent by their tags, so each callback can
 * hide the other network's view and reuse its own instead of adding a second copy. getAds is the
 * entry point, and the AdMob failure callback is what starts the InMobi request. Each network's
 * load runs on a new thread.
 */
package ru.bellato.shooting;

import android.app.Activity;
import android.location.Location;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.inmobi.androidsdk.EducationType;
import com.inmobi.androidsdk.EthnicityType;
import com.inmobi.androidsdk.GenderType;
import com.inmobi.androidsdk.InMobiAdDelegate;
import com.inmobi.androidsdk.impl.InMobiAdView;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class AdSupport {

	public static final String AD_MOB_ID = "YOUR_ADMOB_PUBLISHER_ID";
	public static final String IN_MOBI_ID = "YOUR_INMOBI_SITE_ID";
	
	private static final String TAG = "AD";

	private static final String AD_MOB_TAG = "AD_MOB_TAG";
	private static final String IN_MOBI_TAG = "IN_MOBI_TAG";

	/**
	 * InMobi gets these words as one comma-separated string; AdMob gets the same words one at a
	 * time from ADMOB_KEYWORDS.
	 */
	private static final String KEYWORDS = "gun, self defense, military, war, army, tactic, police, survival, shooting";
public static final List<String> ADMOB_KEYWORDS = Arrays.asList(new String[] { "gun", "self defense", "military",
		"war", "army", "tactic", "police", "survival", "shooting" });
	
	private LinearLayout parent;
	private Activity act;
	/**
	 * Starts true and is cleared on the first InMobi failure, so that failure is logged only once
	 * for each AdSupport.
	 */
	private boolean single;
	private InMobiAdView inMobi;

	/**
	 * The adContainer id must refer to a LinearLayout, the type of parent.
	 */
	public AdSupport(Activity act, int adContainer) {
		this.act = act;
		this.single = true;
		parent = act.findViewById(adContainer);
		
	}

	public void getAds() {
		// /строим цепочку AdMob -> InMobi
		getAdMob();
	}

	private void getAdMob() {
		Log.d(TAG, "AdMob: getAdMob");
		// getAdMob makes a new AdView on each call; the view joins parent only once an ad arrives.
		final AdView adMob = new AdView(act, AdSize.BANNER, AD_MOB_ID);
		adMob.setTag(AD_MOB_TAG);
		adMob.setAdListener(new AdListener() {
			@Override
			public void onDismissScreen(Ad ad) {

			}

			@Override
			public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode cause) {
				Log.d(TAG, "AdMob: onFailedToReceiveAd");
				// The view is hidden rather than removed, so a later onReceiveAd can show the same
				// view again.
				if (parent.findViewWithTag(AD_MOB_TAG) != null) {
					adMob.setVisibility(View.INVISIBLE);
				}
				// Every AdMob failure starts a fresh InMobi request.
				getInMobi();
			}

			@Override
			public void onLeaveApplication(Ad ad) {

			}

			@Override
			public void onPresentScreen(Ad ad) {

			}

			@Override
			public void onReceiveAd(Ad ad) {
				Log.d(TAG, "AdMob: onReceiveAd");
				View inMobiView = parent.findViewWithTag(IN_MOBI_TAG);
				if (inMobiView != null) {
					// When both networks have ads, AdMob wins: the InMobi view is hidden, not
					// removed.
					inMobiView.setVisibility(View.INVISIBLE);
				}
				// The view is added on the first success; later successes only make it visible
				// again, so it is not added twice.
				if (parent.findViewWithTag(AD_MOB_TAG) == null) {
					parent.addView(adMob);
				} else {
					adMob.setVisibility(View.VISIBLE);
				}
			}
		});
		final AdRequest request = new AdRequest();
		// The request targets a male audience and carries the keyword list from setKeywords.
		request.setGender(AdRequest.Gender.MALE);
		setKeywords(request);
	
				// loadAd runs on a new background thread.
				new Thread(new Runnable() {
					public void run() {
						adMob.loadAd(request);
					}
				}).start();
		
		
	}

	private void setKeywords(AdRequest request) {
		for (String keyword : ADMOB_KEYWORDS) {
			request.addKeyword(keyword);
		}
	}

	private void getInMobi() {
		Log.d(TAG, "InMobi: getInMobi");
		// Gives InMobi its request settings: live mode, the site id, the keyword string, male
		// gender and permission to look up location. The other targeting fields return null or 0,
		// and dateOfBirth returns the current date.
		InMobiAdDelegate adDelegate = new InMobiAdDelegate() {

			@Override
			public boolean testMode() {
				return false;
			}

			@Override
			public String siteId() {
				return IN_MOBI_ID;
			}

			@Override
			public String searchString() {
				return null;
			}

			@Override
			public String postalCode() {
				return null;
			}

			@Override
			public String keywords() {
				return KEYWORDS;
			}

			@Override
			public boolean isPublisherProvidingLocation() {
				return false;
			}

			@Override
			public boolean isLocationInquiryAllowed() {
				return true;
			}

			@Override
			public String interests() {
				return null;
			}

			@Override
			public int income() {
				return 0;
			}

			@Override
			public GenderType gender() {
				return GenderType.G_M;
			}

			@Override
			public EthnicityType ethnicity() {
				return null;
			}

			@Override
			public EducationType education() {
				return null;
			}

			@Override
			public Date dateOfBirth() {
				return new Date();
			}

			@Override
			public Location currentLocation() {
				return null;
			}

			@Override
			public String areaCode() {
				return null;
			}

			@Override
			public int age() {
				return 0;
			}

			@Override
			public void adRequestFailed(InMobiAdView inMobiView) {
				// Only the first failure is logged; later failures are silent, and no further
				// network is tried.
				if (single) {
					single = false;
					Log.d(TAG, "InMobi: adRequestFailed");

				}

			}

			@Override
			public void adRequestCompleted(InMobiAdView inMobiView) {
				Log.d(TAG, "InMobi: adRequestCompleted");
				// A completed InMobi view takes the place of an earlier one; a view already in
				// parent stays as it is.
				View earlier = parent.findViewWithTag(IN_MOBI_TAG);
				if (earlier != inMobiView) {
					parent.removeView(earlier);
					float fpixels = TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 48, act
									.getResources().getDisplayMetrics());
					// 48 dp converted to pixels: for example, density 1.5 gives 72.0, cast to 72.
					// The width stays WRAP_CONTENT.
					int pixels = (int) fpixels;
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT, pixels);
					parent.addView(inMobiView, params);
				}
			}
		};
		inMobi = InMobiAdView.requestAdUnitWithDelegate(act
				.getApplicationContext(), adDelegate, act,
				9);
		// Tagged before loading so that adRequestCompleted and AdMob's onReceiveAd can find this
		// view in parent.
		inMobi.setTag(IN_MOBI_TAG);
				new Thread(new Runnable() {
					public void run() {
						inMobi.loadNewAd();
					}
				}).start();

	}

}
