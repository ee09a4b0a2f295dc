package callbacks;

import rennetia.error.PcError;

/**
 * Outcome of a PC SDK operation that returns no data: either it succeeded or it failed with a
 * PcError. The SDK calls it on the main thread.
 */
public interface CompletionListener {
    void onSuccess();

    void onError(PcError error);
}
