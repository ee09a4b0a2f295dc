package app.auth;

/**
 * Listener of the sign-in flow that the access request reports to; the sign-in listener holding
 * the presenter and session implements it.
 */
public interface SignInLifecycleListener {
}
