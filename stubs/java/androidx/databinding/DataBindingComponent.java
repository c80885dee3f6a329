// Stand-in for the data-binding DataBindingComponent, which the data-binding compiler generates for an app.
package androidx.databinding;

/**
 * The app declares no binding adapters that need one, so it is empty.
 */
public interface DataBindingComponent {
}
