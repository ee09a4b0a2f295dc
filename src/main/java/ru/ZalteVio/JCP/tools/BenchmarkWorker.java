package ru.ZalteVio.JCP.tools;

/**
 * One thread of a Benchmark run: runs the test count times and then says it has finished.
 */
class BenchmarkWorker extends Thread {
    final Benchmark owner;
    final int count;
    volatile boolean finished;

    BenchmarkWorker(Benchmark owner, int index, int count) {
        super("Benchmark-" + index);
        this.owner = owner;
        this.count = count;
    }

    void launch() {
        start();
    }

    @Override
    public void run() {
        try {
            for (int i = 0; i < count; i++) {
                owner.execute();
            }
        } catch (Exception ex) {
            owner.logError(ex);
        } finally {
            finished = true;
        }
    }
}
