package ru.ZalteVio.JCP.Key;

import java.security.UnrecoverableKeyException;

import ru.ZalteVio.JCP.KeyStore.CPKeyContainer;
import ru.ZalteVio.JCP.params.AlgIdInterface;

/**
 * Stand-in for the JCP provider's private key (its GOST engine, which no registry serves): the
 * keys of a container cannot be read here.
 */
public class PrivateKeySpec {
    public final AlgIdInterface algId;

    public PrivateKeySpec(AlgIdInterface algId, boolean exchange, boolean exportable, boolean dhAllowed) {
        this.algId = algId;
    }

    public static void read(CPKeyContainer container, char[] password, Object keys) throws UnrecoverableKeyException {
        throw new UnrecoverableKeyException("JCP private keys not available");
    }
}
