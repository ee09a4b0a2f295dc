package ru.ZalteVio.JCP.Key;

/**
 * Stand-in for the JCP provider's secret key spec interface.
 */
public interface SecretKeyInterface extends KeyInterface {
}
