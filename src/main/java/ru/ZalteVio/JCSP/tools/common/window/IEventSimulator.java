package ru.ZalteVio.JCSP.tools.common.window;

/**
 * Something whose UI can be completed without the user (see Simulator).
 */
public interface IEventSimulator {
    void fill();
}
