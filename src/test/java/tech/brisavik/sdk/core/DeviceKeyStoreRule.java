package tech.brisavik.sdk.core;

import java.security.Security;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.Consumer;

import org.junit.rules.ExternalResource;

/**
 * A PC test's device: {@link DeviceKeyStore} installed before the test; after it, what the test
 * opened (a sign-in, a server) is closed, last opened first, and the store removed.
 */
public final class DeviceKeyStoreRule extends ExternalResource {
    private final Deque<Runnable> opened = new ArrayDeque<>();

    /** Returns what the test opened; close ends it when the test ends. */
    public <T> T closing(T resource, Consumer<T> close) {
        opened.push(() -> close.accept(resource));
        return resource;
    }

    @Override
    protected void before() {
        DeviceKeyStore.install();
    }

    @Override
    protected void after() {
        while (!opened.isEmpty()) {
            opened.pop().run();
        }
        Security.removeProvider("AndroidKeyStore");
    }
}
