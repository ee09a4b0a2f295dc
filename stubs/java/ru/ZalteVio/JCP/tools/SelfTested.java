package ru.ZalteVio.JCP.tools;

/**
 * Stand-in for a part of the GOST crypto provider (not served by any registry).
 * <p>
 * A self-test the provider repeats: what it runs and how often (in milliseconds).
 */
public abstract class SelfTested implements Runnable {

    public abstract long getPeriod();
}
