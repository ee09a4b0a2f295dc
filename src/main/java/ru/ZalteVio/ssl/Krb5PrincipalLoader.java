/*
 * Loads and initializes the Kerberos PrincipalName class through the bootstrap loader, failing
 * with ClassNotFoundException when it is absent.
 */
package ru.ZalteVio.ssl;

import java.security.PrivilegedExceptionAction;

final class Krb5PrincipalLoader implements PrivilegedExceptionAction
{
	public Krb5PrincipalLoader()
	{
		;
	}

	@Override
	public Void run() throws ClassNotFoundException
	{
		Class.forName("sun.security.krb5.PrincipalName", true, null);
		return null;
	}
}
