/*
 * Enumerates the container names stored on a medium. A privileged action supplies the aliases;
 * each alias is opened, its container name read and the reader closed. Aliases whose name comes
 * back null are skipped. One name is always fetched ahead so hasMoreElements only checks for null.
 * A read failure is kept in lastException, ends the enumeration and is rethrown from nextElement
 * as NoSuchElementException.
 */
package ru.ZalteVio.JCP.KeyStore;

import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.util.Enumeration;
import java.util.NoSuchElementException;

public final class ContainerNameEnumeration
    implements Enumeration
{
  public ContainerNameEnumeration (String paramString,
                                   MediaInterface paramMediaInterface)
  {
    this.media = paramMediaInterface;
    try {
      this.aliases = ((Enumeration)
          AccessController.doPrivileged (new OpenAliasesAction (this,
              paramString)));
    }
    catch (PrivilegedActionException pae) {
      // If listing the aliases fails, the enumeration starts empty and the failure is reported by
      // toString; nextElement is never reached because no first name exists.
      this.lastException = ((IOException)pae.getCause());
      this.aliases = null;
    }

    // Prefetching here means an empty or unreadable medium gives hasMoreElements false from the
    // start.
    this.nextName = fetchNextName();
  }

  /**
   * Walks the aliases until one yields a non-null container name; for aliases A and B where A has
   * no name, A is opened and skipped and B's name is returned with currentName set to B.
   */
  private final String findNextName()
  {
    String str = null;
    if (this.aliases != null) {
      while ((this.aliases.hasMoreElements()) && (str == null)) {
        this.currentName = ((String)this.aliases.nextElement());
    		ContainerReaderInterface reader = null;
    		try {
              reader = this.media.open (this.currentName, false);
              str = CPKeyContainer.getContainerName (reader);
    		}
    		catch (IOException ioe) {
    		  this.lastException = ioe;
    		  // Returning null ends the enumeration; the finally block still closes the reader
    		  // first.
    		  return null;
    		}
            finally {
    		    if (reader != null)
    		      reader.close();
            }
      }
    }
    return str;
  }
  public String getCurrentName() { return this.currentName; }

  public static MediaInterface getMedia (ContainerNameEnumeration paramContainerNameEnumeration)
  {
    return paramContainerNameEnumeration.media;
  }

  public static String getNextName (ContainerNameEnumeration paramContainerNameEnumeration)
  {
    return paramContainerNameEnumeration.findNextName();
  }

  private String fetchNextName()
  {
    return ((String) AccessController.doPrivileged (new FetchNextNameAction
        (this)));
  }

  public boolean hasMoreElements()
  {
    return (this.nextName != null);
  }

  /**
   * The name to return is taken before the next one is fetched; if that fetch failed, the
   * already-taken name is lost and NoSuchElementException carrying the IOException is thrown
   * instead.
   */
  public Object nextElement()
  {
    String str = this.nextName;
    if (str == null) {
      throw new NoSuchElementException (NO_MORE_ELEMENTS_MESSAGE);
    }
    this.nextName = fetchNextName();
    if (this.lastException != null) {
      throw ExceptionFactory.toNoSuchElementException (this.lastException);
    }
    return str;
  }

  /**
   * currentName is the alias whose container name is the pending nextName, so it describes the
   * element the next call will return.
   */
  public String toString()
  {
    if (this.lastException != null)
      return this.lastException.toString();
    if (this.nextName != null) {
      return this.currentName;
    }
    return NO_MORE_ELEMENTS_MESSAGE;
  }

  private final MediaInterface media;
  private Enumeration aliases;
  private String currentName = null;
  private IOException lastException = null;
  private String nextName;

  private static final String NO_MORE_ELEMENTS_MESSAGE =
      "Has no more elements";
}
