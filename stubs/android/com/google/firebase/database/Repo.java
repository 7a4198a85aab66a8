// Stand-in for Firebase Realtime Database (not served here): the process-wide tree (immutable nodes:
// sorted maps and String/Long/Double/Boolean leaves), writes, and listener events posted to the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

final class Repo {
    static final Repo INSTANCE = new Repo();

    /** Keys that are 32-bit integers sort first, numerically; the others follow as strings. */
    static final Comparator<String> KEYS = (a, b) -> {
        Integer x = asInt(a), y = asInt(b);
        if (x != null && y != null) return x.compareTo(y);
        if (x != null) return -1;
        if (y != null) return 1;
        return a.compareTo(b);
    };

    static final class Reg {
        final Query query;
        final ValueEventListener value;
        final ChildEventListener child;
        Query.View last;
        volatile boolean active = true;

        Reg(Query query, ValueEventListener value, ChildEventListener child) {
            this.query = query;
            this.value = value;
            this.child = child;
        }
    }

    private Object root;
    private final List<Reg> regs = new ArrayList<>();

    static Integer asInt(String s) {
        if (!s.matches("-?(0|[1-9][0-9]{0,9})")) return null;
        long v = Long.parseLong(s);
        return v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE && !s.equals("-0") ? (int) v : null;
    }

    static String checkKey(String key) {
        if (key.isEmpty() || key.matches(".*[.#$\\[\\]/\\x00-\\x1f\\x7f].*"))
            throw new DatabaseException("Invalid key: " + key + ". Keys must not contain '/', '.', '#', '$', '[', or ']'");
        return key;
    }

    static List<String> parse(String path) {
        List<String> out = new ArrayList<>();
        if (path == null) throw new DatabaseException("Path must not be null");
        for (String part : path.split("/")) if (!part.isEmpty()) out.add(checkKey(part));
        return out;
    }

    static Object nodeAt(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        TreeMap<String, Object> map = new TreeMap<>(KEYS);
        if (node instanceof Map) {
            @SuppressWarnings("unchecked") Map<String, Object> old = (Map<String, Object>) node;
            map.putAll(old);
        }
        Object child = put(map.get(path.get(i)), path, i + 1, value);
        if (child == null) map.remove(path.get(i));
        else map.put(path.get(i), child);
        return map.isEmpty() ? null : Collections.unmodifiableSortedMap(map);
    }

    private static boolean related(List<String> a, List<String> b) {
        int n = Math.min(a.size(), b.size());
        return a.subList(0, n).equals(b.subList(0, n));
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static void post(Reg reg, Runnable r) {
        post(() -> {
            if (reg.active) r.run();
        });
    }

    /** Applies the updates (relative path -> plain value) under base as one write, then raises events. */
    void write(List<String> base, Map<String, Object> updates, DatabaseReference ref,
               DatabaseReference.CompletionListener done) {
        Map<List<String>, Object> nodes = new HashMap<>();
        for (Map.Entry<String, Object> e : updates.entrySet()) {
            List<String> p = new ArrayList<>(base);
            p.addAll(parse(e.getKey()));
            nodes.put(p, Mapper.toNode(e.getValue()));
        }
        synchronized (this) {
            for (Map.Entry<List<String>, Object> e : nodes.entrySet()) root = put(root, e.getKey(), 0, e.getValue());
            for (Reg reg : regs) {
                for (List<String> p : nodes.keySet()) {
                    if (related(reg.query.path, p)) {
                        raise(reg, false);
                        break;
                    }
                }
            }
            // Completion is posted right after the in-memory write, always with a null error. The
            // real database reports completion only once the server has acknowledged the write,
            // and can pass an error.
            if (done != null) post(() -> done.onComplete(null, ref));
        }
    }

    synchronized void once(Query q, ValueEventListener l) {
        DataSnapshot s = q.view(nodeAt(root, q.path)).snapshot(q.getRef());
        post(() -> l.onDataChange(s));
    }

    synchronized void add(Reg reg) {
        regs.add(reg);
        raise(reg, true);
    }

    synchronized void remove(Query q, Object listener) {
        for (int i = regs.size() - 1; i >= 0; i--) {
            Reg r = regs.get(i);
            if ((r.value == listener || r.child == listener) && r.query.path.equals(q.path)) {
                r.active = false;
                regs.remove(i);
            }
        }
    }

    /**
     * Events here come only from registration and local writes. This method never raises
     * onCancelled, unlike the real database, which cancels a listener when a read is denied.
     */
    private void raise(Reg reg, boolean initial) {
        Query.View now = reg.query.view(nodeAt(root, reg.query.path));
        Query.View old = initial ? new Query.View(null, Collections.emptyList()) : reg.last;
        reg.last = now;
        DatabaseReference ref = reg.query.getRef();
        if (reg.value != null) {
            if (initial || !now.equals(old)) {
                DataSnapshot s = now.snapshot(ref);
                post(reg, () -> reg.value.onDataChange(s));
            }
            return;
        }
        ChildEventListener l = reg.child;
        Map<String, Object> oldMap = asMap(old.node), newMap = asMap(now.node);
        Set<String> oldKeys = new HashSet<>(old.keys), newKeys = new HashSet<>(now.keys);
        List<Runnable> added = new ArrayList<>(), moved = new ArrayList<>(), changed = new ArrayList<>();
        for (String k : old.keys) {
            if (!newKeys.contains(k)) {
                DataSnapshot s = new DataSnapshot(ref.child(k), oldMap.get(k), null);
                post(reg, () -> l.onChildRemoved(s));
            }
        }
        String prev = null;
        for (String k : now.keys) {
            DataSnapshot s = new DataSnapshot(ref.child(k), newMap.get(k), null);
            String p = prev;
            if (!oldKeys.contains(k)) {
                added.add(() -> l.onChildAdded(s, p));
            } else if (!Objects.equals(oldMap.get(k), newMap.get(k))) {
                int oi = old.keys.indexOf(k);
                String oldPrev = oi > 0 ? old.keys.get(oi - 1) : null;
                if (reg.query.ordersByValue() && !Objects.equals(oldPrev, p)) moved.add(() -> l.onChildMoved(s, p));
                changed.add(() -> l.onChildChanged(s, p));
            }
            prev = k;
        }
        for (List<Runnable> list : List.of(added, moved, changed)) for (Runnable r : list) post(reg, r);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object node) {
        return node instanceof SortedMap ? (Map<String, Object>) node : Collections.emptyMap();
    }
}
