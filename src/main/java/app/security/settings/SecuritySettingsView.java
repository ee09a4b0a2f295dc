package app.security.settings;

/**
 * The security settings screen as its presenter holds it; the presenter's tasks cast it back to
 * {@link SecuritySettingsFragment}.
 */
public interface SecuritySettingsView {
}
