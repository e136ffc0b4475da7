package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the analytics tracker: keeps the app name and the screen name that it is given, and
 * logs each hit with them instead of sending it anywhere.
 */
public class Tracker {

    private final String trackingId;
    private String appName;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Log.d("Tracker", trackingId + " " + appName + " / " + screenName + ": " + params);
    }
}
