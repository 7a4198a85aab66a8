// Stand-in for Firebase Auth (not served here): email/password accounts kept in memory for the process,
// the current user, and Tasks (play-services-tasks) whose listeners run on the main thread.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FirebaseAuth {
    private static final String UID_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    private static FirebaseAuth instance;

    private static final class Account {
        final FirebaseUser user;
        final String password;

        Account(FirebaseUser user, String password) {
            this.user = user;
            this.password = password;
        }
    }

    private final Map<String, Account> accounts = new HashMap<>(); // by lower-cased email
    private final SecureRandom random = new SecureRandom();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    private static String required(String value) {
        if (value == null || value.isEmpty()) throw new IllegalArgumentException("Given String is empty or null");
        return value;
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        String key = required(email).trim().toLowerCase(Locale.ROOT);
        required(password);
        if (!key.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            return Tasks.forException(new FirebaseAuthException("ERROR_INVALID_EMAIL", "The email address is badly formatted."));
        if (password.length() < 6)
            return Tasks.forException(new FirebaseAuthException("ERROR_WEAK_PASSWORD", "The given password is invalid. [ Password should be at least 6 characters ]"));
        if (accounts.containsKey(key))
            return Tasks.forException(new FirebaseAuthUserCollisionException("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account."));
        StringBuilder uid = new StringBuilder();
        for (int i = 0; i < 28; i++) uid.append(UID_CHARS.charAt(random.nextInt(UID_CHARS.length())));
        Account account = new Account(new FirebaseUser(uid.toString(), key), password);
        accounts.put(key, account);
        currentUser = account.user;
        // The task returned is already complete and nothing leaves the process, while Firebase
        // Auth completes its task later, after a call to its servers; accounts here last only for
        // the process.
        return Tasks.forResult(new AuthResult(account.user));
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        Account account = accounts.get(required(email).trim().toLowerCase(Locale.ROOT));
        required(password);
        if (account == null)
            return Tasks.forException(new FirebaseAuthException("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier. The user may have been deleted."));
        if (!account.password.equals(password))
            return Tasks.forException(new FirebaseAuthException("ERROR_WRONG_PASSWORD", "The password is invalid or the user does not have a password."));
        currentUser = account.user;
        return Tasks.forResult(new AuthResult(account.user));
    }

    public synchronized void signOut() {
        currentUser = null;
    }
}
