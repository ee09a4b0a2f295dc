package tasks;

/**
 * Answer of the check that a PC key can sign before an action goes on: cancelled when the key is
 * missing or its check failed.
 */
public interface TaskCallback {

    void onKeyDialogResult(boolean cancelled);
}
