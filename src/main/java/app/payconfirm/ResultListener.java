/*
 * Reports a confirmed result, or a failed code with its expiry and error.
 */
package app.payconfirm;

public interface ResultListener {
    void onResultConfirmed();

    void onCodeFailed(String shortCode, long expiredTime, String error);
}
