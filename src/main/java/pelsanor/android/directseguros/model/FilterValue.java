package pelsanor.android.directseguros.model;

import java.io.Serializable;

/**
 * One entry of the POI filter: the name shown and the POI type it stands for. Two values with the
 * same type are equal, so a filter map keeps one entry a type wherever it was built.
 */
public class FilterValue implements Serializable {

    private final String value;
    private final int key;

    public FilterValue(String value, int key) {
        this.value = value;
        this.key = key;
    }

    public int getKey() {
        return key;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FilterValue && ((FilterValue) o).key == key;
    }

    @Override
    public int hashCode() {
        return key;
    }

    /** The name, as the filter list shows it. */
    @Override
    public String toString() {
        return value;
    }
}
