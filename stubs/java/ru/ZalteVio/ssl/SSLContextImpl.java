package ru.ZalteVio.ssl;

import java.security.KeyManagementException;
import java.security.SecureRandom;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContextSpi;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Stand-in for the TLS context of the provider's engine (not served by any registry): it has
 * its session caches but makes no sockets or engines.
 */
public class SSLContextImpl extends SSLContextSpi {
    private final SSLSessionContextImpl serverSessions = new SSLSessionContextImpl();
    private final SSLSessionContextImpl clientSessions = new SSLSessionContextImpl();

    @Override
    protected void engineInit(KeyManager[] km, TrustManager[] tm, SecureRandom random) throws KeyManagementException {
        throw new KeyManagementException("GOST TLS engine not available");
    }

    @Override
    protected SSLSocketFactory engineGetSocketFactory() {
        throw new IllegalStateException("GOST TLS engine not available");
    }

    @Override
    protected SSLServerSocketFactory engineGetServerSocketFactory() {
        throw new IllegalStateException("GOST TLS engine not available");
    }

    @Override
    protected SSLEngine engineCreateSSLEngine() {
        throw new IllegalStateException("GOST TLS engine not available");
    }

    @Override
    protected SSLEngine engineCreateSSLEngine(String host, int port) {
        throw new IllegalStateException("GOST TLS engine not available");
    }

    @Override
    protected SSLSessionContext engineGetServerSessionContext() {
        return serverSessions;
    }

    @Override
    protected SSLSessionContext engineGetClientSessionContext() {
        return clientSessions;
    }
}
