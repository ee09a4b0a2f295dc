/*
 * Runs an offline ElbeTor confirmation step for an activity and reports the outcome to an attached
 * ActionPresenter. reset() enters CHECK, starts a poll timer and posts the sign message to the UI
 * thread. showState() takes each check result, stops the timer and settles on SUCCESS, CANCEL or
 * FAILED. draw() redraws whatever state was restored from the saved bundle. The activity lifecycle
 * observer stops polling on ON_STOP and restarts it on ON_RESUME while still in CHECK.
 */
package com.valritix.mbcphone.elbetor;

import android.os.Bundle;

import app.util.KindRunnable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.action.ActionCallback;
import app.action.ActionFixView;
import app.action.ActionPresenter;
import app.document.actions.DocumentActionHelper;
import app.signing.flow.AuthResult;
import app.elbetor.OfflineActionState;
import app.elbetor.OfflineActionTask;
import app.elbetor.PresenterCheckTask;
import app.resources.ResourceIds;
import app.attachment.upload.ResourceStrings;

import com.valritix.mbcphone.application.MBSClient;

import java.util.Timer;

/**
 * Drives an offline ElbeTor confirmation inside an activity. It polls for the result while in
 * CHECK and shows a cancel dialog on CANCEL or FAILED. State and error text survive recreation
 * through the saved bundle.
 */
public class PCOfflineActionFixPresenter implements ActionFixView, LifecycleEventObserver {
	public String errorMessage;
	/**
	 * Volatile so that a write made on one thread is seen on another; java.util.Timer runs its
	 * tasks on its own background thread.
	 */
	public volatile OfflineActionState state;
    public ActionCallback view;
    /**
     * A cancelled java.util.Timer cannot be rescheduled, so every restart creates a new one
     * instead of reusing this one.
     */
    public Timer pollTimer;
    public Bundle arguments;
    public final AppCompatActivity activity;

    public PCOfflineActionFixPresenter(AppCompatActivity activity, Bundle savedInstanceState) {
        this.activity = activity;
        state = (savedInstanceState != null) ? (OfflineActionState) savedInstanceState.getSerializable("STATE") : OfflineActionState.EMPTY;
        // Present only if saveState found a non-null error, so a cancel or failure message can be
        // shown again after recreation.
        errorMessage = savedInstanceState != null ? savedInstanceState.getString("Errors") : null;
        // Registering here is what lets onStateChanged pause and resume polling with the activity.
        activity.getLifecycle().addObserver(this);
    }

    @Override
    public final void draw() {
    	// EMPTY and SUCCESS draw nothing. CHECK only reposts the sign message and leaves the timer
    	// to ON_RESUME. CANCEL and FAILED show the cancel dialog again.
    	switch (state) {
		case EMPTY:
			break;
		case CHECK:
			Bundle bundle = new Bundle(1);
			Integer initialValue = DocumentActionHelper.MAX_TEXT_LENGTH;
			bundle.putString("Text", ResourceStrings.getString(MBSClient.instance, ResourceIds.elbeTorMessageSign));
			// runOnUiThread runs the task at once when already on the UI thread and posts it
			// otherwise; it uses the same task type and bundle that reset() builds.
			activity.runOnUiThread( new OfflineActionTask(this, bundle,1) );
			break;
		case SUCCESS:
			break;
		case CANCEL:
		case FAILED:
			showCancelDialog();
		default:
			break;
		}
    }

    @Override
    public final void reset() {
        // State is set before the timer starts, so ON_RESUME and draw() already see CHECK.
        state = OfflineActionState.CHECK;
        pollTimer = new Timer();
        // The first check runs after 500 ms and then every 3000 ms, for example at 0.5 s, 3.5 s
        // and 6.5 s.
        pollTimer.schedule( new PresenterCheckTask( this, 0 ), 500, 3000);
        
        Bundle bundle = new Bundle(1);
        Integer initialValue = DocumentActionHelper.MAX_TEXT_LENGTH;
        bundle.putString("Text", ResourceStrings.getString(MBSClient.instance, ResourceIds.elbeTorMessageSign));
        activity.runOnUiThread( new OfflineActionTask(this, bundle,1) );
    }

    @Override
    public final void restoreState(Bundle arguments) {
        this.arguments = arguments;
    }

    @Override
    public final void saveState(Bundle outState) {
        outState.putSerializable("STATE", state);
        if (errorMessage != null)
        	outState.putString("Errors", errorMessage);
    }

    @Override
    public final void showState(AuthResult result) {
    	String error = null;
    	if (result.enabled) {
    		boolean isConfirmed = ((Bundle) result.callback).getBoolean("ElbeTorConfirmed");
            boolean isCanceled = ((Bundle) result.callback).getBoolean("ElbeTorCanceled");

            // With neither flag set the answer is still pending. The state stays CHECK and the
            // timer keeps polling.
            if (!isConfirmed && !isCanceled)
                return;

            activity.runOnUiThread( new KindRunnable( 11, this));

            // A final answer stops polling, so no further check results follow this one.
            if (pollTimer != null)
                pollTimer.cancel();

            this.state = isConfirmed ? OfflineActionState.SUCCESS : OfflineActionState.CANCEL;

            // On confirmation the result bundle goes to the presenter's saveStepData and no dialog
            // is shown. The presenter is skipped if setPresenter was never called.
            if (isConfirmed) {
                if (view != null)
                    ((ActionPresenter) view).saveStepData( (Bundle) result.callback );
                return;
            }
            error = ResourceStrings.getString(activity, ResourceIds.elbeTorCancelOperation);
    	} else {
    		state = OfflineActionState.FAILED;
            activity.runOnUiThread( new KindRunnable( 11, this) );
            if (pollTimer != null)
                pollTimer.cancel();            
    		// When the result is not enabled, the error text comes from the "Errors" entry of the
    		// target bundle instead of the cancel string.
    		error = (String) ((Bundle)result.target).getString("Errors");
    	}
    	
    	// Storing the error lets saveState write it as "Errors", so the constructor can restore
    	// it.
    	errorMessage = error;
    	showCancelDialog();
    }

    public final void showCancelDialog() {
        Bundle args = new Bundle();
        args.putString("Title", ResourceStrings.getString(activity, ResourceIds.cancel));
        activity.runOnUiThread( new OfflineActionTask(this, args,0) );
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        switch (event) {
            case ON_RESUME:
                // Only CHECK restarts polling. Any old timer is cancelled first so two timers
                // never poll at once.
                if (state == OfflineActionState.CHECK) {
                    if (pollTimer != null)
                        pollTimer.cancel();
                    pollTimer = new Timer();
                    pollTimer.schedule( new PresenterCheckTask( this, 0 ), 500, 3000);
                }
                break;
            case ON_STOP:
                // Polling stops on ON_STOP, not ON_PAUSE, so it keeps running while the activity
                // is paused but still visible.
                if (pollTimer != null)
                    pollTimer.cancel();
                break;
        }
    }

	@Override
	public final void setPresenter( ActionPresenter presenter ) {
		 this.view = presenter;
	}
}
