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
