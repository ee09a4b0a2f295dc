/*
 * RSA key factory that builds private keys from JCSP private key specs and turns keys back into
 * specs; any other engine method comes from GostKeyFactory. Generation chooses the exchange key
 * class when the spec is an ExchPrivateKeySpec and the plain RSA class otherwise. Spec extraction
 * returns a public key's own spec or a blob spec, or an RSA private key's own spec, and any other
 * pairing of key and requested class is logged and rejected with InvalidKeySpecException.
 */
package ru.ZalteVio.JCSP.Key.rsa;

import java.security.Key;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import ru.ZalteVio.JCP.Key.InternalGostPrivateKey;
import ru.ZalteVio.JCP.Key.PrivateKeyInterface;
import ru.ZalteVio.JCP.spec.PublicKeyBlobSpec;
import ru.ZalteVio.JCSP.JCSPLogger;
import ru.ZalteVio.JCSP.Key.ExchPrivateKeySpec;
import ru.ZalteVio.JCSP.Key.GostKeyFactory;
import ru.ZalteVio.JCSP.Key.GostPublicKey;
import ru.ZalteVio.JCSP.Key.JCSPPrivateKeyInterface;
import ru.ZalteVio.JCSP.Key.PublicKeySpec;

/**
 * Фабрика ключей RSA.
 */
public class JCSPRSAKeyFactory extends GostKeyFactory
{

  @Override
  public PrivateKey engineGeneratePrivate (KeySpec keySpec)
      throws InvalidKeySpecException
  {
    PrivateKey pk;
    JCSPLogger.enter();
    // Specs not implementing JCSPPrivateKeyInterface are logged as thrown and rejected before any
    // key is built.
    if (!(keySpec instanceof JCSPPrivateKeyInterface)) {
      InvalidKeySpecException e = new InvalidKeySpecException();
      JCSPLogger.thrown(e);
      throw e;
    }
    try {
      pk = (keySpec instanceof ExchPrivateKeySpec) ?
          new RSAExchPrivateKey((JCSPPrivateKeyInterface) keySpec) :
          new RSAPrivateKey((JCSPPrivateKeyInterface) keySpec);
    } catch (InvalidKeySpecException e) {
      // Failures while constructing the key are logged as warnings and rethrown unchanged.
      JCSPLogger.warning(e);
      throw e;
    }
    JCSPLogger.exit();
    return pk;
  }

  /**
   * Возвращает спецификацию ключа.
   *
   * @param key    ключ.
   * @param aClass класс спецификации ключа, в который следует преобразовать ключ.
   * @return новая спецификация.
   * @throws InvalidKeySpecException
   */
  @Override
  @SuppressWarnings ("unchecked")
  public KeySpec engineGetKeySpec (Key key, Class aClass)
      throws InvalidKeySpecException
  {
    KeySpec keySpec;
    JCSPLogger.enter();
    // This test runs first, so the blob branch below is reached only when aClass is not assignable
    // to PublicKeySpec.
    if (key instanceof GostPublicKey &&
        PublicKeySpec.class.isAssignableFrom(aClass)) {
      keySpec = ((GostPublicKey) key).getSpec();
    } else {
      InternalGostPrivateKey pki;
      // RSAExchPrivateKey extends RSAPrivateKey, so both branches end in the same getSpec call and
      // their order does not change the result.
      if (key instanceof RSAExchPrivateKey &&
          PrivateKeyInterface.class.isAssignableFrom(aClass)) {
        pki = (RSAExchPrivateKey) key;
      } else if (key instanceof RSAPrivateKey &&
          PrivateKeyInterface.class.isAssignableFrom(aClass)) {
        pki = (RSAPrivateKey) key;
      } else if (key instanceof GostPublicKey &&
          PublicKeyBlobSpec.class.isAssignableFrom(aClass)) {
        PublicKeySpec spec = (PublicKeySpec) ((GostPublicKey) key).getSpec();
        // Returns early with a spec built from the public key's blob, so JCSPLogger.exit is not
        // called on this path.
        keySpec = new PublicKeyBlobSpec(spec.getBlob());
        return keySpec;
      } else {
        // For example, an RSA private key requested as a PublicKeySpec falls through every branch
        // to here.
        InvalidKeySpecException e = new InvalidKeySpecException();
        JCSPLogger.thrown(e);
        throw e;
      }
      keySpec = pki.getSpec();
    }
    JCSPLogger.exit();
    return keySpec;
  }
}
