package layouts;

import android.view.View;
import android.widget.LinearLayout;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import app.resources.ViewIds;

/**
 * The credit calculator result layout by meaning: the product, the amount, rate and term rows,
 * the payment and overpayment rows with their labels, and the box of commission lines. The
 * layout's option rows go first to fifth in that order: amount, rate, term, payment, overpayment.
 */
public final class CreditCalculatorResultViews {

    public final View root;
    public final StyledAppCompatTextView productName;
    public final StyledAppCompatTextView offerDescription;
    public final StyledAppCompatTextView amount;
    public final StyledAppCompatTextView rate;
    /** Label of the term row; it names the unit the term is counted in. */
    public final StyledAppCompatTextView periodUnit;
    public final StyledAppCompatTextView period;
    public final StyledAppCompatTextView paymentLabel;
    public final StyledAppCompatTextView payment;
    public final StyledAppCompatTextView overpaymentLabel;
    public final StyledAppCompatTextView overpayment;
    public final LinearLayout conditionsContainer;

    public CreditCalculatorResultViews(View root) {
        this.root = root;
        productName = root.findViewById(ViewIds.productName);
        offerDescription = root.findViewById(ViewIds.description);
        amount = root.findViewById(ViewIds.firstOption);
        rate = root.findViewById(ViewIds.secondOption);
        periodUnit = root.findViewById(ViewIds.labelThirdOption);
        period = root.findViewById(ViewIds.thirdOption);
        paymentLabel = root.findViewById(ViewIds.labelFourthOption);
        payment = root.findViewById(ViewIds.fourthOption);
        overpaymentLabel = root.findViewById(ViewIds.labelFifthOption);
        overpayment = root.findViewById(ViewIds.fifthOption);
        conditionsContainer = root.findViewById(ViewIds.commissionsContainer);
    }

    public View getRoot() {
        return root;
    }
}
