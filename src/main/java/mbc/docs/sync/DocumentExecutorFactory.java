/*
 * Dagger factory that builds a DocumentExecutor backed by a fixed pool of five threads.
 */
package mbc.docs.sync;

import dagger.internal.Factory;

import java.util.concurrent.Executors;

public final class DocumentExecutorFactory implements Factory {
    @Override
    public Object get() {
        // Each get creates a new executor with its own pool, so more than five sends at once wait
        // in that pool's queue.
        DocumentExecutor executor = new DocumentExecutor();
        executor.executor = Executors.newFixedThreadPool(5);
        return executor;
    }
}
