/*
 * Privileged action that deletes a named key container through a given container reader. Callers
 * pass it to AccessController.doPrivileged, so the deletion runs with this code's own permissions,
 * and any IOException from the delete reaches the caller wrapped in a PrivilegedActionException.
 */
package ru.ZalteVio.JCP.KeyStore;

import java.io.IOException;
import java.security.PrivilegedExceptionAction;

class ContainerDeleteAction
    implements PrivilegedExceptionAction
{
  public ContainerDeleteAction (ContainerStore paramContainerStore, ContainerReaderInterface paramContainerReaderInterface, String paramString)
  {
    this.store = paramContainerStore;
    this.containerReader = paramContainerReaderInterface;
    this.containerName = paramString;
  }

  /**
   * Delegates to CPKeyContainer.delete with the stored reader and name; the null result only
   * satisfies the action interface.
   */
  public Object run()
      throws IOException
  {
    CPKeyContainer.delete (this.containerReader, this.containerName);
    return null;
  }


  final ContainerStore store;
  final ContainerReaderInterface containerReader;
  final String containerName;

}
