package rennetia.error;

/**
 * Adds onComplete to ProgressCallback, so implementers must handle both progress and completion.
 */
public interface CancelListener extends ProgressCallback {
    void onComplete();
}
