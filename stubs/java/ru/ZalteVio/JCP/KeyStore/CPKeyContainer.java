package ru.ZalteVio.JCP.KeyStore;

import java.io.IOException;

import ru.ZalteVio.JCP.ASN.Gost_ZalteVio_PrivateKey.CProKeyHeader;
import ru.ZalteVio.JCP.ASN.Gost_ZalteVio_PrivateKey.GostKeyContainer;
import ru.ZalteVio.JCP.ASN.Gost_ZalteVio_PrivateKey.GostKeyContainerName;

/**
 * Stand-in for the JCP provider's key container (its key store engine, which no registry
 * serves): it holds the headers its callers read, but it reaches no container storage, so every
 * read, write or password change reports the container unavailable.
 */
public class CPKeyContainer {
    static final String UNAVAILABLE = "JCP key containers not available";

    public GostKeyContainerName nameHeader;
    public GostKeyContainer keyContainer;
    public CProKeyHeader keyHeader;
    public Object keys;
    public boolean passwordRequired = true;
    public int version;

    public static ContainerReaderInterface getReader(CPKeyContainer container) throws IOException {
        throw new IOException(UNAVAILABLE);
    }

    public static void applyPassword(CPKeyContainer container, char[] password) throws IOException {
        throw new IOException(UNAVAILABLE);
    }

    public static void delete(ContainerReaderInterface reader, String name) throws IOException {
        throw new IOException(UNAVAILABLE);
    }

    public static String getContainerName(ContainerReaderInterface reader) throws IOException {
        throw new IOException(UNAVAILABLE);
    }
}
