package rennetia.error;

/**
 * Inherits no-op onEvent and onClose; only onProgress must be implemented.
 */
public interface ProgressCallback extends ClientListener {
    void onProgress(RequestError error, NetError netError);
}
