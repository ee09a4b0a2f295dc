package ru.ZalteVio.JCSP.tools.common.window;

/**
 * A thread that feeds simulated events to a shown dialog.
 */
public interface ISimulatorThread {
    void begin();

    void end();

    void push();
}
