/*
 * Callable that does nothing and returns null, shared through XmlRequestTask.noopCallable.
 */
package app.request;

import java.util.concurrent.Callable;

public final class NullCallable implements Callable
{
 @Override
 public final Object call()
 {
  NullCallable callable = XmlRequestTask.noopCallable;
  return null;
 }
}
