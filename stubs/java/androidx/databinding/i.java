// Stand-in for the data-binding runtime's ObservableField, called by its obfuscated name androidx.databinding.i.
package androidx.databinding;

/**
 * b() stands for get() and c(T) for set(T).
 */
public class i<T> {
    private T value;

    /** get() */
    public T b() {
        return value;
    }

    /** set(T) */
    public void c(T value) {
        this.value = value;
    }
}
