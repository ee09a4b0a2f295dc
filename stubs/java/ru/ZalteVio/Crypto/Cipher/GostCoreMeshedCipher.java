package ru.ZalteVio.Crypto.Cipher;

/**
 * Stand-in for the provider's GOST 28147-89 cipher core with key meshing (see GostCoreCipher).
 */
public abstract class GostCoreMeshedCipher extends GostCoreCipher {
}
