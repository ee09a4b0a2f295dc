package tasks;

import app.sdkresult.KeyError;

/**
 * How an asynchronous step ends: it succeeded (with a value, or none), or it failed with the key
 * storage's error or an exception. Stored-key checks ({@code BaseKey.validate}) report through
 * onSuccess and onError(KeyError); an implementer takes the callbacks its step needs.
 */
public interface ResultCallback {

    default void onSuccess() {
    }

    default void onResult(Object result) {
    }

    default void onError(KeyError error) {
    }

    default void onError(Exception error) {
    }
}
