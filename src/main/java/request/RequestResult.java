package request;

import java.io.File;

import tech.brisavik.sdk.core.ResponseStatus;

/**
 * The outcome of one call to the PC SDK's server: how it ended ({@link #status}), what it
 * returned ({@link #result}: the parsed answer, the redirect URL or the error object, each caller
 * knows which), a downloaded file, and a number the call reports (HTTP code or API version).
 */
public final class RequestResult {

    public ResponseStatus status;
    public Object result;
    public File file;
    public int code;

    public Object getResult() {
        return result;
    }

    public Object getError() {
        return result;
    }

    public Object getValue() {
        return result;
    }

    public Object getPayload() {
        return result;
    }

    public Object getData() {
        return result;
    }

    public Object getRedirectUrl() {
        return result;
    }
}
