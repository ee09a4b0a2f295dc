package ru.ZalteVio.JCP.KeyStore;

import java.io.IOException;
import java.util.Enumeration;

/**
 * Stand-in for a JCP key medium (a reader the provider keeps containers on; engine, not served
 * by any registry): the calls its callers make. No implementation exists here.
 */
public interface MediaInterface {
    ContainerReaderInterface open(String alias, boolean write);

    Enumeration getAliases(String prefix) throws IOException;
}
