// Stand-in for the Firebase Realtime Database snapshot (the database is a remote service): one value of the in-process store.
package com.google.firebase.database;

public final class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /**
     * Numbers convert between the boxed number types, as the database keeps one kind of number; anything else must
     * be of the asked type.
     */
    public <T> T getValue(Class<T> type) {
        if (value instanceof Number && !type.isInstance(value)) {
            Number number = (Number) value;
            if (type == Integer.class) {
                return type.cast(number.intValue());
            } else if (type == Long.class) {
                return type.cast(number.longValue());
            } else if (type == Double.class) {
                return type.cast(number.doubleValue());
            } else if (type == Float.class) {
                return type.cast(number.floatValue());
            }
        }
        return type.cast(value);
    }
}
