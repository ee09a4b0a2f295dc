package ru.ZalteVio.JCP.tools;

/**
 * Stand-in for a part of the GOST crypto provider (not served by any registry).
 * <p>
 * Token that only provider classes hold, required to create the provider's {@link Starter}.
 */
public class StarterMarker {
}
