// Stand-in for ConstraintLayout's ConstraintWidgetContainer as the measurer reads it.
package unnamed;

import java.util.ArrayList;

public class LayoutSolver extends LayoutChild {
    public final ArrayList children = new ArrayList();
    public final State state = new State();
    public int savedX;
    public int savedY;
    public int layoutFlag;

    public static final class State {
        public boolean needsRebuild;
    }

    /**
     * Only clears each child's wrapFlag, whereas ConstraintWidgetContainer's layout pass measures,
     * solves and positions its children.
     */
    public void updateLayout() {
        for (Object child : children) {
            ((LayoutChild) child).wrapFlag = false;
        }
    }
}
