package app.transition;

import android.view.ViewGroup;

import androidx.transition.Transition;
import androidx.transition.TransitionManager;

/**
 * Animates the next layout change of a view group (views shown, hidden or moved), with the given
 * transition or, for null, the default one.
 */
public final class TransitionUtils {

    private TransitionUtils() {
    }

    public static void beginDelayedTransition(ViewGroup root, Transition transition) {
        TransitionManager.beginDelayedTransition(root, transition);
    }

    public static void beginTransition(ViewGroup root, Transition transition) {
        beginDelayedTransition(root, transition);
    }

    public static void beginDelayed(ViewGroup root, Transition transition) {
        beginDelayedTransition(root, transition);
    }

    public static void animateLayout(ViewGroup root, Transition transition) {
        beginDelayedTransition(root, transition);
    }
}
