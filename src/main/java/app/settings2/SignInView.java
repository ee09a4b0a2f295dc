package app.settings2;

/**
 * The sign-in form as its settings presenter sees it; the presenter's tasks run against it only
 * while it is attached.
 */
public interface SignInView {
}
