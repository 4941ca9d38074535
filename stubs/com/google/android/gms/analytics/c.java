package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Google Analytics hit builders (shrunk name c): a builds an event hit from
 * category, action and label, c_2 a screen-view hit.
 */
public class c {

    public static class a {

        private final Map<String, String> hit = new HashMap<>();

        public a() {
            hit.put("type", "event");
        }

        public a a(String category) {
            hit.put("category", category);
            return this;
        }

        public a b(String action) {
            hit.put("action", action);
            return this;
        }

        public a c(String label) {
            hit.put("label", label);
            return this;
        }

        public Map<String, String> a() {
            return hit;
        }
    }

    public static class c_2 {

        public Map<String, String> a() {
            Map<String, String> hit = new HashMap<>();
            hit.put("type", "screenview");
            return hit;
        }
    }
}
