package androidx.databinding;

/**
 * Holds the binding adapters of the app; none of its layouts uses an instance binding adapter,
 * so it has no members.
 */
public interface DataBindingComponent {
}
