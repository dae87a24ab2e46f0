// Stand-in for Firebase Realtime Database, which is not served here (see README).
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference extends Query {
    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null, null);
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(FirebaseDatabase.split(pathString));
        return new DatabaseReference(database, childPath);
    }

    /** A child under a new unique key; keys sort in the order they were made. */
    public DatabaseReference push() {
        return child(database.pushKey());
    }

    @Override
    public String getKey() {
        return super.getKey();
    }

    /** Stores a model's properties, read through its getters; null removes the value. */
    public Task<Void> setValue(Object value) {
        database.write(path, value);
        return Tasks.forResult(null);
    }
}
