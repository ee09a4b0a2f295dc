package ru.ZalteVio.JCP.spec;

/**
 * Stand-in for the JCP provider's parameters that name a key type of another provider.
 */
public interface ProviderParameterInterface {
    String getName();

    String getProviderName();

    boolean isOnlyStoreType();
}
