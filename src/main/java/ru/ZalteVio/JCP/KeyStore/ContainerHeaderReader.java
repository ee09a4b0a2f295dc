/*
 * Privileged action that loads a container's name record and key header into a new
 * ContainerHeaders. It reads the name first, then tries the version 2 header format and falls back
 * to version 4 when that fails to decode, noting which format succeeded.
 */
package ru.ZalteVio.JCP.KeyStore;

import com.solnero.asn1j.runtime.Asn1Exception;

import java.io.IOException;
import java.security.PrivilegedExceptionAction;

class ContainerHeaderReader
  implements PrivilegedExceptionAction
{
  public ContainerHeaderReader (CPKeyContainer paramCPKeyContainer)
  {
    this.container = paramCPKeyContainer;
  }

  /**
   * An IOException from readName or readHeaderV2 is not caught here and propagates, so only an
   * ASN.1 decoding failure triggers the version 4 attempt.
   */
  public Object run() throws IOException
  {
    final ContainerHeaders headers = new ContainerHeaders (this.container);
    headers.nameHeader = CPKeyContainer.getReader (container).readName();
    try {
      headers.keyContainer = CPKeyContainer.getReader (container).readHeaderV2();
      headers.version = 2;
    }
    catch (Asn1Exception ae1) {
      headers.keyHeader = CPKeyContainer.getReader (container).readHeaderV4();
      headers.version = 4;
    }
    return headers;
  }

  final CPKeyContainer container;
}
