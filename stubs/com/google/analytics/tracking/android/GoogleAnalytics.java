// Stand-in for the analytics service's client library, which no registry serves: it hands out
// trackers that log each hit and send nothing.
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {

	private static GoogleAnalytics sInstance;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new GoogleAnalytics();
		}
		return sInstance;
	}

	public Tracker getTracker(String trackingId) {
		return new Tracker(trackingId);
	}
}
