/*
 * Plain holder pairing a key alias with its password characters; it has no methods, so callers
 * read and set both fields directly.
 */
package ru.ZalteVio.JCP.KeyStore;

class AliasPasswordHolder
{
  String alias;
  char[] password;
}
