package app.keyvault;

/**
 * An enumeration of the states a task can be in.
 */
public enum TaskState {
    /**
     * finish moves a job to DONE exactly once.
     */
    NOT_STARTED, IN_PROGRESS, DONE
}
