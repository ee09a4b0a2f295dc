/*
 * Creates the JCA objects the SSL code needs: ciphers, signatures, digests, key and key pair
 * generators, key agreements, MACs, key factories, algorithm parameters and secure random. Each of
 * these lookups takes a provider name from cpSSLConfig, either the digest-signature provider or
 * the encryption provider, and passes it to the matching getInstance call. providerFor makes that
 * choice for lookups keyed by algorithm name. Elliptic curve point encoding, decoding and curve
 * lookup are passed straight to ECCodec and ECCurveLookup, and Kerberos availability is probed
 * once when the class initializes. Failures surface as declared checked exceptions, as
 * RuntimeExceptions, or as undeclared checked exceptions through sneakyThrow.
 */
package ru.ZalteVio.ssl;

import app.parse.FragmentStringUtils;

import java.io.IOException;
import java.math.BigInteger;
import java.security.AccessController;
import java.security.AlgorithmParameters;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyManagementException;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.EllipticCurve;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;

import ru.ZalteVio.JCP.Key.SecretKeyInterface;
import ru.ZalteVio.ssl.ec.ECCodec;
import ru.ZalteVio.ssl.ec.ECCurveLookup;
import ru.ZalteVio.ssl.util.cpSSLConfig;

final class ZalteVioFactory
{

    /**
     * The block-cipher transformations use NoPadding, so their input must already be a whole
     * number of blocks: eight bytes for DES and DESede, sixteen for AES.
     */
    static final String rsaCipher = "RSA/ECB/PKCS1Padding";
    static final String rc4Cipher = "RC4";
    static final String desCipher = "DES/CBC/NoPadding";
    static final String desedeCipher = "DESede/CBC/NoPadding";
    static final String aesCipher = "AES/CBC/NoPadding";

    static final String dsaAlgorithm = "DSA";
    static final String sha1EcdsaAlgorithm = "SHA1withECDSA";
    static final String rawDsaAlgorithm = "RawDSA";
    static final String noneEcdsaAlgorithm = "NONEwithECDSA";
    static final String noneRsaAlgorithm = "NONEwithRSA";
    static final String md5Sha1RsaAlgorithm = "MD5andSHA1withRSA";

    private static Boolean cachedResult;
    private static final boolean krb5Available;

    // Kerberos is considered available if its PrincipalName class can be loaded
    static
	{
        boolean result = false;
        try
		{
            // Any exception, including the ClassNotFoundException that doPrivileged wraps, leaves
            // result false instead of failing class initialization.
            AccessController.doPrivileged(new Krb5PrincipalLoader());
            result = true;
        } 
		catch (Exception e) 
		{
        }
        krb5Available = result;
    }

	/**
	 * Returns the bit length of an RSA modulus. A key that is not an RSAPublicKey is first
	 * converted to a spec through the RSA key factory, and a key that factory cannot convert ends
	 * in a RuntimeException. For example, a 2048-bit modulus with its top bit set yields 2048.
	 */
	public static int keyBitLength(PublicKey key)
	{
        BigInteger modulus = null;
        if (key instanceof RSAPublicKey)
		{
            RSAPublicKey rsaKey = (RSAPublicKey)key;
            modulus = rsaKey.getModulus();
        }
		else
		{
            RSAPublicKeySpec keySpec = getRsaPublicKeySpec(key);
            modulus = keySpec.getModulus();
        }
        return modulus.bitLength();
    }

	public static Signature getDigestSignature(String algorithm) 
		throws NoSuchAlgorithmException, NoSuchProviderException
	{
        String provider = cpSSLConfig.getDefaultDigestSignatureSSLProvider();
        return Signature.getInstance(algorithm, provider);
    }

	public static String providerFor(String algorithm) 
	{
		// GOST signature key algorithms, matched without regard to case, go to the
		// digest-signature provider; every other name, RSA included, goes to the encryption
		// provider.
		if (algorithm.equalsIgnoreCase("GOST3410EL") ||
			algorithm.equalsIgnoreCase("GOST3410_2012_256") ||
			algorithm.equalsIgnoreCase("GOST3410_2012_512") ||
			algorithm.equalsIgnoreCase("GOST3410ELEPH") ||
			algorithm.equalsIgnoreCase("GOST3410EPH_2012_256") ||
			algorithm.equalsIgnoreCase("GOST3410EPH_2012_512"))
		{
			return cpSSLConfig.getDefaultDigestSignatureSSLProvider();
		} 
		else 
		{
			return cpSSLConfig.getDefaultEncryptionSSLProvider();
		}
    }

    public static SecureRandom newSecureRandom()
	{
        try 
		{
            // CPRandom comes from the digest-signature provider. Any lookup failure is wrapped in
            // KeyManagementException and thrown unchecked through sneakyThrow, although this
            // method declares nothing.
            return SecureRandom.getInstance("CPRandom",
					cpSSLConfig.getDefaultDigestSignatureSSLProvider());
		} 
		catch (Exception e)
		{
            throw sneakyThrow(new KeyManagementException(e));
        }
    }

    public static KeyPairGenerator newKeyPairGenerator(String algorithm)
		throws NoSuchAlgorithmException, NoSuchProviderException
	{
        String provider = providerFor(algorithm);
        return KeyPairGenerator.getInstance(algorithm, provider);
    }

    public static MessageDigest newSha1Digest()
	{
        return getMessageDigest("SHA");
    }

    public static Object placeholder()
	{
        return null;
    }

    /**
     * Shared by newSha1Digest and newMd5Digest. Both checked lookup failures become
     * RuntimeExceptions whose message names the missing algorithm or provider.
     */
    public static MessageDigest getMessageDigest(String algorithm)
	{
        String provider = cpSSLConfig.getDefaultDigestSignatureSSLProvider();
        try 
		{
            return MessageDigest.getInstance(algorithm, provider);
        } 
		catch (NoSuchAlgorithmException e)
		{
            throw new RuntimeException(
					FragmentStringUtils.concatThree("Algorithm ", algorithm, " not available"), e);
        } 
		catch (NoSuchProviderException e) 
		{
            throw new RuntimeException(
					FragmentStringUtils.concatThree("Provider ", provider, " not available"), e);
        }
    }

	public static String curveName(ECParameterSpec params)
	{
		return ECCodec.curveName(params);
	}

	/**
	 * RSAPublicKey instances are read directly. Other keys go through the RSA key factory that
	 * providerFor chooses, and any failure is rethrown as a RuntimeException carrying the cause.
	 */
	public static RSAPublicKeySpec getRsaPublicKeySpec(PublicKey key)
	{
		if (key instanceof RSAPublicKey)
		{
			RSAPublicKey rsaKey = (RSAPublicKey)key;
			return new RSAPublicKeySpec(rsaKey.getModulus(), rsaKey.getPublicExponent());
		}
		else
		{
			try 
			{
				KeyFactory factory = newKeyFactory("RSA");
				return factory.getKeySpec(key, RSAPublicKeySpec.class);
			}
			catch (Exception exception)
			{
				throw (RuntimeException)new RuntimeException().initCause(exception);
			}
		}
	}

    public static boolean isKrb5Available()
	{
        return krb5Available;
    }

    public static KeyGenerator newKeyGenerator(String algorithm)
		throws NoSuchAlgorithmException, NoSuchProviderException
	{
        String provider = providerFor(algorithm);
        return KeyGenerator.getInstance(algorithm, provider);
    }

    public static MessageDigest newMd5Digest()
		{ return getMessageDigest("MD5"); }

    public static KeyAgreement newKeyAgreement(String algorithm)
		throws NoSuchAlgorithmException, NoSuchProviderException
	{
        String provider = cpSSLConfig.getDefaultEncryptionSSLProvider();
        return KeyAgreement.getInstance(algorithm, provider);
    }

    public static Mac newMac(String algorithm)
		throws NoSuchAlgorithmException, NoSuchProviderException
	{
        String provider = cpSSLConfig.getDefaultEncryptionSSLProvider();
        return Mac.getInstance(algorithm, provider);
    }

	public static ECPoint decodeECPoint(byte data[], EllipticCurve curve)
		throws IOException
	{
		return ECCodec.decodeECPoint(data, curve);
	}

    /**
     * Clears cachedResult under the class lock, the same monitor that alwaysFalse takes.
     */
    public static synchronized void resetCache() {
        cachedResult = null;
    }

    public static Cipher newCipher(String algorithm) 
	{
        String provider = cpSSLConfig.getDefaultEncryptionSSLProvider();
        try
		{
            // A missing padding scheme is turned into NoSuchAlgorithmException. The outer catch
            // then rethrows it, and every other throwable, unchanged, so callers get checked
            // lookup errors even though newCipher declares none.
            try
			{
                return Cipher.getInstance(algorithm, provider);
            }
			catch (NoSuchPaddingException e)
			{
                throw new NoSuchAlgorithmException(e);
            }
        }
		catch (Throwable thrown)
		{
            throw sneakyThrow(thrown);
        }
    }

    public static SecretKey toGostSecretKey(SecretKeyInterface key)
		throws InvalidKeyException
	{
		SecretKeyFactory keyFactory;
		String provider = cpSSLConfig.getDefaultEncryptionSSLProvider();
		try
		{
			// The key is passed to generateSecret as a KeySpec for the GOST28147 factory of the
			// encryption provider. A failed lookup or conversion is reported as an
			// InvalidKeyException that holds the key's string form and the cause.
			keyFactory = SecretKeyFactory.getInstance("GOST28147", provider);
			return keyFactory.generateSecret(key);
		} 
		catch (Exception ex) 
		{
			throw new InvalidKeyException("Invalid keySpec: " + key, ex);
		}
    }

    public static void ignore(Object object)
		{ ; }

    public static boolean alwaysFalse()
	{
        synchronized(ZalteVioFactory.class)
		{
            return false;
        }
    }

	public static byte[] encodeECPoint(ECPoint point, EllipticCurve curve)
	{
		return ECCodec.encodeECPoint(point, curve);
	}

    private ZalteVioFactory() {}

	public static KeyFactory newKeyFactory(String algorithm)
		throws NoSuchAlgorithmException, NoSuchProviderException
	{
		String provider = providerFor(algorithm);
		return KeyFactory.getInstance(algorithm, provider);
	}

	public static AlgorithmParameters newAlgorithmParameters(String algorithm)
		throws NoSuchAlgorithmException, NoSuchProviderException
	{
		String provider = providerFor(algorithm);
		return AlgorithmParameters.getInstance(algorithm, provider);
	}

	public static ECParameterSpec getCurveSpec(String name)
	{
		return ECCurveLookup.lookup(name);
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// T is inferred as RuntimeException at each call site and the cast is erased, so the
		// checked throwable passes the compiler and propagates as it is. The RuntimeException
		// return type only lets callers write throw sneakyThrow(...).
		throw (T) thrown;
	}
}
