/*
 * On each extract call, copies the signer identifier from the wrapped CMS signer into the
 * inherited value field, wrapped in logging.
 */
package ru.ZalteVio.CAdES.archive;

import org.bouncycastle.cms.SignerId;
import org.bouncycastle.cms.SignerInformation;

import ru.ZalteVio.JCP.tools.JCPLogger;

public class SignerIdExtractor extends SignerInformationExtractor<SignerId> {

    public SignerIdExtractor(SignerInformation sinfo) {
        super(sinfo);
    }

    /**
     * Extracts the signer identifier.
     */
    @Override
    public void extract() {
        JCPLogger.subEnter();
        JCPLogger.fine("Extracting signer identifier...");

        // The identifier comes from the SignerInformation given to the constructor.
        value = signerInformation.getSID();

        JCPLogger.subExit();
    }

}
