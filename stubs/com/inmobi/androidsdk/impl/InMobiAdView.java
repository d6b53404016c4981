// Stand-in for the InMobi SDK (no ad network here): a blank view that completes every request.
package com.inmobi.androidsdk.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.inmobi.androidsdk.InMobiAdDelegate;

public class InMobiAdView extends View {
	private final InMobiAdDelegate delegate;

	private InMobiAdView(Context context, InMobiAdDelegate delegate) {
		super(context);
		this.delegate = delegate;
	}

	public static InMobiAdView requestAdUnitWithDelegate(Context context, InMobiAdDelegate delegate,
			Activity activity, int adUnit) {
		return new InMobiAdView(activity, delegate);
	}

	/** May be called from any thread; the delegate hears of the (blank) ad on the main thread. */
	public void loadNewAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				delegate.adRequestCompleted(InMobiAdView.this);
			}
		});
	}
}
