package ru.ZalteVio.JCSP.Key;

import java.security.InvalidAlgorithmParameterException;

import ru.ZalteVio.JCP.Key.PublicKeyInterface;
import ru.ZalteVio.JCP.params.AlgIdInterface;
import ru.ZalteVio.JCP.params.ParamsInterface;

/**
 * Stand-in for a JCSP public key spec: the public key value and its parameters. The value must
 * be a point of two equal halves (X||Y).
 */
public class PublicKeySpec implements PublicKeyInterface {
    private final byte[] blob;
    private ParamsInterface params;
    private boolean destroyed;

    public PublicKeySpec(byte[] blob, AlgIdInterface params, boolean mode, boolean withDH)
            throws InvalidAlgorithmParameterException {
        if (params == null) {
            throw new InvalidAlgorithmParameterException();
        }
        this.blob = blob;
        this.params = params;
    }

    public boolean checkPublic() {
        return blob != null && blob.length > 0 && blob.length % 2 == 0;
    }

    public byte[] getBlob() {
        return blob;
    }

    @Override
    public byte[] encode() {
        return blob;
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
        destroyed = true;
    }

    @Override
    public void destroy() {
        destroyed = true;
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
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
