// Stand-in for Firebase Realtime Database, which is not served here (see README): a location,
// optionally narrowed to the children whose property equals a value.
package com.google.firebase.database;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    private final String orderBy;
    private final String value;

    Query(FirebaseDatabase database, List<String> path, String orderBy, String value) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.value = value;
    }

    public Query orderByChild(String path) {
        return new Query(database, this.path, path, value);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderBy, value);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener, true);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.listen(this, listener, false);
    }

    String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** What this query sees in the tree: null where nothing is stored or nothing matches. */
    Object read(Map<String, Object> root) {
        Object node = root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<String, Object>) node).get(key) : null;
        }
        if (orderBy == null || !(node instanceof Map)) return node;
        Map<String, Object> matches = new TreeMap<>();
        for (Map.Entry<String, Object> child : ((Map<String, Object>) node).entrySet()) {
            if (child.getValue() instanceof Map
                    && value != null && value.equals(((Map<?, ?>) child.getValue()).get(orderBy))) {
                matches.put(child.getKey(), child.getValue());
            }
        }
        return matches.isEmpty() ? null : matches;
    }
}
