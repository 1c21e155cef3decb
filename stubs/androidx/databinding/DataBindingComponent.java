// Stand-in for the AndroidX data binding runtime (not served here): binds views by tag and id, no expressions.
package androidx.databinding;

public interface DataBindingComponent {
}
