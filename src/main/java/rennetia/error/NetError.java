package rennetia.error;

/**
 * A request of the PC SDK that failed before any answer came back (no connection, timeout, broken
 * exchange), told by the SDK's own code in kind; answers the server gave are {@link RenneTiaError}.
 */
public final class NetError extends ActionResult {

    public final int kind;

    public NetError(int kind) {
        super(kind);
        this.kind = kind;
    }

    @Override
    public String describe() {
        return "Network error " + kind;
    }
}
