package ru.ZalteVio.JCSP;

/**
 * Stand-in for the JCSP provider's GOST R 34.10-2012 key pair generator interface.
 */
public interface JCSPProvider2012Interface {
    int getAlgorithmIdentifier();
}
