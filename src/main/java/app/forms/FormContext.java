package app.forms;

import com.valritix.mbcphone.application.MBSClient;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The fragment a form controller works in. Its cache holds the requests the screen has running,
 * keyed by worker key, so a result can find its way back to the screen that asked.
 */
public interface FormContext {

    ConcurrentHashMap getCache();

    FormContext getInstance();

    /** The screen is shown: it takes the results of its requests, also those that came meanwhile. */
    default void onFormResume() {
        if (MBSClient.instance != null && MBSClient.instance.sessionStore != null) {
            MBSClient.instance.sessionStore.register(this);
        }
    }

    /** The screen is hidden: results wait until it is shown again. */
    default void onFormPause() {
        if (MBSClient.instance != null && MBSClient.instance.sessionStore != null) {
            MBSClient.instance.sessionStore.unregister(this);
        }
    }

    /** The screen is gone: the results of its requests forget it. */
    default void onFormDestroy() {
        if (MBSClient.instance != null && MBSClient.instance.sessionStore != null) {
            MBSClient.instance.sessionStore.release(this);
        }
    }
}
