/*
 * Receives status text, and progress as a value out of maxValue.
 */
package app.payconfirm;

public interface StatusListener {

    void showMessage(String message);

    void showProgress(int value, int maxValue);
}
