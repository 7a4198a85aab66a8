// Stand-in for Firebase Realtime Database (not served here): an immutable copy of a location's data
// (children in the query's order), read as plain values or mapped onto the app's model classes.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object node;
    private final List<String> keys; // null: key order

    DataSnapshot(DatabaseReference ref, Object node, List<String> keys) {
        this.ref = ref;
        this.node = node;
        this.keys = keys;
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public String getKey() {
        return ref.getKey();
    }

    public boolean exists() {
        return node != null;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(ref.child(path), Repo.nodeAt(node, Repo.parse(path)), null);
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }

    public boolean hasChildren() {
        return getChildrenCount() > 0;
    }

    public long getChildrenCount() {
        return node instanceof Map ? ((Map<?, ?>) node).size() : 0;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> out = new ArrayList<>();
        if (node instanceof Map) {
            Map<?, ?> m = (Map<?, ?>) node;
            Iterable<?> order = keys != null ? keys : m.keySet();
            for (Object k : order) out.add(new DataSnapshot(ref.child((String) k), m.get(k), null));
        }
        return out;
    }

    /** Map, List, String, Long, Double or Boolean (null when absent). */
    public Object getValue() {
        return Mapper.toPlain(node);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) Mapper.fromNode(node, valueType);
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + getValue() + " }";
    }
}
