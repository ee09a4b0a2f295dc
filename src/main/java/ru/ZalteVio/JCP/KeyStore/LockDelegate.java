package ru.ZalteVio.JCP.KeyStore;

import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Forwards the lock interface calls to a KeyLockHolder, so several users can share one lock and
 * one set of denied aliases.
 */
public class LockDelegate
    implements KeyLockInterface
{
  public LockDelegate (KeyLockHolder paramKeyLockHolder)
  {
    this.delegate = paramKeyLockHolder;
  }

  /**
   * Returns the holder's map as given, so changes through it affect every delegate sharing that
   * holder.
   */
  public Map getDeniedAliases()
  {
    return this.delegate.getDeniedAliases();
  }

  public ReentrantReadWriteLock getLock()
  {
    return this.delegate.getLock();
  }

  private final KeyLockHolder delegate;
}
