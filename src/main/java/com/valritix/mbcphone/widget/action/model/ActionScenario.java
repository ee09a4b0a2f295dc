/*
 * Holds a multi-action scenario as a queue of composite actions, each with its own queue of steps,
 * and walks it one step at a time. advance and skipSteps drain those queues into currentAction and
 * currentStep. isActionPassed compares positions in actionIds, which is captured once at
 * construction and never shrinks as actions are consumed. The Parcel constructor and writeToParcel
 * must read and write the fields in the same order, because parcels are positional.
 */
package com.valritix.mbcphone.widget.action.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.valritix.mbcphone.structures.BaseDocument;

import app.signing.flow.ActionStep;
import app.signing.flow.ActionType;
import app.signing.flow.ActionType2;
import app.signing.flow.ScreenMode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

import common.ParcelCreator;

/**
 * Контекст выполнения действий
 */
public class ActionScenario implements Parcelable {
    public final String scenarioId;
    public final String scenarioName;
    /**
     * The second constructor stores the caller's list itself, so advance polling actions also
     * removes them from that list.
     */
    public final Queue<CompositeAction> pendingActions;
    /**
     * Stays null until the first advance. It becomes null again when a newly taken action has no
     * steps, because poll on an empty LinkedList returns null.
     */
    public CompositeAction.Step currentStep;
    /**
     * Action ids in their original order. isActionPassed relies on this order after pendingActions
     * has been drained.
     */
    public final ArrayList<ActionType2> actionIds;
    public final Bundle extras;
    public boolean paused;
    public boolean confirmed;
    public ActionType status;
    public BaseDocument document;
    public Set<String> requiredDocIds;
    public CompositeAction currentAction;
    public ScreenMode operationType;

    /**
     * Fields are read in exactly the order writeToParcel writes them. Swapping any pair on one
     * side makes every later field read the wrong data.
     */
    public ActionScenario(Parcel in) {
        this.scenarioId = in.readString();
        this.status = (ActionType) in.readSerializable();
        this.document = in.readParcelable(BaseDocument.class.getClassLoader());
        this.operationType = (ScreenMode) in.readSerializable();
        ArrayList<String> requiredIds = in.createStringArrayList();
        // A null list stays null, so an unset requiredDocIds survives a round trip as null rather
        // than as an empty set.
        this.requiredDocIds = requiredIds != null ? new HashSet<>(requiredIds) : null;
        this.scenarioName = in.readString();
        this.pendingActions = new LinkedList<>(in.createTypedArrayList(CompositeAction.CREATOR));
        this.currentAction = in.readParcelable(CompositeAction.class.getClassLoader());
        this.currentStep = in.readParcelable(CompositeAction.Step.class.getClassLoader());
        this.actionIds = new ArrayList<>();
        in.readList(actionIds, ActionType2.class.getClassLoader());
        this.extras = in.readBundle();
        // Booleans travel as single bytes; only 1 reads back as true.
        this.paused = in.readByte() == 1;
        this.confirmed = in.readByte() == 1;
    }

    /**
     * @param scenarioId   идентификатор сценария связанных действий
     * @param scenarioName наименование сценария связанных действий
     * @param actions      действия, которые необходимо выполнить
     */
    public ActionScenario(String scenarioId, String scenarioName, LinkedList<CompositeAction> actions) {
        // currentAction, currentStep, status, document and the other mutable fields start unset;
        // only extras gets an empty Bundle.
        this.scenarioId = scenarioId;
        this.scenarioName = scenarioName;
        this.pendingActions = actions;
        // With actions [A(id X), B(id Y)], actionIds becomes [X, Y].
        this.actionIds = new ArrayList<>(actions.size());
        for (CompositeAction action : actions) {
            this.actionIds.add(action.actionId);
        }
        this.extras = new Bundle();
    }

    /**
     * True only when type is in the list and the current action sits strictly later. With
     * actionIds [X, Y, Z] and current Y: X gives 1 > 0, true; Y gives false; a current id missing
     * from the list gives -1, false. With duplicate ids, indexOf uses the first occurrence.
     */
    public final boolean isActionPassed(ActionType2 type) {
        return currentAction != null
                && actionIds.contains(type)
                && actionIds.indexOf(currentAction.actionId) > actionIds.indexOf(type);
    }

    public final boolean isFinished() {
        return pendingActions.isEmpty() && currentAction.steps.isEmpty();
    }

    /**
     * Always advances once, then advances again for each given type in turn while the new current
     * step matches it, stopping at the first mismatch. With remaining steps [A, B, C],
     * skipSteps(A, B) ends on C, while skipSteps(B) stops on A.
     */
    public final void skipSteps(ActionStep... steps) {
        advance();
        for (ActionStep step : steps) {
            if (currentStep.stepType == step) {
                advance();
            } else {
                break;
            }
        }
    }

    /**
     * Does nothing once finished. When the current action has no steps left, it takes the next
     * pending action, then polls that action's first step into currentStep.
     */
    public final void advance() {
        if (isFinished()) {
            return;
        }
        if (currentAction == null || currentAction.steps.isEmpty()) {
            currentAction = pendingActions.poll();
        }
        currentStep = currentAction.steps.poll();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Mirrors the Parcel constructor's order field for field.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.scenarioId);
        dest.writeSerializable(this.status);
        dest.writeParcelable(this.document, flags);
        dest.writeSerializable(this.operationType);
        // The set is written as a list, so element order after restore is not preserved.
        dest.writeStringList(requiredDocIds != null ? new ArrayList<>(requiredDocIds) : null);
        dest.writeString(this.scenarioName);
        // Copied into an ArrayList because the field is typed as a Queue while writeTypedList
        // needs a List. Head-to-tail order is kept.
        dest.writeTypedList(new ArrayList<>(this.pendingActions));
        dest.writeParcelable(this.currentAction, flags);
        dest.writeParcelable(this.currentStep, flags);
        dest.writeList(this.actionIds);
        dest.writeBundle(this.extras);
        dest.writeByte(paused ? (byte) 1 : (byte) 0);
        dest.writeByte(confirmed ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<ActionScenario> CREATOR =
            new ParcelCreator(5);

}
