package error;

import rennetia.error.PcError;
import rennetia.error.RenneTiaError;

/**
 * Listener of a PC SDK request: told when it completes, or of the local or server error that
 * ended it (one of the two is set).
 */
public interface LiveViewListener {
    void onComplete();

    void onProgress(PcError error, RenneTiaError netError);
}
