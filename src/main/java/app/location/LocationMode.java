package app.location;

/**
 * <p>Режим определения геолокации.</p>
 */
public enum LocationMode {

    /** Одиночные запросы геолокации. */
    SINGLE_REQUESTS,

    /** Постоянное отслеживание геолокации. */
    LOCATION_TRACKING

}
