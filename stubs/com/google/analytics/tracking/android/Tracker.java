// Stand-in for the analytics service's tracker: each hit is written to the log, none is sent.
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {

	private static final String TAG = "Tracker";

	private final String mTrackingId;

	Tracker(String trackingId) {
		mTrackingId = trackingId;
	}

	public void sendEvent(String category, String action, String label, Long value) {
		Log.i(TAG, mTrackingId + " event " + category + "/" + action + "/" + label + "/" + value);
	}

	public void sendView(String appScreen) {
		Log.i(TAG, mTrackingId + " view " + appScreen);
	}
}
