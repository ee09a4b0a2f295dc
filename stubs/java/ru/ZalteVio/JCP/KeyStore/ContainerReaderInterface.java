package ru.ZalteVio.JCP.KeyStore;

import java.io.IOException;

import ru.ZalteVio.JCP.ASN.Gost_ZalteVio_PrivateKey.CProKeyHeader;
import ru.ZalteVio.JCP.ASN.Gost_ZalteVio_PrivateKey.GostKeyContainer;
import ru.ZalteVio.JCP.ASN.Gost_ZalteVio_PrivateKey.GostKeyContainerName;

/**
 * Stand-in for the reader of one JCP key container (the key store engine, which no registry
 * serves): the calls its callers make. No implementation exists here (see CPKeyContainer).
 */
public interface ContainerReaderInterface {
    GostKeyContainerName readName() throws IOException;

    GostKeyContainer readHeaderV2() throws IOException;

    CProKeyHeader readHeaderV4() throws IOException;

    void storeName(GostKeyContainerName name) throws IOException;

    void storeHeaderV2(GostKeyContainer header) throws IOException;

    void storeHeaderV4(CProKeyHeader header) throws IOException;

    void close();
}
