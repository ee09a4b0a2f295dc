package ru.ZalteVio.CAdES.archive;

import org.bouncycastle.cms.SignerInformation;

/**
 * Stand-in for the CAdES library's base of parts that take one value out of a signer's
 * information.
 */
public abstract class SignerInformationExtractor<T> {
    protected final SignerInformation signerInformation;
    protected T value;

    protected SignerInformationExtractor(SignerInformation signerInformation) {
        this.signerInformation = signerInformation;
    }

    public abstract void extract();

    public T getValue() {
        return value;
    }
}
