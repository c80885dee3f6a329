// Stand-in for the data-binding runtime's ObservableField.
package androidx.databinding;

public class ObservableField<T> {
    private T value;

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
