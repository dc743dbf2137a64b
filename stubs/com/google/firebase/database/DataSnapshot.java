// Stand-in for the Firebase Realtime Database's DataSnapshot: a node of the local JSON data
// (objects as HashMap, arrays as ArrayList, whole numbers as Long).
package com.google.firebase.database;

import java.util.Map;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public DataSnapshot child(String key) {
        return new DataSnapshot(value instanceof Map ? ((Map<?, ?>) value).get(key) : null);
    }
}
