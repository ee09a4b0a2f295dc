package remote;

/**
 * Takes each value a source hands on.
 */
public interface RemoteListener {

    void consume(Object value);
}
