package ru.ZalteVio.JCSP.Key;

import ru.ZalteVio.JCP.params.AlgIdInterface;

/**
 * Stand-in for a JCSP key exchange private key spec (see AbstractKeySpec).
 */
public class ExchPrivateKeySpec extends AbstractKeySpec {
    public ExchPrivateKeySpec(AlgIdInterface params, boolean exportable, boolean dhAllowed, boolean userProtected) {
        super(params, exportable, dhAllowed, userProtected);
    }
}
