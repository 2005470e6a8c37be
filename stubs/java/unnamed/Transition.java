// Stand-in for androidx.transition.Transition: targets, timing, listeners; it animates nothing,
// so running it starts and ends it at once.
package unnamed;

import android.animation.TimeInterpolator;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class Transition implements Cloneable {
    public long duration = -1;
    public long startDelay = -1;
    public TimeInterpolator interpolator;
    public PathMotion pathMotion;
    public TransitionSet parent;
    public ArrayList<View> targets = new ArrayList<>();
    public ArrayList listeners = new ArrayList();
    public TargetCallback targetCallback;

    public Transition addListener(TransitionListener listener) {
        listeners.add(listener);
        return this;
    }

    public void attach(TransitionSetListener listener) {
        listeners.add(listener);
    }

    public void setTargetCallback(TargetCallback callback) {
        targetCallback = callback;
    }

    public void addTarget(View view) {
        targets.add(view);
    }

    public void removeTarget(View view) {
        targets.remove(view);
    }

    public boolean hasTarget(View view) {
        return targets.isEmpty() || targets.contains(view);
    }

    /**
     * Records nothing, whereas in androidx this method is abstract and each transition fills in
     * the values it animates.
     */
    public void captureStartValues(TransitionValues values) {
    }

    public void collectStartValues(TransitionValues values) {
    }

    public void collectEndValues(TransitionValues values) {
    }

    /**
     * Builds no animators, whereas androidx creates one here for each start and end value pair of
     * a target.
     */
    public void createAnimators(ViewGroup group, CacheEntryProvider startValues, CacheEntryProvider endValues, ArrayList startValuesList, ArrayList endValuesList) {
    }

    @Override
    public Transition clone() {
        try {
            Transition clone = (Transition) super.clone();
            clone.targets = new ArrayList<>(targets);
            clone.listeners = new ArrayList();
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Always prints dur and dly, even at -1, whereas androidx prints them only when set and also
     * lists the interpolator and targets.
     */
    public String describe(String indent) {
        return indent + getClass().getSimpleName() + "@" + Integer.toHexString(hashCode()) + ": dur(" + duration + ") dly(" + startDelay + ")";
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setStartDelay(long startDelay) {
        this.startDelay = startDelay;
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setOrdering() {
    }

    public void setPathMotion(PathMotion motion) {
        this.pathMotion = motion;
    }

    public void onStart() {
    }

    public void runAnimators() {
        onStartInternal();
        onEnd();
    }

    public void onStartInternal() {
        for (Object l : new ArrayList(listeners)) {
            if (l instanceof TransitionListener) ((TransitionListener) l).onTransitionStart(this);
        }
    }

    public void onEnd() {
        for (Object l : new ArrayList(listeners)) {
            if (l instanceof TransitionListener) ((TransitionListener) l).onTransitionEnd(this);
            else ((TransitionSetListener) l).onTransitionEnd(this);
        }
    }
}
