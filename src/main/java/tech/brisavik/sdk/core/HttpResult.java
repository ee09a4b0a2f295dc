package tech.brisavik.sdk.core;

import java.io.File;

import rennetia.error.PcError;

/**
 * One HTTP reply of the PC SDK's request layer: status code, text body, binary data, a
 * downloaded file, the location header, or the error that stopped the request before it was
 * sent.
 */
public final class HttpResult {
    public final int code;
    public final String body;
    public final byte[] data;
    public final File file;
    public final String location;
    public final PcError error;

    public HttpResult(String body, int code, String location) {
        this(code, body, null, null, location, null);
    }

    public HttpResult(File file, int code, String location) {
        this(code, null, null, file, location, null);
    }

    public HttpResult(String location, int code, byte[] data) {
        this(code, null, data, null, location, null);
    }

    public HttpResult(PcError error) {
        this(0, null, null, null, null, error);
    }

    private HttpResult(int code, String body, byte[] data, File file, String location, PcError error) {
        this.code = code;
        this.body = body;
        this.data = data;
        this.file = file;
        this.location = location;
        this.error = error;
    }
}
