/*
 * Exchange variant of the RSA private key that adds only its type, which JCSPRSAKeyFactory checks
 * to choose between the two classes.
 */
package ru.ZalteVio.JCSP.Key.rsa;

import java.security.spec.InvalidKeySpecException;

import ru.ZalteVio.JCSP.Key.JCSPPrivateKeyInterface;

/**
 * Закрытый ключ RSA обмена.
 */
public class RSAExchPrivateKey extends RSAPrivateKey
{

    /**
     * @see RSAPrivateKey#RSAPrivateKey(JCSPPrivateKeyInterface)
     */
    public RSAExchPrivateKey(JCSPPrivateKeyInterface spec)
	throws InvalidKeySpecException
    {
	super(spec);
    }
}
