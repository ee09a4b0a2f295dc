/*
 * Shows or hides the new-document buttons on a payment screen according to three flags fixed at
 * construction. Every shown button is wired to one shared ItemClickHandler that receives this
 * binder. The bill and act buttons share one flag, while each of the two SBP buttons has its own.
 */
package app.ui.screens;

import android.app.Activity;
import android.view.View;

import app.ui.list.ItemClickHandler;
import androidx.fragment.app.FragmentActivity;

import app.interfaces.PaymentTypeAction;
import app.resources.ViewIds;

public final class NewPaymentButtonsBinder implements PaymentTypeAction {
    public final Activity activity;
    public final boolean showBillAndAct;
    public final boolean showSbpButtons;
    public final boolean showSbpB2bButton;
    /**
     * Built in the field initializer, so the single listener for all four buttons already exists
     * when bindButtons runs.
     */
    public final ItemClickHandler clickListener = new ItemClickHandler(16, this);

    public NewPaymentButtonsBinder(FragmentActivity host, boolean showBillAndAct,
                                   boolean showSbpButtons, boolean showSbpB2bButton) {
        this.activity = host;
        this.showBillAndAct = showBillAndAct;
        this.showSbpButtons = showSbpButtons;
        this.showSbpB2bButton = showSbpB2bButton;
    }

    @Override
    public void bindButtons(View root) {
        // All four ids must be present under root; a missing one gives null and the setVisibility
        // call below throws NullPointerException.
        final View btnNewBill = root.findViewById(ViewIds.btn_new_bill);
        final View btnNewActOfAcceptance = root.findViewById(ViewIds.btn_new_act_of_acceptance);
        final View btnNewSbpPayment = root.findViewById(ViewIds.btn_new_sbp_payment);
        final View btnNewSbpB2bPayment = root.findViewById(ViewIds.btn_new_sbp_b2b_payment);


        // A listener is set only on a visible button, so a hidden button keeps whatever listener
        // it had before; for example, with showBillAndAct false both bill and act buttons become
        // GONE and get no listener.
        btnNewBill.setVisibility(showBillAndAct ? View.VISIBLE : View.GONE);
        btnNewActOfAcceptance.setVisibility(showBillAndAct ? View.VISIBLE : View.GONE);
        if (showBillAndAct) {
            btnNewBill.setOnClickListener(clickListener);
            btnNewActOfAcceptance.setOnClickListener(clickListener);
        }

        btnNewSbpPayment.setVisibility(showSbpButtons ? View.VISIBLE : View.GONE);
        if (showSbpButtons) {
            btnNewSbpPayment.setOnClickListener(clickListener);
        }


        btnNewSbpB2bPayment.setVisibility(showSbpB2bButton ? View.VISIBLE : View.GONE);
        if (showSbpB2bButton) {
            btnNewSbpB2bPayment.setOnClickListener(clickListener);
        }
    }

}
