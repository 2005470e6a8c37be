/*
 * Combines child transitions into one. Target changes, start delay, interpolator, ordering, path
 * motion and the target callback set on the set are forwarded to each child, and bits in
 * propagationFlags remember the last four so addChild applies them to children added later. Value
 * collection fans out to each child that also targets the view and records that child in the
 * values' targets. When run, children start together if playTogether is true; otherwise each is
 * chained to the next through a TransitionSetListener and only the first is started.
 */
package unnamed;

import android.animation.TimeInterpolator;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public final class TransitionSet extends Transition {
    public boolean pending;
    /**
     * Set in runAnimators to the number of children the shared listener was attached to.
     */
    public int childCount;
    // Settings to hand on to children added later: 1 interpolator, 2 ordering, 4 path motion, 8 target callback
    public int propagationFlags;
    /**
     * setPathMotion, setInterpolator and setStartDelay tolerate a null list; the other methods
     * read it without a check.
     */
    public ArrayList children;
    /**
     * True starts all children at once; false runs them one after another in list order.
     */
    public boolean playTogether;

    /**
     * Returns this set itself so calls can be chained on the set.
     */
    @Override
    public final Transition addListener(TransitionListener listener) {
        super.addListener(listener);
        return this;
    }

    @Override
    public final void setTargetCallback(TargetCallback callback) {
        // Kept and recorded so addChild also hands the callback to children added later.
        super.setTargetCallback(callback);
        this.propagationFlags |= 8;
        int size = this.children.size();
        for (int i = 0; i < size; i++) {
            ((Transition) this.children.get(i)).setTargetCallback(callback);
        }
    }

    @Override
    public final void addTarget(View view) {
        super.addTarget(view);
        int size = this.children.size();
        for (int i = 0; i < size; i++) {
            ((Transition) this.children.get(i)).addTarget(view);
        }
    }

    @Override
    public final void removeTarget(View view) {
        super.removeTarget(view);
        int size = this.children.size();
        for (int i = 0; i < size; i++) {
            ((Transition) this.children.get(i)).removeTarget(view);
        }
    }

    /**
     * Passes the values to every child, without the hasTarget checks used by the two collect
     * methods.
     */
    @Override
    public final void captureStartValues(TransitionValues values) {
        int size = this.children.size();
        for (int i = 0; i < size; i++) {
            ((Transition) this.children.get(i)).captureStartValues(values);
        }
    }

    /**
     * Only when the set itself targets the view does each child that also targets it fill the
     * values and get added to values.targets.
     */
    @Override
    public final void collectEndValues(TransitionValues values) {
        View view = values.view;
        if (hasTarget(view)) {
            int size = this.children.size();
            for (int i = 0; i < size; i++) {
                Transition child = (Transition) this.children.get(i);
                if (child.hasTarget(view)) {
                    child.collectEndValues(values);
                    values.targets.add(child);
                }
            }
        }
    }

    @Override
    public final void collectStartValues(TransitionValues values) {
        View view = values.view;
        if (hasTarget(view)) {
            int size = this.children.size();
            for (int i = 0; i < size; i++) {
                Transition child = (Transition) this.children.get(i);
                if (child.hasTarget(view)) {
                    child.collectStartValues(values);
                    values.targets.add(child);
                }
            }
        }
    }

    /**
     * A positive set duration is added to the child's own positive duration, or replaces it when
     * the child has none; with playTogether false only the first child is adjusted. Example: set
     * 300 and child 200 give 500, set 300 and child 0 give 300, and set 0 leaves children
     * unchanged.
     */
    @Override
    public final void createAnimators(ViewGroup group, CacheEntryProvider startValues, CacheEntryProvider endValues, ArrayList startValuesList, ArrayList endValuesList) {
        long dur = this.duration;
        int size = this.children.size();
        for (int i = 0; i < size; i++) {
            Transition child = (Transition) this.children.get(i);
            if (dur > 0) {
                if (this.playTogether || i == 0) {
                    long childDuration = child.duration;
                    if (childDuration > 0) {
                        child.setDuration(dur + childDuration);
                    } else {
                        child.setDuration(dur);
                    }
                }
            }
            child.createAnimators(group, startValues, endValues, startValuesList, endValuesList);
        }
    }

    /**
     * The copy gets a new list of cloned children whose parent is the copy, so the two sets share
     * no child transition.
     */
    @Override
    public final Transition clone() {
        Transition clone = super.clone();
        TransitionSet set = (TransitionSet) clone;
        set.children = new ArrayList();
        int size = this.children.size();
        for (int i = 0; i < size; i++) {
            Transition child = ((Transition) this.children.get(i)).clone();
            set.children.add(child);
            child.parent = set;
        }
        return clone;
    }

    /**
     * The child gets the set's start delay when it is not negative, then each setting whose bit is
     * set. Example: flags 5 (bits 1 and 4) copy the interpolator and path motion but not ordering
     * or the callback.
     */
    public final void addChild(Transition child) {
        this.children.add(child);
        child.parent = this;
        long startDelay = this.startDelay;
        if (startDelay >= 0) {
            child.setStartDelay(startDelay);
        }
        if ((this.propagationFlags & 1) != 0) {
            child.setInterpolator(this.interpolator);
        }
        if ((this.propagationFlags & 2) != 0) {
            child.setOrdering();
        }
        if ((this.propagationFlags & 4) != 0) {
            child.setPathMotion(this.pathMotion);
        }
        if ((this.propagationFlags & 8) != 0) {
            child.setTargetCallback(this.targetCallback);
        }
    }

    /**
     * Each child's description follows on its own line, indented two spaces more than the set's,
     * recursively for nested sets.
     */
    @Override
    public final String describe(String indent) {
        String description = super.describe(indent);
        for (int i = 0; i < this.children.size(); i++) {
            description = description + "\n" + ((Transition) this.children.get(i)).describe(indent.concat("  "));
        }
        return description;
    }

    /**
     * Only stored here; children receive it when createAnimators combines it with their own
     * durations.
     */
    @Override
    public final void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public final void setOrdering() {
        this.propagationFlags |= 2;
        int size = this.children.size();
        for (int i = 0; i < size; i++) {
            ((Transition) this.children.get(i)).setOrdering();
        }
    }

    @Override
    public final void setPathMotion(PathMotion motion) {
        super.setPathMotion(motion);
        this.propagationFlags |= 4;
        if (this.children != null) {
            for (int i = 0; i < this.children.size(); i++) {
                ((Transition) this.children.get(i)).setPathMotion(motion);
            }
        }
    }

    @Override
    public final void setInterpolator(TimeInterpolator interpolator) {
        // The bit is set before forwarding, so children added later also receive this
        // interpolator.
        this.propagationFlags |= 1;
        ArrayList list = this.children;
        if (list != null) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                ((Transition) this.children.get(i)).setInterpolator(interpolator);
            }
        }
        this.interpolator = interpolator;
    }

    /**
     * A negative delay is stored on the set but not forwarded, and addChild skips it too, so
     * children keep their own delay.
     */
    @Override
    public final void setStartDelay(long startDelay) {
        this.startDelay = startDelay;
        if (startDelay >= 0) {
            ArrayList list = this.children;
            if (list != null) {
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    ((Transition) this.children.get(i)).setStartDelay(startDelay);
                }
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        int size = this.children.size();
        for (int i = 0; i < size; i++) {
            ((Transition) this.children.get(i)).onStart();
        }
    }

    @Override
    public final void runAnimators() {
        // An empty set starts and ends at once, so its listeners still see both a start and an
        // end.
        if (this.children.isEmpty()) {
            onStartInternal();
            onEnd();
            return;
        }
        // One shared listener holding this set is attached to every child before any child is
        // started.
        TransitionSetListener listener = new TransitionSetListener();
        listener.transitionSet = this;
        ArrayList list = this.children;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ((Transition) list.get(i)).attach(listener);
        }
        this.childCount = this.children.size();
        if (!this.playTogether) {
            // Chain the children so that each one starts after the previous one
            int i = 1;
            while (true) {
                if (i >= this.children.size()) {
                    break;
                }
                // Each child gets a listener holding the one after it: for children A, B and C
                // that is A to B and B to C, and only A is started below.
                Transition previous = (Transition) this.children.get(i - 1);
                Transition next = (Transition) this.children.get(i);
                previous.attach(new TransitionSetListener(next));
                i++;
            }
            Transition first = (Transition) this.children.get(0);
            if (first != null) {
                first.runAnimators();
                return;
            }
            return;
        }
        ArrayList childList = this.children;
        int childListSize = childList.size();
        // With playTogether true every child is started in list order within this loop.
        for (int i = 0; i < childListSize; i++) {
            ((Transition) childList.get(i)).runAnimators();
        }
    }
}
