package app.binding;

/**
 * Presenter of the bound devices screen, as the fragment holds it; the fragment casts it to the
 * device binding controller.
 */
public interface DevicesCallback {
}
