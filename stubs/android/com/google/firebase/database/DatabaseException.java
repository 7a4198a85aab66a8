// Stand-in for Firebase Realtime Database (not served here): thrown for bad paths and for values
// that cannot be converted to or from the stored data.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
