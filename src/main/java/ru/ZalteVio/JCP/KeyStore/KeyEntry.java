/*
 * In-memory record of one key store entry: alias, password copy, key, certificate, chain and
 * creation time. The password is cleared on finalization.
 */
package ru.ZalteVio.JCP.KeyStore;

/**
 * Ячейка для хранения ключа в памяти.
 */
public class KeyEntry
{
  public String alias;
  public char[] password;
  public java.security.Key key;
  public java.security.cert.Certificate certificate;
  public java.security.cert.Certificate[] certificateChain;
  public java.util.Date creationDate;

  /**
   * The password array is cloned so later changes by the caller do not affect the entry; a null or
   * empty chain is stored as null, and creationDate is the construction time.
   */
  public KeyEntry
    (String paramString, char[] paramArrayOfChar,
     java.security.Key paramKey,
     java.security.cert.Certificate paramCertificate,
     java.security.cert.Certificate[] paramArrayOfCertificate)
  {
    this.alias = paramString;
    this.password = (paramArrayOfChar == null) ? null : (char[])paramArrayOfChar.clone();
    this.key = paramKey;
    this.certificate = paramCertificate;
    this.certificateChain =
      (paramArrayOfCertificate == null || paramArrayOfCertificate.length == 0) ? null : (java.security.cert.Certificate[])paramArrayOfCertificate.clone();
    this.creationDate = new java.util.Date();
  }

  /**
   * Overwrites the stored password with zero characters before the object is reclaimed;
   * finalization timing is up to the garbage collector.
   */
  public void finalize()
    throws Throwable
  {
    if (this.password != null)
      java.util.Arrays.fill (this.password, '\000');

    super.finalize();
  }
}
