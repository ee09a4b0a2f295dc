package ru.ZalteVio.ssl;

import java.util.Collections;
import java.util.Enumeration;

import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSessionContext;

/**
 * Stand-in for the TLS session cache of the provider's engine: it holds no sessions.
 */
class SSLSessionContextImpl implements SSLSessionContext {
    private int timeout;
    private int size;

    int getSessionsAmount() {
        return 0;
    }

    @Override
    public SSLSession getSession(byte[] sessionId) {
        return null;
    }

    @Override
    public Enumeration<byte[]> getIds() {
        return Collections.emptyEnumeration();
    }

    @Override
    public void setSessionTimeout(int seconds) {
        timeout = seconds;
    }

    @Override
    public int getSessionTimeout() {
        return timeout;
    }

    @Override
    public void setSessionCacheSize(int size) {
        this.size = size;
    }

    @Override
    public int getSessionCacheSize() {
        return size;
    }
}
