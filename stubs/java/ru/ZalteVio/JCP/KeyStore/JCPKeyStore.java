package ru.ZalteVio.JCP.KeyStore;

import java.security.KeyStoreSpi;

/**
 * Stand-in for the JCP provider's key store (its engine, which no registry serves). It is only
 * named by the password prompt; no instance is made.
 */
public abstract class JCPKeyStore extends KeyStoreSpi {
}
