package adapters;

import tech.brisavik.sdk.core.PcUser;

/**
 * Arguments of a PC SDK call that a versioned client runs for a key: the host that runs it, the
 * key's user and the listener of the outcome.
 */
public final class MapDelegateAdapter {
    public final int kind;
    public final Object host;
    public final PcUser user;
    public final Object handler;

    /**
     * The trailing int is always 0 at the call sites.
     */
    public MapDelegateAdapter(Object host, PcUser user, Object handler, int kind, int unused) {
        this.kind = kind;
        this.host = host;
        this.user = user;
        this.handler = handler;
    }
}
