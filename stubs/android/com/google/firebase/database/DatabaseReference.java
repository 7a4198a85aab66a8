// Stand-in for Firebase Realtime Database (not served here): a location in the in-memory tree;
// writes (set, update with "a/b" paths, remove; null removes) and time-ordered push keys.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long lastPushTime;
    private static final int[] lastPushRandom = new int[12];

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(List<String> path) {
        super(path);
    }

    public DatabaseReference child(String pathString) {
        List<String> p = new ArrayList<>(path);
        p.addAll(Repo.parse(pathString));
        return new DatabaseReference(p);
    }

    /** 8 characters of milliseconds then 12 random ones (incremented within one millisecond): keys sort by creation. */
    private static synchronized String pushKey() {
        long now = Math.max(System.currentTimeMillis(), lastPushTime);
        if (now == lastPushTime) {
            int i = 11;
            while (i >= 0 && lastPushRandom[i] == 63) lastPushRandom[i--] = 0;
            if (i < 0) now = ++lastPushTime;
            else lastPushRandom[i]++;
        } else {
            for (int i = 0; i < 12; i++) lastPushRandom[i] = RANDOM.nextInt(64);
        }
        lastPushTime = now;
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--, now >>>= 6) key[i] = PUSH_CHARS.charAt((int) (now & 63));
        for (int i = 0; i < 12; i++) key[8 + i] = PUSH_CHARS.charAt(lastPushRandom[i]);
        return new String(key);
    }

    public DatabaseReference push() {
        return child(pushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    @Override
    public DatabaseReference getRef() {
        return this;
    }

    public Task<Void> setValue(Object value) {
        setValue(value, null);
        // The task is already complete on return, unlike the Firebase Realtime Database, whose
        // write task completes once the server acknowledges the write.
        return Tasks.forResult(null);
    }

    public void setValue(Object value, CompletionListener listener) {
        Repo.INSTANCE.write(path, Collections.singletonMap("", value), this, listener);
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        updateChildren(update, null);
        // Also already complete on return, where the real database completes it after the server
        // accepts the update.
        return Tasks.forResult(null);
    }

    public void updateChildren(Map<String, Object> update, CompletionListener listener) {
        Repo.INSTANCE.write(path, update, this, listener);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public void removeValue(CompletionListener listener) {
        setValue(null, listener);
    }

    @Override
    public String toString() {
        String base = null;
        try {
            base = FirebaseApp.getInstance().getOptions().getDatabaseUrl();
        } catch (RuntimeException | LinkageError notInitialized) {
            // no default app: fall back to a local name
        }
        StringBuilder sb = new StringBuilder(base != null ? base.replaceAll("/+$", "") : "memory://firebase-database");
        for (String key : path) sb.append('/').append(android.net.Uri.encode(key));
        return path.isEmpty() ? sb.append('/').toString() : sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DatabaseReference && ((DatabaseReference) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
