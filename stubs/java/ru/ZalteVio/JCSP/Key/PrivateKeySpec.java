package ru.ZalteVio.JCSP.Key;

import ru.ZalteVio.JCP.params.AlgIdInterface;

/**
 * Stand-in for a JCSP signature private key spec (see AbstractKeySpec).
 */
public class PrivateKeySpec extends AbstractKeySpec {
    public PrivateKeySpec(AlgIdInterface params, boolean exportable, boolean dhAllowed, boolean userProtected) {
        super(params, exportable, dhAllowed, userProtected);
    }
}
