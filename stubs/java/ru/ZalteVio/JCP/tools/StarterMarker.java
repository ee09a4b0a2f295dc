package ru.ZalteVio.JCP.tools;

/**
 * Token that only provider classes hold, required to create the provider's {@link Starter}.
 */
public class StarterMarker {
}
