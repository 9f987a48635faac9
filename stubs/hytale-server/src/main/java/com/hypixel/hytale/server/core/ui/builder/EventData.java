// Stand-in for the Hytale server API: the data a UI event sends back, key to value.
package com.hypixel.hytale.server.core.ui.builder;

import java.util.Map;

public class EventData {
    private final Map<String, String> values;

    private EventData(Map<String, String> values) {
        this.values = values;
    }

    public static EventData of(String key, String value) {
        return new EventData(Map.of(key, value));
    }

    public Map<String, String> getValues() {
        return values;
    }
}
