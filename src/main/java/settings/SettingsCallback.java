package settings;

/**
 * Receiver of the config step of the start-up load; the config callback casts it back to the
 * binder that holds the loader and server settings.
 */
public interface SettingsCallback {
}
