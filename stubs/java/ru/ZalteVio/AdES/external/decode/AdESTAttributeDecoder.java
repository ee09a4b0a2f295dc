package ru.ZalteVio.AdES.external.decode;

import java.util.Date;
import java.util.List;
import java.util.Set;

import ru.ZalteVio.AdES.tools.ProviderUtility;

/**
 * Stand-in for the AdES library's decoder of an AdES-T signature's attributes: signing time,
 * signer certificate reference, signature time-stamps and the certificates already present.
 */
public interface AdESTAttributeDecoder extends ProviderUtility {
    void decode();

    Set getExistingCertificateValues();

    List getSignatureTimestampTokens();

    Object getSignerCertificateReference();

    Date getSigningTime();
}
