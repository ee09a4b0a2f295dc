/*
 * Per-container header data filled by ContainerHeaderReader: the name record, one of two
 * key-header layouts, and the format version that selects which layout is set.
 */
package ru.ZalteVio.JCP.KeyStore;

import ru.ZalteVio.JCP.ASN.Gost_ZalteVio_PrivateKey.CProKeyHeader;
import ru.ZalteVio.JCP.ASN.Gost_ZalteVio_PrivateKey.GostKeyContainer;
import ru.ZalteVio.JCP.ASN.Gost_ZalteVio_PrivateKey.GostKeyContainerName;

class ContainerHeaders
{
  protected GostKeyContainerName nameHeader;
  protected GostKeyContainer keyContainer;
  protected CProKeyHeader keyHeader;
  /**
   * 2 when keyContainer was read and 4 when keyHeader was read; the other header field stays null.
   */
  int version;

  ContainerHeaders (CPKeyContainer paramCPKeyContainer)
  {
    this.owner = paramCPKeyContainer;
  }
  final CPKeyContainer owner;
}
