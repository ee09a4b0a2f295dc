/*
 * Immutable pairing of a certificate with a date, read back through static accessors that take the
 * pair as an argument.
 */
package ru.ZalteVio.JCP.KeyStore;

import java.security.cert.Certificate;
import java.util.Date;

class CertificateDatePair
{
  /**
   * Returns the stored reference as given to the constructor; a null argument throws
   * NullPointerException.
   */
  static public Certificate getCertificate (CertificateDatePair paramCertificateDatePair)
  {
    return paramCertificateDatePair.certificate;
  }

  static public Date getDate (CertificateDatePair paramCertificateDatePair)
  {
    return paramCertificateDatePair.date;
  }

  /**
   * Both values are kept as passed, with no copy and no null check.
   */
  CertificateDatePair (Certificate paramCertificate, Date paramDate)
  {
    this.certificate = paramCertificate;
    this.date = paramDate;
  }

  private Certificate certificate;
  private Date date;

}
