package ru.ZalteVio.CAdES;

/**
 * Stand-in for a signer of the provider's CAdES library (its implementation is not served by any
 * registry); no instance is made here.
 */
public abstract class CAdESSigner implements CAdESSignerT {
}
