package listeners;

import android.os.Bundle;

/** Result of a request to the bank started for a screen: the request's arguments and its result or error. */
public interface RequestCallback {

    void onRequestDone(Bundle args, Object result);

    void onRequestFailed(Bundle args, String message, String details);
}
