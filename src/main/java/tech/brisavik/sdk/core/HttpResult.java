package tech.brisavik.sdk.core;

import java.io.File;

import rennetia.error.PcError;

/**
 * One HTTP reply of the PC SDK's request layer: status code b, text body c, binary body d_3, a
 * downloaded file e, the location header f, or the error g that stopped the request before it was
 * sent.
 */
public final class HttpResult {
    public final int b;
    public final String c;
    public final byte[] d_3;
    public final File e;
    public final String f;
    public final PcError g;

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
        this.b = code;
        this.c = body;
        this.d_3 = data;
        this.e = file;
        this.f = location;
        this.g = error;
    }
}
