package app.ui.binding;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.valritix.mbcphone.view.styled.StyledView;

/**
 * The views of the account details sheet (bottom_fragment_account_details); AccountDetailsFragment
 * looks each one up and fills this holder.
 */
public final class AccountDetailsViews {
    public ConstraintLayout root;
    public StyledAppCompatTextView restrictionAmountTextView;
    public StyledAppCompatTextView incomingAmountTextView;
    public StyledAppCompatTextView balanceAmountTextView;
    public Barrier barrier;
    public StyledView divider_document_flow;
    public StyledImageView restrictionImageView;
    public StyledAppCompatTextView islamBankingMessage;
    public StyledAppCompatTextView analytics;
    public StyledAppCompatTextView boxedProduct;
    public StyledAppCompatTextView corpCardsView;
    public StyledAppCompatTextView documentFlow;
    public StyledAppCompatTextView item_edit;
    public StyledAppCompatTextView payments;
    public StyledAppCompatTextView requisites;
    public StyledAppCompatTextView statement;
    public StyledAppCompatTextView statementDistribution;
    public StyledAppCompatTextView labelRestrictionAmount;
    public StyledAppCompatTextView labelAvailableBalance;
    public StyledAppCompatTextView labelCardCount;
    public StyledAppCompatTextView title;
    public StyledView view2;
}
