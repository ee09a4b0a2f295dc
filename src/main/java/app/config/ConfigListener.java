package app.config;

/**
 * Told when a reload of the server configuration has finished without errors, so the login
 * screen can go on with what waited for it.
 */
public interface ConfigListener {

    void onKeyConfirmed();
}
