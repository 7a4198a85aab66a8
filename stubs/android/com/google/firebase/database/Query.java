// Stand-in for Firebase Realtime Database (not served here): a location plus ordering
// (key/child/value), range (endAt, equalTo) and limit, with value and child listeners.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class Query {
    private static final int BY_KEY = 1, BY_CHILD = 2, BY_VALUE = 3;

    final List<String> path;
    private int orderBy; // 0: none (key order)
    private List<String> orderChild;
    private boolean hasStart, hasEnd;
    private Object startValue, endValue;
    private int limit;
    private boolean fromLast;

    Query(List<String> path) {
        this.path = Collections.unmodifiableList(new ArrayList<>(path));
    }

    private Query copy() {
        Query q = new Query(path);
        q.orderBy = orderBy;
        q.orderChild = orderChild;
        q.hasStart = hasStart;
        q.hasEnd = hasEnd;
        q.startValue = startValue;
        q.endValue = endValue;
        q.limit = limit;
        q.fromLast = fromLast;
        return q;
    }

    private Query order(int by, List<String> child) {
        if (orderBy != 0) throw new IllegalArgumentException("You can't combine multiple orderBy calls!");
        Query q = copy();
        q.orderBy = by;
        q.orderChild = child;
        return q;
    }

    public Query orderByChild(String path) {
        return order(BY_CHILD, Repo.parse(path));
    }

    public Query orderByKey() {
        return order(BY_KEY, null);
    }

    public Query orderByValue() {
        return order(BY_VALUE, null);
    }

    private Query range(Object value, boolean start, boolean end) {
        if ((start && hasStart) || (end && hasEnd)) throw new IllegalArgumentException("Query range was already set");
        if (!ordersByValue() && !(value instanceof String))
            throw new IllegalArgumentException("A query ordered by key needs a String bound");
        Query q = copy();
        if (start) {
            q.hasStart = true;
            q.startValue = value;
        }
        if (end) {
            q.hasEnd = true;
            q.endValue = value;
        }
        return q;
    }

    public Query endAt(String value) {
        return range(value, false, true);
    }

    public Query equalTo(String value) {
        return range(value, true, true);
    }

    public Query equalTo(double value) {
        return range(Mapper.toNode(value), true, true);
    }

    /**
     * A second limitToLast call just replaces the earlier limit here, whereas the real Query
     * throws IllegalArgumentException when a limit has already been set.
     */
    public Query limitToLast(int limit) {
        if (limit <= 0) throw new IllegalArgumentException("Limit must be a positive integer!");
        Query q = copy();
        q.limit = limit;
        q.fromLast = true;
        return q;
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(path);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Repo.INSTANCE.add(new Repo.Reg(this, Objects.requireNonNull(listener), null));
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Repo.INSTANCE.once(this, Objects.requireNonNull(listener));
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        Repo.INSTANCE.add(new Repo.Reg(this, null, Objects.requireNonNull(listener)));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        Repo.INSTANCE.remove(this, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        Repo.INSTANCE.remove(this, listener);
    }

    boolean ordersByValue() {
        return orderBy == BY_CHILD || orderBy == BY_VALUE;
    }

    private Object sortValue(Map<String, Object> m, String key) {
        if (orderBy == BY_CHILD) return Repo.nodeAt(m.get(key), orderChild);
        return m.get(key);
    }

    private int compareTo(Map<String, Object> m, String key, Object bound) {
        if (!ordersByValue()) return Repo.KEYS.compare(key, (String) bound);
        return Mapper.compare(sortValue(m, key), bound);
    }

    /** The children this query keeps from the node at its path, in its order. */
    View view(Object node) {
        if (!(node instanceof Map)) return new View(node, Collections.emptyList());
        @SuppressWarnings("unchecked") Map<String, Object> m = (Map<String, Object>) node;
        List<String> keys = new ArrayList<>(m.keySet());
        if (ordersByValue()) {
            keys.sort((a, b) -> {
                int c = Mapper.compare(sortValue(m, a), sortValue(m, b));
                return c != 0 ? c : Repo.KEYS.compare(a, b);
            });
        }
        if (hasStart) keys.removeIf(k -> compareTo(m, k, startValue) < 0);
        if (hasEnd) keys.removeIf(k -> compareTo(m, k, endValue) > 0);
        if (limit > 0 && keys.size() > limit) {
            keys = new ArrayList<>(fromLast ? keys.subList(keys.size() - limit, keys.size()) : keys.subList(0, limit));
        }
        if (!hasStart && !hasEnd && limit == 0) return new View(node, keys);
        TreeMap<String, Object> kept = new TreeMap<>(Repo.KEYS);
        for (String k : keys) kept.put(k, m.get(k));
        return new View(kept.isEmpty() ? null : Collections.unmodifiableSortedMap(kept), keys);
    }

    static final class View {
        final Object node;
        final List<String> keys;

        View(Object node, List<String> keys) {
            this.node = node;
            this.keys = keys;
        }

        DataSnapshot snapshot(DatabaseReference ref) {
            return new DataSnapshot(ref, node, keys);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof View && Objects.equals(node, ((View) o).node) && keys.equals(((View) o).keys);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(node);
        }
    }
}
