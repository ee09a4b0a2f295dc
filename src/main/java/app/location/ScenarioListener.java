package app.location;

import android.location.Location;

/**
 * <p>Интерфейс обратной связи, через который передаются результаты запроса геолокации.</p>
 */
public interface ScenarioListener {

    /**
     * <p>Данный метод вызывается при получении геолокации.</p>
     *
     * @param location Объект полученной локации
     */
    void onLocationReceived(Location location);

    /**
     * <p>Данный метод вызывается, если геолокацию определить не удалось.</p>
     */
    void onLocationUnavailable();

    /**
     * <p>Called when the location service is on and the permissions are granted, just before
     * location updates are requested.</p>
     */
    default void onLocationAvailable() {
    }

    /**
     * <p>Called when every location provider has failed to give a location; by default treated
     * like an unavailable location.</p>
     */
    default void onLocationFailed() {
        onLocationUnavailable();
    }

    /**
     * <p>Метод обратной связи, который вызывается при старте трекинга геолокации.</p>
     */
    default void onTrackingStarted() {
    }

    /**
     * <p>Метод обратной связи, который вызывается при остановке трекинга геолокации.</p>
     */
    default void onTrackingStopped() {
    }

}
