package ru.ZalteVio.JCSP.Key;

import ru.ZalteVio.JCP.Key.PrivateKeyInterface;

/**
 * Stand-in for the JCSP provider's private key spec interface.
 */
public interface JCSPPrivateKeyInterface extends PrivateKeyInterface {
}
