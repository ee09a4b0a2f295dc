package ru.ZalteVio.JCSP.Key;

import java.security.UnrecoverableKeyException;
import java.security.spec.InvalidKeySpecException;

import ru.ZalteVio.JCP.params.AlgIdInterface;
import ru.ZalteVio.JCP.params.ParamsInterface;

/**
 * Stand-in for a JCSP private key spec, a key held by the native CSP (which no registry serves):
 * its parameters and flags. Making or using the key needs the CSP and reports it unavailable.
 */
public abstract class AbstractKeySpec implements JCSPPrivateKeyInterface {
    static final String UNAVAILABLE = "CSP keys not available";

    private ParamsInterface params;
    protected final boolean exportable;
    protected final boolean dhAllowed;

    protected AbstractKeySpec(AlgIdInterface params, boolean exportable, boolean dhAllowed, boolean userProtected) {
        this.params = params;
        this.exportable = exportable;
        this.dhAllowed = dhAllowed;
    }

    /** Makes a new key of the algorithm in the CSP. */
    public void createEPH(int algId) throws UnrecoverableKeyException {
        throw new UnrecoverableKeyException(UNAVAILABLE);
    }

    public Object generatePublic() throws InvalidKeySpecException {
        throw new InvalidKeySpecException(UNAVAILABLE);
    }

    public int getKeyLength() {
        return 0;
    }

    @Override
    public boolean isDhAllowed() {
        return dhAllowed;
    }

    @Override
    public ParamsInterface getParams() {
        return params;
    }

    @Override
    public void setParams(ParamsInterface params) {
        this.params = params;
    }

    @Override
    public void clear() {
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
