package app.changepassword;

/**
 * The change-password screen as its presenter holds it; the presenter's tasks cast it back to
 * {@link ChangePasswordFragment}.
 */
public interface PasswordView {
}
