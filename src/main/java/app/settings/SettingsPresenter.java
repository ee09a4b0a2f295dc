package app.settings;

/**
 * Presenter of the settings screen, as the fragment holds it; the fragment casts it to the
 * implementation for its state.
 */
public interface SettingsPresenter {
}
