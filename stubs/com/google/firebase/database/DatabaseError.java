// Stand-in for Firebase Realtime Database, which is not served here (see README). The in-memory
// database never cancels a listener, so no error is ever made.
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }
}
