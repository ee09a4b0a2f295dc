package ru.ZalteVio.JCP.tools;

/**
 * A self-test the provider repeats: what it runs and how often (in milliseconds).
 */
public abstract class SelfTested implements Runnable {

    public abstract long getPeriod();
}
