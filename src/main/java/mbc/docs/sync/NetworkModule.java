package mbc.docs.sync;

/**
 * The module that supplies the HTTP client; it holds no state, and the component passes it to
 * the client's provider only as the module instance.
 */
public final class NetworkModule {
}
