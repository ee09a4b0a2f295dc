package login;

/**
 * The login screen as a view of the sign-in presenter. The presenter reaches the screen through
 * AuthActivityHost; this type only marks the screen that plays the role.
 */
public interface LoginView {
}
