package rennetia.error;

/**
 * Adds onCancel to ProgressCallback, so implementers must handle both cancellation and completion.
 */
public interface CancelListener extends ProgressCallback {
    void onCancel();
}
