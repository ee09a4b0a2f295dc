package ru.ZalteVio.JCP.params;

import java.security.spec.AlgorithmParameterSpec;

/**
 * Stand-in for the JCP provider's GOST 28147-89 cipher parameters.
 */
public interface CryptParamsInterface extends ParamsInterface, AlgorithmParameterSpec {
}
