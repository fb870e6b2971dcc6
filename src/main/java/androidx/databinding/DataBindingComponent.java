package androidx.databinding;

/**
 * The app's binding component. The app has no binding adapters with instance state, so it
 * declares no getters.
 */
public interface DataBindingComponent {
}
