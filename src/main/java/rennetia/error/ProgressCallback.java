package rennetia.error;

/**
 * Inherits no-op onEvent and onClose; only onComplete must be implemented: the local error or the
 * server error that ended the request, both null on success.
 */
public interface ProgressCallback extends ClientListener {
    void onComplete(PcError error, RenneTiaError netError);
}
