package app.petition.view;

import android.view.ViewGroup;
import android.widget.Button;

import app.ui.action.CompatWrapper;
import app.ui.binding.SummaryBinding;
import details.AcquiringDetailsView;

/**
 * Details card of a payment order; DocumentPanel inflates its layout and sets the binding, this
 * holder hands back the actions row and the main button from it.
 */
public final class PaymentOrderViewHolder implements AcquiringDetailsView {

    public SummaryBinding binding;

    @Override
    public ViewGroup getActionsContainer() {
        return binding.headerLayout;
    }

    @Override
    public Button getMainActionButton() {
        return (Button) ((CompatWrapper) binding.footerBinding).target;
    }
}
