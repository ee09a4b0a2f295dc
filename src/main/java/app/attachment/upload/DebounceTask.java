/*
 * Runnable posted by Debouncer that passes its request to the receiver only if no later submit has
 * replaced lastPostTime, so only the last of a burst reaches handleRequest; it then clears
 * pendingRequest.
 */
package app.attachment.upload;

public final class DebounceTask implements Runnable {
    public final Debouncer owner;
    public final long version;
    public final Object request;
    public DebounceTask(Debouncer debouncer, long version, Object request) {
        this.owner = debouncer;
        this.version = version;
        this.request = request;
    }
    @Override
    public final void run() {
        if (version == owner.lastPostTime) {
            Debouncer debouncer = owner;
            Object request = this.request;
            synchronized(debouncer) {
                debouncer.receiver.handleRequest(request);
                synchronized(debouncer) {
                    debouncer.pendingRequest = null;
                }
            }
        }
    }
}
