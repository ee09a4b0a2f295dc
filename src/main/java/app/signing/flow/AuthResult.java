package app.signing.flow;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.common.Feature;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.WeakHashMap;

import app.convert.CustomFieldParser;

import remote.ConnectionListener;

import com.google.android.gms.tasks.TaskCompletionSource;

import views.AnimationPoster;
import views.ViewRegistry;

/**
 * General holder whose fields change meaning with the constructor used: target may be a Bundle, a
 * BottomSheetBehavior, a package name string, a Feature[] or another AuthResult, and callback
 * varies alike.
 */
public final class AuthResult {

    public int state;
    public boolean enabled;
    public Object callback;
    public Object target;

    public AuthResult() {
    }

    public AuthResult(int state, boolean enabled, Object callback, Bundle target) {
        this.state = state;
        this.enabled = enabled;
        this.callback = callback;
        this.target = target;
    }

    /**
     * The listener string becomes the callback; target and state are fixed here.
     */
    public AuthResult(String listener, boolean repeat) {
        this.target = "com.google.android.gms";
        callback = listener;
        state = 0x1081;
        enabled = repeat;
    }

    // Builds a new instance that points back to this one and carries the features stored in target.
    public final AuthResult copy() {
        // Fails fast unless callback holds a ConnectionListener; target must then be a Feature[]
        // or null, or the cast below throws.
        CustomFieldParser.checkArgument("execute parameter required", (ConnectionListener) callback != null);
        Feature[] features = (Feature[]) target;
        boolean isEnabled = enabled;
        int currentState = state;
        final AuthResult TaskApiCall;
        TaskApiCall = new AuthResult();

        TaskApiCall.callback = features;
        // The back-reference lets notifyConnectionFailed reach this instance's listener.
        TaskApiCall.target = this;
        // A null feature array always forces enabled to false.
        TaskApiCall.enabled = features != null && isEnabled;
        TaskApiCall.state = currentState;
        return TaskApiCall;
    }

    /**
     * Only valid on instances made by copy(), whose target is the source AuthResult.
     */
    public final void notifyConnectionFailed(com.google.android.gms.common.internal.a_2 connectionResult, TaskCompletionSource resultCallback) {
        ((ConnectionListener) ((AuthResult) this.target).callback).onConnectionFailed(connectionResult, resultCallback);
    }

    // Stores the new state and posts the callback on the next animation frame once.
    public final void scheduleSettle(int state) {
        // Without a view from R there is nothing to post on, so state is not stored either.
        if (((BottomSheetBehavior) target).R == null || ((BottomSheetBehavior) target).R.get() == null) {
            return;
        }
        this.state = state;
        // enabled stops a second post; it is never cleared here, so later calls only update state.
        if (!enabled) {
            WeakHashMap viewMap = ViewRegistry.views;
            AnimationPoster.postOnAnimation(((View) ((BottomSheetBehavior) target).R.get()), ((Runnable) callback));
            enabled = true;
        }
    }

}
