// Stand-in for the data-binding DataBindingComponent under its obfuscated name androidx.databinding.f_2, which the project uses beside the real name.
package androidx.databinding;

/**
 * Extends DataBindingComponent, so an f_2 goes wherever a DataBindingComponent is asked for.
 */
public interface f_2 extends DataBindingComponent {
}
