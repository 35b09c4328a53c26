// Stand-in for the data-binding runtime (the registry does not serve databinding-runtime).
package androidx.databinding;

/**
 * Has no members here, unlike the library class, which keeps property-change callbacks and offers
 * notifyChange.
 */
public class BaseObservable {
}
