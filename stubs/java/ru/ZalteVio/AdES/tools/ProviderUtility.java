package ru.ZalteVio.AdES.tools;

/**
 * Stand-in for the AdES library's interface of parts that use a named provider.
 */
public interface ProviderUtility {
    void setProvider(String provider);
}
