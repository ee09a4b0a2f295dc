package app.version.data;

/**
 * Receiver of the versions step of the start-up load; the versions handler casts it back to the
 * binder that holds the loader and session.
 */
public interface DocumentVersionStore {
}
