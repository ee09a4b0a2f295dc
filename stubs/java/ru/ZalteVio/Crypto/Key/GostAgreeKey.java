package ru.ZalteVio.Crypto.Key;

import javax.crypto.SecretKey;

/**
 * Stand-in for the provider's key agreement (exchange) key type.
 */
public abstract class GostAgreeKey implements SecretKey {
}
