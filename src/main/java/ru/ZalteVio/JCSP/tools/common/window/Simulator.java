package ru.ZalteVio.JCSP.tools.common.window;

import java.util.Vector;

/**
 * Генератор bio-событий для диалога
 */
public final class Simulator extends Thread implements ISimulatorThread, DialogConstants {

    private IDialogEventSimulator objectForSimulation = null;
    private final Vector<Object> availableBioEvents = new Vector<>();
    /**
     * Event codes and timings used by the simulator. Both periods are in milliseconds.
     */
    public static final int BIO_SIMULATOR_EVENT = 0xABCD; //Код события биометрии
    public static final int SIMULATOR_ACTION_DOWN = -0xFF;
    public static final int WAIT_TIMEOUT = 2000; // время ожидания появления диалога в мс.
    public static final int REQUEST_PERIOD = 500; //Период опроса событий в мс.

    public Simulator(IDialogEventSimulator objectForSimulation) {
        super("Simulator");
        this.objectForSimulation = objectForSimulation;
    }

    @Override
    public void begin() {
        start();
    }

    @Override
    public void end() {
    }

    /**
     * Добавление события в очередь
     */
    @Override
    public void push() {
        // Events pushed after the dialog has closed are dropped. Each queued Object stands for one
        // pending event.
        if (!objectForSimulation.isShowing()) return;   // в случае, если диалог уже закрыт, событие отправлять не нужно
        synchronized (availableBioEvents) {
            availableBioEvents.add(new Object());
        }
    }

    @Override
    public void run() {

        //Ждём появления диалога, если не дождались засыпаем
        while (!objectForSimulation.isShowing()) {
            try {
                sleep(WAIT_TIMEOUT);
            } catch (InterruptedException ignore) {}
        }

        objectForSimulation.fill();

        // Only dialog type -2 goes on to consume queued events. Any other type is filled once and
        // the thread ends.
        if (objectForSimulation.getDialogType() != -2) return;

        while (objectForSimulation.isShowing()){
            try {
                sleep(REQUEST_PERIOD);
            } catch (InterruptedException ignore) {}

            // At most one queued event is consumed per 500 ms tick. Events still queued when the
            // dialog closes are never processed.
            synchronized (availableBioEvents) {
                if (availableBioEvents.isEmpty()) continue;
                availableBioEvents.remove(0);
                objectForSimulation.fill();
            }
        }
    }

}
