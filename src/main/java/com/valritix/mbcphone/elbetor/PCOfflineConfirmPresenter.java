/*
 * Base for offline ElbeTor confirmation shown in a fragment and driven by a push worker plus a
 * poll timer. draw() starts a "start_offline" worker the first time. loadState() handles results
 * tagged by "PC_ACTION": it starts polling after the start answer and settles on SUCCESS or CANCEL
 * from a "check_offline" answer. persistState() turns an error into FAILED. Subclasses set the
 * worker name, request code and extra request fields through startWorker() and applyAction(), and
 * act on confirmation in restoreState().
 */
package com.valritix.mbcphone.elbetor;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.document.actions.DocumentActionHelper;
import app.util.DialogHelper;
import app.model.BankData;
import app.elbetor.LifecycleHandler;
import app.elbetor.OfflineConfirmCallback;
import app.elbetor.OfflineConfirmState;
import app.elbetor.PresenterCheckTask;
import app.elbetor.StateHandler;
import app.elbetor.StatefulDrawable;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.attachment.upload.ResourceStrings;
import app.tasks.DispatchRunnable;

import com.valritix.mbcphone.application.MBSClient;

import java.util.Timer;

/**
 * Base flow for offline ElbeTor confirmation: EMPTY, then START, then CHECKING/CHECK_DONE,
 * ending in SUCCESS, CANCEL or FAILED. The state is volatile because the poll timer thread reads
 * it.
 */
public abstract class PCOfflineConfirmPresenter implements StateHandler, StatefulDrawable, LifecycleHandler, LifecycleEventObserver
{
    public final BaseFragment fragment;
    /**
     * Passed to startWorker as the listener for the worker's results.
     */
    public final BankData listener;
    public String workerName;
    public volatile OfflineConfirmState state;
    /**
     * Set to 124 by the constructor. Subclasses may change it in their own constructor, before
     * draw() uses it.
     */
    public int requestCode;
    public Timer pollTimer;
    public Bundle arguments;
    
    /**
     * Called after arguments is created and holds "PC_ACTION", so subclasses add their fields to
     * the same bundle that is sent.
     */
    public abstract void applyAction(String action);

    @Override
    public final void draw() {
        // Only EMPTY starts a worker, so a presenter recreated in START, SUCCESS, CANCEL or FAILED
        // does not start a second one.
        if (state == OfflineConfirmState.EMPTY) {
            state = OfflineConfirmState.START;
            showWaitingDialog();
            // startWorker must run before setTag so that the view is tagged with the new worker
            // name.
            startWorker("start_offline");
            fragment.getView().setTag(workerName);
            fragment.getView().setTag(ViewIds.PresenterObjectTag, this);
            arguments = new Bundle();
            arguments.putString("PC_ACTION", "start_offline");
            applyAction("start_offline");
            MBSClient.instance.pushController.startWorker(fragment, workerName, listener, requestCode, arguments);
        } else if (state == OfflineConfirmState.CHECKING || state == OfflineConfirmState.CHECK_DONE) {
            // CHECKING and CHECK_DONE only repost the pending message.
            showPendingMessage();
        }
    }

    @Override
    public void saveState(Bundle outState) {
        outState.putSerializable("STATE", state);
    }

    @Override
    public final void loadState(Bundle data) {
        // Only START and CHECKING accept a result; any other state returns at once, so answers
        // arriving after a final state are dropped.
        if (state != OfflineConfirmState.START && state != OfflineConfirmState.CHECKING)
            return;

        switch (data.getString("PC_ACTION")) {
        case "start_offline":
            hideWaitingDialog();
            pollTimer = new Timer();
            // State stays START here, which lets ON_RESUME recognise an acknowledged start by the
            // non-null timer. Checks run after 500 ms and then every 3000 ms.
            pollTimer.schedule(new PresenterCheckTask(this, 1), 500, 3000);
            showPendingMessage();
            break;

        case "check_offline":
            // CHECK_DONE with neither flag set means "still pending". ON_RESUME restarts polling
            // from this state and from an acknowledged START.
            state = OfflineConfirmState.CHECK_DONE;
            boolean isConfirmed = data.getBoolean("ElbeTorConfirmed");
            boolean isCanceled = data.getBoolean("ElbeTorCanceled");

            if (!isConfirmed && !isCanceled)
                return;

            // Confirmation wins, so a result with both flags set still becomes SUCCESS.
            state = isConfirmed ? OfflineConfirmState.SUCCESS : OfflineConfirmState.CANCEL;
            DialogHelper.removeFragmentByTag((AppCompatActivity) fragment.getActivity(), "PCWaitingDialog");
            if (isConfirmed) {
                // Confirmation hands the check data to the subclass's restoreState.
                restoreState(data);
                break;
            }
            final Fragment finalFragment = fragment;
            String info = ResourceStrings.getString(finalFragment.getContext(), ResourceIds.elbeTorCancelOperation);
            Bundle args = new Bundle();
            args.putString("Title", ResourceStrings.getString(finalFragment.getContext(), ResourceIds.cancel));
            // Cancel and error both show an info dialog. The cancel path passes
            // OfflineConfirmCallback with 1 and the error path passes 0.
            DialogHelper.showInfoDialog((AppCompatActivity) finalFragment.getActivity(), info, args, new OfflineConfirmCallback(this, 1), false);
            break;
        }
    }

    @Override
    public final void persistState(Bundle errors) {
        if (state != OfflineConfirmState.START && state != OfflineConfirmState.CHECKING)
            return;

        state = OfflineConfirmState.FAILED;
        DialogHelper.removeFragmentByTag((AppCompatActivity) fragment.getActivity(), "PCWaitingDialog");
        hideWaitingDialog();
        // Is null when the error bundle has no "Errors" entry.
        String info = errors.getString("Errors");
        Bundle dialogAttrs = new Bundle();
        // All error entries are copied first, so "Title" always ends up holding the cancel string.
        dialogAttrs.putAll(errors);
        dialogAttrs.putString("Title", ResourceStrings.getString(fragment.getContext(), ResourceIds.cancel));
        DialogHelper.showInfoDialog((AppCompatActivity) fragment.getActivity(), info, dialogAttrs, new OfflineConfirmCallback(this, 0), false);
    }

    public void startWorker(String action) {
        workerName = "com.valritix.mbcphone.threads.worker.ElbeTorConfirmDataWorker.";
        // The action name is appended to the prefix and the result passed through
        // appendRandomUuid, for example for "start_offline".
        workerName = DocumentActionHelper.appendRandomUuid(workerName.concat(action));
    }

    @Override
    public void restoreState(Bundle args) {
        cancelTimer();
    }

    @Override
    public void onResume() {
        cancelTimer();
    }

    @Override
    public void onPause() {
        cancelTimer();
    }

    public final void cancelTimer() {
        // The field is not cleared after cancel, so ON_RESUME can still tell that a START was
        // acknowledged.
        if (pollTimer != null)
            pollTimer.cancel();
    }

    public void hideWaitingDialog() {
        DialogHelper.dismissDefaultDialog((AppCompatActivity) fragment.getActivity());
    }

    public void showWaitingDialog() {
        DialogHelper.showDefaultTextDialog((AppCompatActivity) fragment.getActivity());
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        switch (event) {
            case ON_RESUME:
                // START with a null timer means the start answer has not arrived yet, so there is
                // nothing to poll.
                if (state == OfflineConfirmState.CHECK_DONE || (state == OfflineConfirmState.START && pollTimer != null)) {
                    // A start acknowledged while paused has already started a timer.
                    cancelTimer();
                    pollTimer = new Timer();
                    pollTimer.schedule(new PresenterCheckTask(this, 1), 500, 3000);
                }
                break;

            case ON_PAUSE:
                cancelTimer();
                break;
        }
    }

    public final void showPendingMessage() {
        Bundle args = new Bundle(1);
        Integer initialValue = DocumentActionHelper.MAX_TEXT_LENGTH;
        args.putString("Text", ResourceStrings.getString(MBSClient.instance, ResourceIds.elbeTorMessageAuth));
        // Posted to the fragment's view queue, so the view must exist when this runs.
        fragment.getView().post(new DispatchRunnable(4, this, args));
    }

    public PCOfflineConfirmPresenter(BaseFragment fragment, BankData controller, Bundle savedInstanceState) {
        this.fragment = fragment;
        listener = controller;
        // A fresh presenter starts at EMPTY; a recreated one resumes the saved "STATE".
        state = (savedInstanceState != null) ? (OfflineConfirmState) savedInstanceState.getSerializable("STATE") : OfflineConfirmState.EMPTY;
        requestCode = 124;
        fragment.getLifecycle().addObserver(this);
    }
}
