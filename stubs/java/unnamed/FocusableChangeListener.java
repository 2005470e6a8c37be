// Stand-in for the text field's icon focusable-change listener (the stand-in icon never
// reports focusable changes).
package unnamed;

public final class FocusableChangeListener {
    public FocusableChangeListener(int kind, Object target) {
    }
}
