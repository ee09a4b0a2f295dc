package app.config;

/**
 * Deferred call to {@link SignInPresenter#signIn}.
 */
public final class CredentialsTask implements Task {
    public final String email;
    public final String password;
    public final SignInPresenter owner;
    public final boolean remember;

    /**
     * Keeps its arguments unchanged until execute passes them to signIn.
     */
    public CredentialsTask(SignInPresenter loginPresenter, String email, String password, boolean remember) {
        this.owner = loginPresenter;
        this.remember = remember;
        this.email = email;
        this.password = password;
    }

    @Override
    public final void execute() {
        ((SignInPresenter) this.owner).signIn(this.email, this.password, this.remember);
    }
}
