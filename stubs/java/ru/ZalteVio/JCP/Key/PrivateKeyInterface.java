package ru.ZalteVio.JCP.Key;

/**
 * Stand-in for the JCP provider's private key spec interface.
 */
public interface PrivateKeyInterface extends KeyInterface {
    boolean isDhAllowed();
}
