/*
 * Callback for failures, given an `ErrorCode`, and for reset events.
 */
package errors;

public interface ErrorHandler {

     void onError(ErrorCode result);
     void onReset();
}
