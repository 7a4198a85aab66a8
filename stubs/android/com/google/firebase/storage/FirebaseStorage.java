// Stand-in for Firebase Storage (not served here): objects are files under a local folder
// (system property tangopartner.storage_dir, default <java.io.tmpdir>/tangopartner-storage), one folder per bucket.
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

import java.io.File;

public class FirebaseStorage {
    private static FirebaseStorage instance;

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) instance = new FirebaseStorage();
        return instance;
    }

    static File rootDir() {
        return new File(System.getProperty("tangopartner.storage_dir",
                System.getProperty("java.io.tmpdir") + File.separator + "tangopartner-storage"));
    }

    public StorageReference getReference() {
        String bucket = null;
        try {
            bucket = FirebaseApp.getInstance().getOptions().getStorageBucket();
        } catch (RuntimeException notInitialized) {
            // no default app
        }
        // Falls back to default-bucket when no bucket is configured; Firebase throws instead.
        return new StorageReference(bucket == null || bucket.isEmpty() ? "default-bucket" : bucket, "");
    }

    /** Accepts gs://bucket/path. */
    public StorageReference getReferenceFromUrl(String url) {
        if (url == null || !url.startsWith("gs://") || url.length() <= 5)
            throw new IllegalArgumentException("The storage Uri could not be parsed: " + url);
        String rest = url.substring(5);
        int slash = rest.indexOf('/');
        return slash < 0 ? new StorageReference(rest, "") : new StorageReference(rest.substring(0, slash), rest.substring(slash + 1));
    }
}
