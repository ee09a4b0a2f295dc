package app.settings;

/**
 * The settings screen as its presenter holds it; the presenter's tasks cast it back to
 * {@link SettingsFragment}.
 */
public interface CountView {
}
