package app.signing.flow;

import android.os.Bundle;

/**
 * Outcome of an offline confirmation step: the state, whether the step succeeded (enabled), the
 * answer bundle (callback) and the bundle with the errors (target). The library code the build had merged into
 * this class (a Play services call builder and a bottom sheet settling helper) is left to the
 * libraries themselves.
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
}
