package app.forms;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The fragment a form controller works in. Its cache holds the requests the screen has running,
 * keyed by worker key, so a result can find its way back to the screen that asked.
 */
public interface FormContext {

    ConcurrentHashMap getCache();

    FormContext getInstance();
}
