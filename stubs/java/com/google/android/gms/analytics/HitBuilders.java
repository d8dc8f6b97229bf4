package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the analytics service's hit builders: an event hit is its category and action.
 */
public class HitBuilders {

    public static class EventBuilder {
        private final Map<String, String> hit = new HashMap<>();

        public EventBuilder(String category, String action) {
            // The real builder uses the library's parameter keys, not these plain names.
            hit.put("category", category);
            hit.put("action", action);
        }

        public Map<String, String> build() {
            return new HashMap<>(hit);
        }
    }
}
