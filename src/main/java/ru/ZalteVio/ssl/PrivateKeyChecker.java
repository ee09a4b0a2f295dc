/*
 * Tests whether a private key can be used for signing with the configured digest-signature
 * provider, and maps GOST signature-algorithm byte codes to Java algorithm names. testPrivateKey
 * wraps checkPrivateKey: it runs the check only when cpSSLConfig.isJCP() holds and turns any
 * exception into false. checkPrivateKey brackets its logging with subEnter and subExit, and the
 * finally block closes that pair even on failure. isDhAllowed expects an InternalGostPrivateKey.
 */
package ru.ZalteVio.ssl;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;

import ru.ZalteVio.JCP.Key.InternalGostPrivateKey;
import ru.ZalteVio.JCP.Key.PrivateKeyInterface;
import ru.ZalteVio.ssl.util.ParamUtil;
import ru.ZalteVio.ssl.util.cpSSLConfig;

public class PrivateKeyChecker
{
    public static void checkPrivateKey(String description, String expectedSignatureAlgorithm, PrivateKey privateKey, boolean performSignature) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException
    {
        SSLLogger.subEnter();
        try
        {
        SSLLogger.fine("Checking private key: " + description + " (do sign: " + performSignature + ")...");

        // With no algorithm given, the algorithm is derived from the key itself through ParamUtil.
        if (expectedSignatureAlgorithm == null)
            expectedSignatureAlgorithm = ParamUtil.resolveSignatureAlgorithmByKey(privateKey);

        Signature s = Signature.getInstance(expectedSignatureAlgorithm, cpSSLConfig.getDefaultDigestSignatureSSLProvider());
        // initSign alone is the check when performSignature is false, so a key can pass without
        // ever producing a signature.
        s.initSign(privateKey);
        if (performSignature)
        {
            // Signs the bytes of "1" in the platform default encoding. The signature is discarded,
            // because only whether sign() throws matters.
            String testData = "1";
            s.update(testData.getBytes());
            s.sign();
        }
        SSLLogger.fine("Private key " + description + " has been checked.");
        }
        finally
        {
            SSLLogger.subExit();
        }
    }

    public static boolean testPrivateKey(String description, PrivateKey privateKey)
    {
        SSLLogger.fine("Checking private key: " + description + "...");
        try
        {
            // When isJCP() is false, no check runs and the method falls through to return true.
            if (cpSSLConfig.isJCP())
            {
                checkPrivateKey(description, null, privateKey, false);
                return true;
            }
        }
        catch (Exception ex)
        {
            SSLLogger.fine("Test of private key " + description + " failed.");
            SSLLogger.ignoredException(ex);
            return false;
        }
        return true;
    }

    public static boolean isDhAllowed(PrivateKey privateKey)
    {
        // Any key that is not an InternalGostPrivateKey, or whose spec is not a
        // PrivateKeyInterface, throws ClassCastException here.
        PrivateKeyInterface privateKeyInterface = (PrivateKeyInterface) (((InternalGostPrivateKey) privateKey).getSpec());
        String keyAlgName = privateKey.getAlgorithm();
        // Only the two GOST 2012 algorithms consult the key's own flag, and any other algorithm
        // name allows DH. For example, GOST3410_2012_512 with isDhAllowed() false returns false.
        return (!keyAlgName.equalsIgnoreCase("GOST3410_2012_256") &&
                !keyAlgName.equalsIgnoreCase("GOST3410_2012_512")) ||
                privateKeyInterface.isDhAllowed();
    }

    public static String[] decodeGostAlgorithms(byte[] gostSignatureAlgorithms)
    {
        // The output has the same length as the input, and each byte becomes one name in the same
        // position.
        String[] gostSignatureJavaStandardAlgorithms = new String[gostSignatureAlgorithms.length];
        int decodedCounter = 0;
        for (byte gostSignatatureAlgorithm : gostSignatureAlgorithms)
        {
            // Bytes are signed in Java, so masking with 0xFF gives 0 to 255 and lets the cases be
            // written in hex.
            switch (gostSignatatureAlgorithm & 0xFF)
            {
                case 0xEE: // (-18)
                    gostSignatureJavaStandardAlgorithms[decodedCounter] = "GOST3410_2012_256";
                    break;
                case 0xEF: // (-17)
                    gostSignatureJavaStandardAlgorithms[decodedCounter] = "GOST3410_2012_512";
                    break;
                default:
                    // Every unmatched code falls back to GOST3410EL instead of being rejected.
                    gostSignatureJavaStandardAlgorithms[decodedCounter] = "GOST3410EL";
            }
            decodedCounter++;
        }
        return gostSignatureJavaStandardAlgorithms;
    }
}
