package ru.ZalteVio.JCP.KeyStore;

import java.security.PrivilegedExceptionAction;

/**
 * Privileged action that returns whatever the store's locker returns from lock.
 */
class LockContainerAction
  implements PrivilegedExceptionAction
{
  public LockContainerAction (ContainerStore paramContainerStore)
  {
    this.store = paramContainerStore;
  }

  public Object run()
  {
    return ContainerStore.getLocker (store).lock();
  }

  final ContainerStore store;
}
