// Stand-in for the text field's icon focusable-change listener: when the start icon's
// focusability changes, the container recomputes its visibility.
package unnamed;

public final class FocusableChangeListener {
    public final int kind;
    public final Object target;

    public FocusableChangeListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public void onFocusableChanged(boolean focusable) {
        if (target instanceof StartIconContainer) {
            ((StartIconContainer) target).updateVisibility();
        }
    }
}
