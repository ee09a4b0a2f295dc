package ru.ZalteVio.JCP.params;

/**
 * Stand-in for the JCP provider's algorithm parameters: known by their OID.
 */
public interface ParamsInterface {
    OID getOID();
}
