// Stand-in for the Firebase Realtime Database's DataSnapshot: a node of the local JSON data
// (objects as HashMap, arrays as ArrayList, whole numbers as Long).
package com.google.firebase.database;

import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(select(value, path));
    }

    static Object select(Object node, String path) {
        for (String key : path.split("/")) {
            if (key.isEmpty()) continue;
            if (node instanceof Map) {
                node = ((Map<?, ?>) node).get(key);
            } else if (node instanceof List && key.matches("\\d+") && Integer.parseInt(key) < ((List<?>) node).size()) {
                node = ((List<?>) node).get(Integer.parseInt(key));
            } else {
                node = null;
            }
        }
        return node;
    }
}
