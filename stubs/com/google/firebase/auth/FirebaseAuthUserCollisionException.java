// Stand-in for Firebase Authentication, which is not served here (see README): an account with
// this email exists already.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthUserCollisionException extends FirebaseException {
    FirebaseAuthUserCollisionException(String message) {
        super(message);
    }
}
