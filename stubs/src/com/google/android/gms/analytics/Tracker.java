// Stand-in for the Google Analytics tracker: keeps every hit it is sent; nothing leaves the machine.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Tracker {
    private final String trackingId;
    private final List<Map<String, String>> hits = new CopyOnWriteArrayList<>();
    private volatile String screenName;
    private boolean exceptionReporting, autoActivityTracking, advertisingIdCollection;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void enableExceptionReporting(boolean enable) {
        exceptionReporting = enable;
    }

    public void enableAutoActivityTracking(boolean enable) {
        autoActivityTracking = enable;
    }

    public void enableAdvertisingIdCollection(boolean enable) {
        advertisingIdCollection = enable;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    // Each hit is a copy of the params plus the tracking id and the screen name set at the time ("&cd").
    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        hit.put("&tid", trackingId);
        if (screenName != null) {
            hit.put("&cd", screenName);
        }
        hits.add(hit);
    }

    // The hits sent so far, oldest first; a test may clear() it.
    public List<Map<String, String>> getHits() {
        return hits;
    }
}
