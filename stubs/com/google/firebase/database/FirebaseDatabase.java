// Stand-in for Firebase Realtime Database, which is not served here (see README): one in-memory
// JSON-like tree per process. Writes apply at once; listeners hear of them on the main thread,
// after the code that wrote has returned, and only when what they watch has changed.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    // Push keys use these characters in ASCII order, so later keys sort after earlier ones.
    private static final String PUSH_CHARS =
            "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    private Map<String, Object> root = null;
    private final List<Registration> registrations = new ArrayList<>();
    private long lastPushTime = 0, pushCount = 0;

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, split(path));
    }

    static List<String> split(String path) {
        List<String> parts = new ArrayList<>();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) parts.add(part);
        }
        return parts;
    }

    synchronized String pushKey() {
        lastPushTime = Math.max(System.currentTimeMillis(), lastPushTime);
        return encode(lastPushTime, 8) + encode(++pushCount, 12);
    }

    private static String encode(long value, int length) {
        char[] chars = new char[length];
        for (int i = length - 1; i >= 0; --i) {
            chars[i] = PUSH_CHARS.charAt((int) (value % 64));
            value /= 64;
        }
        return new String(chars);
    }

    /** Replaces the value at path (null removes it); nodes are copied, never changed in place. */
    synchronized void write(List<String> path, Object value) {
        root = (Map<String, Object>) put(root, path, 0, Model.toStored(value));
        for (Registration registration : registrations) {
            schedule(registration);
        }
    }

    private static Object put(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) return value;
        Map<String, Object> copy = node instanceof Map
                ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<>();
        String key = path.get(index);
        Object child = put(copy.get(key), path, index + 1, value);
        if (child == null) copy.remove(key);
        else copy.put(key, child);
        return copy.isEmpty() ? null : copy;
    }

    synchronized void listen(Query query, ValueEventListener listener, boolean keep) {
        Registration registration = new Registration(query, listener);
        if (keep) registrations.add(registration);
        schedule(registration);
    }

    private void schedule(Registration registration) {
        if (registration.scheduled) return;
        registration.scheduled = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            Object now;
            synchronized (this) {
                registration.scheduled = false;
                now = registration.query.read(root);
                if (registration.delivered && Objects.equals(now, registration.last)) return;
                registration.delivered = true;
                registration.last = now;
            }
            registration.listener.onDataChange(new DataSnapshot(registration.query.getKey(), now));
        });
    }

    private static class Registration {
        final Query query;
        final ValueEventListener listener;
        Object last;
        boolean delivered, scheduled;

        Registration(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }
}
