/*
 * Pairs a private key with its X.509 certificate chain and, when first asked, builds the set of
 * issuer principals taken from every certificate in that chain.
 */
package ru.ZalteVio.ssl;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.Set;

class KeyCertificateChain
{
    PrivateKey privateKey;
    X509Certificate[] certificateChain;

    public KeyCertificateChain(PrivateKey privateKey, X509Certificate[] certificateChain)
    {
        this.privateKey = privateKey;
        this.certificateChain = certificateChain;
    }

    private Set issuers;

    /**
     * Built once under the object lock and then cached, so later changes to the certificateChain
     * array are not reflected. Duplicate issuers collapse into one entry because the result is a
     * HashSet.
     */
    public synchronized Set getIssuers()
    {
        if (issuers == null)
        {
            issuers = new HashSet();
            for (int i = 0; i < certificateChain.length; i++)
            {
                X509Certificate certificate = certificateChain[i];
                issuers.add(certificate.getIssuerX500Principal());
            }
        }
        return issuers;
    }
}
