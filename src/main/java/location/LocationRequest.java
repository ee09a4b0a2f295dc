package location;

/**
 * One pending location request: the session that waits for its fix. KindRunnable kind 10 hands
 * the session's fix, or a restart, to its GeolocationManager.
 */
public final class LocationRequest {
    public LocationSession session;
}
