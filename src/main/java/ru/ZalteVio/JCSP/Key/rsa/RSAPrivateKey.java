/*
 * RSA private key built on GostPrivateKey, whose overrides always name the algorithm RSA and
 * accept only specs whose parameter OID is the RSA one. After the super constructor, the key size
 * is taken from the spec's key length. Error messages come from a resource bundle loaded once for
 * the default locale.
 */
package ru.ZalteVio.JCSP.Key.rsa;

import java.security.spec.InvalidKeySpecException;
import java.util.Locale;
import java.util.ResourceBundle;

import ru.ZalteVio.JCP.Key.PrivateKeyInterface;
import ru.ZalteVio.JCP.params.AlgIdSpecForeign;
import ru.ZalteVio.JCSP.Key.AbstractKeySpec;
import ru.ZalteVio.JCSP.Key.GostPrivateKey;
import ru.ZalteVio.JCSP.Key.JCSPPrivateKeyInterface;

/**
 * Закрытый ключ RSA.
 */
public class RSAPrivateKey extends GostPrivateKey
{

  public static final String BUNDLE_NAME = "ru.ZalteVio.JCSP.Key.resources.key";
  public static final String NOT_RSA = "NotRSAParam";
  /**
   * The bundle is loaded when the class is initialised, so a missing bundle makes class
   * initialisation fail.
   */
  public final static ResourceBundle
      resource = ResourceBundle.getBundle(BUNDLE_NAME, Locale.getDefault());

  public RSAPrivateKey(JCSPPrivateKeyInterface spec)
      throws InvalidKeySpecException
  {
    super(spec);
    calculateKeySize();
  }

  public void calculateKeySize()
  {
    // keySize is left unchanged unless keyAlgorithm equals RSA or CP_RSA in any letter case.
    if (keyAlgorithm.equalsIgnoreCase("RSA")
        || keyAlgorithm.equalsIgnoreCase("CP_RSA"))
      keySize = ((AbstractKeySpec)spec).getKeyLength();
  }

  @Override
  public void resolveAlgorithm(PrivateKeyInterface spec)
  {
    // The spec argument is ignored; the name is always RSA, so the check in calculateKeySize
    // passes after this override has run.
    keyAlgorithm = "RSA";
  }


  @Override
  public void verifySpec(PrivateKeyInterface spec)
      throws InvalidKeySpecException
  {

    if (spec == null) {
      throw new InvalidKeySpecException(resource.getString("NullParam"));
    }
    // Only parameters whose OID equals OID_RSA pass; any other OID is rejected with the
    // NotRSAParam message.
    if (!spec.getParams().getOID().equals(AlgIdSpecForeign.OID_RSA)) {
      throw new InvalidKeySpecException(resource.getString(NOT_RSA));
    }
  }

}
