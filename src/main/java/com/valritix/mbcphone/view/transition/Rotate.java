package com.valritix.mbcphone.view.transition;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import n1.b0_2;
import n1.u_2;

/**
 * Transition that animates a view's rotation from its captured start value to its captured end
 * value.
 */
public class Rotate extends u_2 {

    private static final String PROPNAME_ROTATION = "android:rotate:rotation";

    @Override
    public final void d(b0_2 transitionValues) {
        transitionValues.a.put(PROPNAME_ROTATION, transitionValues.b.getRotation());
    }

    @Override
    public final void g(b0_2 transitionValues) {
        transitionValues.a.put(PROPNAME_ROTATION, transitionValues.b.getRotation());
    }

    @Override
    public final Animator k(ViewGroup sceneRoot, final b0_2 startValues, b0_2 endValues) {

        if (startValues == null || endValues == null) {
            return null;
        }
        Float startRotation = (Float) startValues.a.get(PROPNAME_ROTATION);
        Float endRotation = (Float) endValues.a.get(PROPNAME_ROTATION);
        // No animator when either value is missing or the angles are equal, so an unchanged
        // rotation costs nothing.
        if (startRotation == null || endRotation == null || startRotation.compareTo(endRotation) == 0) {
            return null;
        }

        final View view = endValues.b;
        final Float rotation = startRotation;
        // Puts the view at the start angle before the animator runs, so the first frame does not
        // jump from the end angle.
        view.setRotation(rotation);

        return ObjectAnimator.ofFloat(view, View.ROTATION, startRotation, endRotation);
    }
}
