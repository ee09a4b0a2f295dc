package ru.ZalteVio.JCP.Key;

/**
 * Stand-in for the JCP provider's public key spec interface: the key's encoded value.
 */
public interface PublicKeyInterface extends KeyInterface {
    byte[] encode();
}
