/*
 * Operation fix outcome set by OperationFixerCallback: SUCCESS or FAILED.
 */
package app.payconfirm;

public enum OperationResult {
    FAILED,
    SUCCESS;
}
