// Stands in for the data-binding component interface that the Android build generates for the app
// (no binding adapters with instance methods here, so it has no members).
package androidx.databinding;

public interface DataBindingComponent {
}
