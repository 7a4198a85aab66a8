// Stand-in for Firebase Storage (not served here): an object path in a bucket; uploads write the
// file locally and the download URL is the file:// Uri of the stored file.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class StorageReference {
    private final String bucket;
    private final String path; // no leading or trailing slash; "" is the bucket root

    StorageReference(String bucket, String path) {
        StringBuilder sb = new StringBuilder();
        for (String part : path.split("/")) {
            if (part.isEmpty() || part.equals(".")) continue;
            if (part.equals("..")) throw new IllegalArgumentException("Invalid storage path: " + path);
            if (sb.length() > 0) sb.append('/');
            sb.append(part);
        }
        this.bucket = bucket;
        this.path = sb.toString();
    }

    public StorageReference child(String pathString) {
        return new StorageReference(bucket, path + "/" + pathString);
    }

    private File file() {
        return new File(new File(FirebaseStorage.rootDir(), bucket), path);
    }

    public UploadTask putBytes(byte[] bytes) {
        TaskCompletionSource<UploadTask.TaskSnapshot> source = new TaskCompletionSource<>();
        File f = file();
        try {
            if (path.isEmpty()) throw new IOException("Cannot upload to the root of the bucket");
            File dir = f.getParentFile();
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("Cannot create " + dir);
            try (OutputStream out = new FileOutputStream(f)) {
                out.write(bytes);
            }
            source.setResult(new UploadTask.TaskSnapshot());
        } catch (IOException e) {
            source.setException(e);
        }
        return new UploadTask(source.getTask());
    }

    public Task<Uri> getDownloadUrl() {
        File f = file();
        if (!f.isFile()) return Tasks.forException(new FileNotFoundException("Object does not exist at location: " + this));
        return Tasks.forResult(Uri.fromFile(f));
    }

    @Override
    public String toString() {
        return "gs://" + bucket + "/" + path;
    }
}
