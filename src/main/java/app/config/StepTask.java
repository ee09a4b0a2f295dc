/*
 * Defers one LoginCallbacks method until execute runs. Steps 0 to 6 map in turn to failure,
 * proceed, resume, retry, signed-in, back and confirm-required, and each execute makes exactly one
 * call.
 */
package app.config;

/**
 * Task that invokes a single LoginCallbacks step based on an integer opcode.
 */
public final class StepTask implements Task {
    public final int step;
    public final LoginCallbacks target;

    public StepTask(LoginCallbacks loginCallbacks, int step) {
        this.step = step;
        this.target = loginCallbacks;
    }

    @Override
    public final void execute() {
        int opcode = this.step;
        // The target is called directly, so a null target throws NullPointerException on execute.
        LoginCallbacks loginCallbacks = this.target;
        switch (opcode) {
            case 0:
                loginCallbacks.onFailure();
                return;
            case 1:
                loginCallbacks.onProceed();
                return;
            case 2:
                loginCallbacks.onResume();
                return;
            case 3:
                loginCallbacks.onRetry();
                return;
            case 4:
                loginCallbacks.onSignedIn();
                return;
            case 5:
                loginCallbacks.onBack();
                return;
            case 6:
                loginCallbacks.onConfirmRequired();
                return;
            // Any step outside 0 to 6 calls onInitLoaded, so 7, negative values and larger values
            // all end here.
            default:
                loginCallbacks.onInitLoaded();
                return;
        }
    }
}
