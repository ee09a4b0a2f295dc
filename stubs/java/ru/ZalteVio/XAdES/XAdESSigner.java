package ru.ZalteVio.XAdES;

/**
 * Stand-in for a signer of the provider's XAdES library (its implementation is not served by any
 * registry); no instance is made here.
 */
public abstract class XAdESSigner implements XAdESSignerT {
}
