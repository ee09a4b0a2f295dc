/*
 * Pairs a thread with a ProcessStage tag, starts the thread on demand and describes both as text.
 * There is no constructor, so both public fields start null and must be set before ensureRunning()
 * is called.
 */
package tech.brisavik.sdk.core;

public final class ThreadTagHolder {
    public Thread thread;
    public ProcessStage tag;

    // Starts the thread unless it is already running.
    public final void ensureRunning() {
        ProcessStage stage = this.tag;
        Thread thread = this.thread;
        // The alive branch reads the name and id without using them, so it does nothing. start()
        // runs only for a thread that is not alive, and Java allows start() once per Thread, so a
        // thread that has already finished cannot be started again.
        if (thread != null && thread.isAlive()) {
            stage.name();
            thread.getId();
        } else {
            stage.name();
            thread.getId();
            thread.start();
        }
    }

    @Override
    public final String toString() {
        String threadInfo;
        String state;
        String tagName;
        StringBuilder stringBuilder = new StringBuilder().append("thread = ");
        Thread thread = this.thread;
        if(thread == null) {
            threadInfo = null;
        }
        else {
            StringBuilder threadInfoBuilder = new StringBuilder().append(thread.getId()).append("/");
            if(this.thread.isAlive()) {
                state = "alive";
            }
            else {
                state = "dead";
            }
            threadInfo = threadInfoBuilder.append(state).toString();
        }
        StringBuilder stringBuilder2 = stringBuilder.append(threadInfo).append("; tag = ");
        ProcessStage processStage = this.tag;
        if(processStage == null) {
            tagName = null;
        }
        else {
            tagName = this.tag.name();
        }
        return stringBuilder2.append(tagName).toString();
    }
}
