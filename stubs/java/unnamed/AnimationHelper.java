// Stand-in for the library's helper that puts a view in an animation's start state.
package unnamed;

import android.view.View;

public final class AnimationHelper {
    public static void applyStartState(View view, AnimationSpec spec, ResultDispatcher animation) {
        if (view == null || spec == null) return;
        view.setAlpha(spec.alpha);
        view.setTranslationX(spec.translationX);
        view.setTranslationY(spec.translationY);
    }
}
