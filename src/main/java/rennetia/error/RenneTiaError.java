package rennetia.error;

/**
 * A failure of a request of the PC SDK to its server: the SDK's own code for what went wrong
 * (no connection, bad answer, refused, ...) and, when the server answered with an error, the
 * server's code (see {@link ErrorCode}) and text.
 */
public final class RenneTiaError extends ActionResult {

    public int code;
    public int serverCode;
    public String serverMessage;

    public RenneTiaError(int code) {
        super(code);
        this.code = code;
    }

    @Override
    public String describe() {
        if (serverMessage != null && !serverMessage.isEmpty()) {
            return serverMessage;
        }
        return serverCode != 0 ? "Server error " + serverCode : "Request error " + code;
    }

    public Object getDescription() {
        return describe();
    }
}
