/*
 * Animates a view's rotation from its angle in the starting scene to its angle in the ending
 * scene. Both capture methods store the view's current rotation under one shared key, and
 * createAnimator reads the pair back to build a float animator on View.ROTATION.
 */
package com.valritix.mbcphone.view.transition;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import androidx.transition.Transition;
import androidx.transition.TransitionValues;

public class Rotate extends Transition {

    /**
     * Key under which both capture methods store the rotation; createAnimator reads the same key
     * from the start and end value maps.
     */
    private static final String PROPNAME_ROTATION = "android:rotate:rotation";

    @Override
    public final void captureEndValues(TransitionValues transitionValues) {
        transitionValues.values.put(PROPNAME_ROTATION, transitionValues.view.getRotation());
    }

    @Override
    public final void captureStartValues(TransitionValues transitionValues) {
        transitionValues.values.put(PROPNAME_ROTATION, transitionValues.view.getRotation());
    }

    @Override
    public final Animator createAnimator(ViewGroup sceneRoot, final TransitionValues startValues, TransitionValues endValues) {

        // No animator is made when the view is missing from either scene, when a capture lacks the
        // key, or when both angles compare equal.
        if (startValues == null || endValues == null) {
            return null;
        }
        Float startRotation = (Float) startValues.values.get(PROPNAME_ROTATION);
        Float endRotation = (Float) endValues.values.get(PROPNAME_ROTATION);
        if (startRotation == null || endRotation == null || startRotation.compareTo(endRotation) == 0) {
            return null;
        }

        final View view = endValues.view;
        final Float rotation = startRotation;
        // The view is set to the start angle before the animator is returned, so it does not show
        // the end angle until the animation begins.
        view.setRotation(rotation);

        return ObjectAnimator.ofFloat(view, View.ROTATION, startRotation, endRotation);
    }
}
