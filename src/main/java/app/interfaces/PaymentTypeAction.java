package app.interfaces;

import android.view.View;

/** Fills and wires the payment-type buttons of an inflated row of the payments screen. */
public interface PaymentTypeAction {

    void bindButtons(View root);
}
