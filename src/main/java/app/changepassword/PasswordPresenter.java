package app.changepassword;

/**
 * Presenter of the change-password screen, as the fragment holds it; the fragment casts it to the
 * implementation for its state.
 */
public interface PasswordPresenter {
}
