// Stand-in for the androidx.databinding runtime, which no registry serves here (only databinding-common is).
package androidx.databinding;

/** Holds the binding adapters of a binding; the app's bindings use only static adapters. */
public interface DataBindingComponent {
}
