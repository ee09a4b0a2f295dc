/*
 * Stores a presenter, a message and two flags so that a later execute call runs
 * signInWithPinOrPassword with those values, in the order message, flagA, flagB.
 */
package app.config;

/**
 * Deferred call to {@link SignInPresenter#signInWithPinOrPassword}.
 */
public final class RetryTask implements Task {
    public final SignInPresenter owner;
    public final boolean flagA;
    public final boolean flagB;
    public final String message;

    public RetryTask(SignInPresenter loginPresenter, String message, boolean flagA, boolean flagB) {
        this.owner = loginPresenter;
        this.message = message;
        this.flagA = flagA;
        this.flagB = flagB;
    }

    @Override
    public final void execute() {
        ((SignInPresenter) this.owner).signInWithPinOrPassword(this.message, this.flagA, this.flagB);
    }
}
