package ru.ZalteVio.JCSP.Key;

/**
 * Stand-in for the marker of keys of the JCSP provider.
 */
public interface JCSPSpecKey {
}
