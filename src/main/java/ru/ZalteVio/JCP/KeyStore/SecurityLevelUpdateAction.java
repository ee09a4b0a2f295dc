/*
 * Privileged action that loads the private keys of a target container into an owner container with
 * the given password. When asked, it also raises the owner's stored security level to 1, reapplies
 * the password and writes back the header and name records. Storage and encoding failures come out
 * as UnrecoverableKeyException.
 */
package ru.ZalteVio.JCP.KeyStore;

import com.solnero.asn1j.runtime.Asn1Exception;

import java.io.IOException;
import java.security.KeyException;
import java.security.PrivilegedExceptionAction;
import java.security.UnrecoverableKeyException;

import ru.ZalteVio.JCP.Key.PrivateKeySpec;

class SecurityLevelUpdateAction
  implements PrivilegedExceptionAction
{
  public SecurityLevelUpdateAction (CPKeyContainer paramCPKeyContainer1, CPKeyContainer paramCPKeyContainer2, char[] paramArrayOfChar, boolean paramBoolean)
  {
    this.owner = paramCPKeyContainer1;
    this.target = paramCPKeyContainer2;
    this.password = paramArrayOfChar;
    this.raiseSecurityLevel = paramBoolean;
  }

  public Object run() throws KeyException, UnrecoverableKeyException
  {
    // Keys are read first; if the password is wrong this throws and nothing in the owner is
    // changed or stored.
    PrivateKeySpec.read (this.target, this.password, owner.keys);
    // Cleared as soon as the keys are loaded, before any header write, so it stays cleared even if
    // a later store fails.
    this.owner.passwordRequired = false;
    try {
		if (this.raiseSecurityLevel) {
		  // Version 2 uses the keyContainer layout; any other version value takes the keyHeader
		  // branch.
		  if (this.owner.version == 2) {
		    // The level is set before applyPassword and the store, so the header written back
		    // carries the new value.
		    this.owner.keyContainer.keyContainerContent.containerSecurityLevel.value = 1L;
		    CPKeyContainer.applyPassword (this.owner, this.password);
		    CPKeyContainer.getReader (this.owner).storeHeaderV2 (this.owner.keyContainer);
		  }
		  else {
		    this.owner.keyHeader.tbsCProKeyHeader.containerSecurityLevel.value = 1L;
		    CPKeyContainer.applyPassword (this.owner, this.password);
		    CPKeyContainer.getReader (this.owner).storeHeaderV4 (this.owner.keyHeader);
		  }
		  // The name record is written after the header in both branches.
		  CPKeyContainer.getReader (this.owner).storeName (this.owner.nameHeader);
		}
    } catch (Asn1Exception ae) {
      throw ExceptionFactory.toUnrecoverableKeyException (ae);
    } catch (IOException ioe) {
      throw ExceptionFactory.toUnrecoverableKeyException (ioe);
    }
    return null;
  }

  final CPKeyContainer owner;
  final CPKeyContainer target;
  final char[] password;
  final boolean raiseSecurityLevel;

}
