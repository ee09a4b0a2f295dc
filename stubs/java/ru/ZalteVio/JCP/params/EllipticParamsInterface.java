package ru.ZalteVio.JCP.params;

/**
 * Stand-in for the JCP provider's elliptic curve (GOST R 34.10) signature parameters.
 */
public interface EllipticParamsInterface extends ParamsInterface {
}
