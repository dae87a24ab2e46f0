// Stand-in for Firebase Authentication, which is not served here (see README): a plain sign-in
// service. Accounts live in memory and are shared by every instance; each instance (one per
// FirebaseApp) has its own signed-in user. Nothing is sent anywhere.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static final Map<String, FirebaseAuth> INSTANCES = new HashMap<>();
    // Accounts by email, and their passwords by uid
    private static final Map<String, FirebaseUser> ACCOUNTS = new HashMap<>();
    private static final Map<String, String> PASSWORDS = new HashMap<>();

    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return getInstance(FirebaseApp.DEFAULT_APP_NAME);
    }

    public static FirebaseAuth getInstance(FirebaseApp app) {
        return getInstance(app.getName());
    }

    private static synchronized FirebaseAuth getInstance(String appName) {
        if (!INSTANCES.containsKey(appName)) INSTANCES.put(appName, new FirebaseAuth());
        return INSTANCES.get(appName);
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Unlike Firebase, which rejects a malformed email or a password under six characters, this
     * stub accepts any pair; only an email already taken fails.
     */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        synchronized (FirebaseAuth.class) {
            if (ACCOUNTS.containsKey(email)) {
                return Tasks.forException(new FirebaseAuthUserCollisionException(
                        "The email address is already in use by another account."));
            }
            FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""), email);
            ACCOUNTS.put(email, user);
            PASSWORDS.put(user.getUid(), password);
            return signedIn(user);
        }
    }

    /**
     * Firebase reports these two cases with FirebaseAuthInvalidUserException and
     * FirebaseAuthInvalidCredentialsException; here both are a plain FirebaseException.
     */
    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        synchronized (FirebaseAuth.class) {
            FirebaseUser user = ACCOUNTS.get(email);
            if (user == null) {
                return Tasks.forException(new FirebaseException("There is no account with this email."));
            }
            if (!PASSWORDS.get(user.getUid()).equals(password)) {
                return Tasks.forException(new FirebaseException("The password is wrong."));
            }
            return signedIn(user);
        }
    }

    private Task<AuthResult> signedIn(FirebaseUser user) {
        currentUser = user;
        return Tasks.forResult(() -> user);
    }

    public void signOut() {
        currentUser = null;
    }

    /** Succeeds for a known email; no email is sent. */
    public Task<Void> sendPasswordResetEmail(String email) {
        synchronized (FirebaseAuth.class) {
            if (!ACCOUNTS.containsKey(email)) {
                return Tasks.forException(new FirebaseException("There is no account with this email."));
            }
        }
        return Tasks.forResult(null);
    }
}
