package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics service's entry point, which no reachable registry serves: it hands
 * out trackers that keep the hits they are sent, and sends nothing anywhere.
 */
public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * The ID is ignored here, unlike the library, whose tracker sends under it.
     */
    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}
