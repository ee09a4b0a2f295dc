package ru.ZalteVio.JCP.tools.Control;

/**
 * Stand-in for the JCP provider's key usage control: the class whose preferences hold its
 * settings.
 */
public class KeyUsageControlUtility {
}
