/*
 * Pairs an action id with a FIFO queue of steps that ActionScenario drains one at a time, so an
 * empty queue means the action is done. Parcelling writes the id and then the steps as a typed
 * list, and the Parcel constructor reads them back in that order. Step is an immutable triple of
 * type, target and order.
 */
package com.valritix.mbcphone.widget.action.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.signing.flow.ActionStep;
import app.signing.flow.ActionType2;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

import common.ParcelCreator;

public class CompositeAction implements Parcelable {
    public final ActionType2 actionId;
    /**
     * The constructor keeps the caller's list rather than a copy, so polling here also shrinks
     * that list.
     */
    public final Queue<Step> steps;

    /**
     * @param actionId идентификатор действия
     * @param steps    шаги, необходимые для выполнения в рамках действия
     */
    public CompositeAction(ActionType2 actionId, LinkedList<Step> steps) {
        this.actionId = actionId;
        this.steps = steps;
    }

    public CompositeAction(Parcel in) {
        this.actionId = (ActionType2) in.readSerializable();
        // Rebuilt as a LinkedList so that the restored steps can still be polled as a queue.
        this.steps = new LinkedList<>(in.createTypedArrayList(Step.CREATOR));
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this.actionId);
        // Copied to a List for writeTypedList, preserving head-to-tail order.
        dest.writeTypedList(new ArrayList<>(this.steps));
    }

    public static final Parcelable.Creator<CompositeAction> CREATOR =
            new ParcelCreator(6);

    /**
     * Which step is polled next depends only on its position in the queue; stepOrder is carried
     * along but not consulted here.
     */
    public static class Step implements Parcelable {
        public final ActionStep stepType;
        public final String stepTarget;
        public final int stepOrder;

        /**
         * Reads the fields in the same order writeToParcel writes them: type, target, then order.
         */
        public Step(Parcel in) {
            this.stepType = (ActionStep) in.readSerializable();
            this.stepTarget = in.readString();
            this.stepOrder = in.readInt();
        }

        public Step(ActionStep stepType, String stepTarget, int stepOrder) {
            this.stepType = stepType;
            this.stepTarget = stepTarget;
            this.stepOrder = stepOrder;
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            dest.writeSerializable(this.stepType);
            dest.writeString(this.stepTarget);
            dest.writeInt(this.stepOrder);
        }

        public static final Parcelable.Creator<Step> CREATOR =
                new StepCreator();
    }
}
