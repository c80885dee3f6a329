// Stand-in for the data-binding runtime's ObservableField, called by its obfuscated name androidx.databinding.i.
package androidx.databinding;

/**
 * b() stands for get() and c(T) for set(T); callbacks run through databinding-common's CallbackRegistry.
 */
public class i<T> implements Observable {
    private final CallbackRegistry<OnPropertyChangedCallback, Observable, Void> callbacks =
            new CallbackRegistry<>(new CallbackRegistry.NotifierCallback<OnPropertyChangedCallback, Observable, Void>() {
                @Override
                public void onNotifyCallback(OnPropertyChangedCallback callback, Observable sender, int propertyId, Void arg) {
                    callback.onPropertyChanged(sender, propertyId);
                }
            });
    private T value;

    /** get() */
    public T b() {
        return value;
    }

    /** set(T): callbacks hear of a different value, with property id 0 (all properties) */
    public void c(T value) {
        if (value != this.value) {
            this.value = value;
            callbacks.notifyCallbacks(this, 0, null);
        }
    }

    @Override
    public void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        callbacks.remove(callback);
    }
}
