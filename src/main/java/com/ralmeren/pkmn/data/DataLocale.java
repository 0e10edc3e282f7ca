package com.ralmeren.pkmn.data;

import java.util.Map;

public enum DataLocale {
    US, JP;
    /**
     * Wraps one name in an immutable single-entry map; str must not be null.
     */
    public Map<DataLocale, String> toMap(String str) {
        return Map.of(this, str);
    }

    public String fromMap(Map<DataLocale, String> map) {
        // Returns null when the map has no entry for this locale.
        return map.get(this);
    }
}
