package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics service, which no registry here serves: it hands out trackers that
 * keep what they are given and log each hit. Only the members that the app calls.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
