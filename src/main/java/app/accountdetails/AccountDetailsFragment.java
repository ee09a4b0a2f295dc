/*
 * Shows a bottom sheet with the details and actions of one account, chosen by the "AccountID"
 * argument. onCreate resolves the account from the shared bank data on the push controller.
 * createContentView then inflates the layout, binds all its views up front, and fills in the
 * amounts. It also hides or wires each action row according to the account state, currency,
 * permissions and settings. Each wired row sends taps to onClick, which dismisses the sheet and
 * then asks the rename presenter to open the matching screen, or builds a rename dialog for the
 * edit row.
 */
package app.accountdetails;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import app.bank.SessionService;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.viewbinding.ViewBindings;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.valritix.mbcphone.view.styled.StyledView;

import app.attachment.upload.ResourceStrings;
import app.auth.ui.MenuSection;
import app.document.actions.AccountUtils;
import app.document.actions.CurrencyUtils;
import app.model.BankData;
import app.model.ConfigKey;
import app.model.FeatureScreen;
import app.model.ScreenState;
import app.parse.FragmentStringUtils;
import app.bank.PermissionChecker;
import app.presenter.actions.AccountRenamePresenter;
import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.binding.AccountDetailsViews;
import app.util.DialogHelper;
import app.util.ThemeUtils;

public class AccountDetailsFragment extends BottomSheetFragment implements View.OnClickListener {
    /**
     * Evaluates to "AccountDetailsFragment_TAG" when the class loads.
     */
    public static final String TAG = AccountDetailsFragment.class.getSimpleName() + "_TAG";

    /**
     * Receives every navigation request from onClick, and its resultHandler and fragment are also
     * used by the rename path; while it is null, a tap only dismisses the sheet.
     */
    public AccountRenamePresenter listener;

    /**
     * Shared bank data taken in onCreate; it is used to find the account and later to check
     * whether its card has no bank system.
     */
    public BankData accounts;
    /**
     * Resolved once in onCreate; it stays null when no account matches the id, and
     * createContentView then returns null instead of a view.
     */
    public Account account;
    /**
     * Assigned only after every lookup has succeeded, so the rest of createContentView can use any
     * field without a null check.
     */
    public AccountDetailsViews views;

    public AccountDetailsFragment() {
    }

    /**
     * Must run before createContentView, which depends on account. A missing "AccountID" argument
     * falls back to 0, but getArguments() itself must be non-null or this throws.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accounts = MBSClient.instance.pushController.bankData;
        int accountId = getArguments().getInt("AccountID", 0);
        account = accounts.findAccountById(accountId);
    }

    /**
     * Inflates with attachToRoot false, so the returned root is left for the caller to attach.
     */
    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (account == null)
            return null;
        View fragment = inflater.inflate(LayoutIds.bottom_fragment_account_details, container, false);

        // Looks up every view of the layout; the first one missing is reported by its resource name
        AccountDetailsViews binding = null;
        // Reassigned before each lookup so that, after a break, it still holds the id of the view
        // that was not found.
        int missingId;
        // Each failed lookup breaks out of the labelled block with binding still null. The check
        // after the block turns that into an exception naming the resource.
        bind:
        {
            missingId = ViewIds.account_restriction;
            StyledAppCompatTextView restrictionAmountTextView = (StyledAppCompatTextView) ViewBindings.findChildViewById(fragment, missingId);
            if (restrictionAmountTextView == null)
                break bind;
            missingId = ViewIds.amount;
            StyledAppCompatTextView incomingAmountTextView = (StyledAppCompatTextView) ViewBindings.findChildViewById(fragment, missingId);
            if (incomingAmountTextView == null)
                break bind;
            missingId = ViewIds.available_balance;
            StyledAppCompatTextView balanceAmountTextView = (StyledAppCompatTextView) ViewBindings.findChildViewById(fragment, missingId);
            if (balanceAmountTextView == null)
                break bind;
            missingId = ViewIds.barrier;
            Barrier barrier = (Barrier) ViewBindings.findChildViewById(fragment, missingId);
            if (barrier == null)
                break bind;
            missingId = ViewIds.divider_document_flow;
            StyledView divider_document_flow = (StyledView) ViewBindings.findChildViewById(fragment, missingId);
            if (divider_document_flow == null)
                break bind;
            missingId = ViewIds.icon_restrictions;
            StyledImageView restrictionImageView = (StyledImageView) ViewBindings.findChildViewById(fragment, missingId);
            if (restrictionImageView == null)
                break bind;
            missingId = ViewIds.islam_banking_message;
            StyledAppCompatTextView islamBankingMessage = (StyledAppCompatTextView) ViewBindings.findChildViewById(fragment, missingId);
            if (islamBankingMessage == null)
                break bind;
            missingId = ViewIds.item_analytics;
            StyledAppCompatTextView analytics = (StyledAppCompatTextView) ViewBindings.findChildViewById(fragment, missingId);
            if (analytics == null)
                break bind;
            missingId = ViewIds.item_boxed_product;
            StyledAppCompatTextView boxedProduct = (StyledAppCompatTextView) ViewBindings.findChildViewById(fragment, missingId);
            if (boxedProduct == null)
                break bind;
            missingId = ViewIds.item_corp_cards;
            StyledAppCompatTextView corpCardsView = (StyledAppCompatTextView) ViewBindings.findChildViewById(fragment, missingId);
            if (corpCardsView == null)
                break bind;
            missingId = ViewIds.item_document_flow;
            StyledAppCompatTextView documentFlow = (StyledAppCompatTextView) ViewBindings.findChildViewById(fragment, missingId);
            if (documentFlow == null)
                break bind;
            missingId = ViewIds.item_edit;
            StyledAppCompatTextView item_edit = (StyledAppCompatTextView) ViewBindings.findChildViewById(fragment, missingId);
            if (item_edit == null)
                break bind;
            missingId = ViewIds.item_payments;
            StyledAppCompatTextView payments = (StyledAppCompatTextView) ViewBindings.findChildViewById(fragment, missingId);
            if (payments == null)
                break bind;
            missingId = ViewIds.item_requisites;
            StyledAppCompatTextView requisites = (StyledAppCompatTextView) ViewBindings.findChildViewById(fragment, missingId);
            if (requisites == null)
                break bind;
            missingId = ViewIds.item_statement;
            StyledAppCompatTextView statement = (StyledAppCompatTextView) ViewBindings.findChildViewById(fragment, missingId);
            if (statement == null)
                break bind;
            missingId = ViewIds.item_statement_distribution;
            StyledAppCompatTextView statementDistribution = (StyledAppCompatTextView) ViewBindings.findChildViewById(fragment, missingId);
            if (statementDistribution == null)
                break bind;
            missingId = ViewIds.label_account_restriction;
            StyledAppCompatTextView labelRestrictionAmount = (StyledAppCompatTextView) ViewBindings.findChildViewById(fragment, missingId);
            if (labelRestrictionAmount == null)
                break bind;
            missingId = ViewIds.label_available_balance;
            StyledAppCompatTextView labelAvailableBalance = (StyledAppCompatTextView) ViewBindings.findChildViewById(fragment, missingId);
            if (labelAvailableBalance == null)
                break bind;
            missingId = ViewIds.label_corp_card_count;
            StyledAppCompatTextView labelCardCount = (StyledAppCompatTextView) ViewBindings.findChildViewById(fragment, missingId);
            if (labelCardCount == null)
                break bind;
            missingId = ViewIds.title;
            StyledAppCompatTextView title = (StyledAppCompatTextView) ViewBindings.findChildViewById(fragment, missingId);
            if (title == null)
                break bind;
            missingId = ViewIds.view2;
            StyledView view2 = (StyledView) ViewBindings.findChildViewById(fragment, missingId);
            if (view2 == null)
                break bind;

            binding = new AccountDetailsViews();
            // Assumes the layout's root is a ConstraintLayout; any other root type throws
            // ClassCastException here.
            binding.root = (ConstraintLayout) fragment;
            binding.restrictionAmountTextView = restrictionAmountTextView;
            binding.incomingAmountTextView = incomingAmountTextView;
            binding.balanceAmountTextView = balanceAmountTextView;
            binding.barrier = barrier;
            binding.divider_document_flow = divider_document_flow;
            binding.restrictionImageView = restrictionImageView;
            binding.islamBankingMessage = islamBankingMessage;
            binding.analytics = analytics;
            binding.boxedProduct = boxedProduct;
            binding.corpCardsView = corpCardsView;
            binding.documentFlow = documentFlow;
            binding.item_edit = item_edit;
            binding.payments = payments;
            binding.requisites = requisites;
            binding.statement = statement;
            binding.statementDistribution = statementDistribution;
            binding.labelRestrictionAmount = labelRestrictionAmount;
            binding.labelAvailableBalance = labelAvailableBalance;
            binding.labelCardCount = labelCardCount;
            binding.title = title;
            binding.view2 = view2;
        }
        if (binding == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(fragment.getResources().getResourceName(missingId)));
        }

        this.views = binding;
        // A null or empty description falls back to the masked account number from AccountUtils.
        CharSequence title = !TextUtils.isEmpty(account.description) ? account.description : AccountUtils.getAccountMask(account);

        double balance = account.incomingAmount;
        // Kept boxed so that a null availableBalance can mean "no value". The else branch below
        // treats null apart from any number.
        Double restriction = account.availableBalance;

        // Both colors come from theme keys, with color resources as fallbacks, and are handed to
        // every setAmountColored call below.
        int primaryColor = ThemeUtils.resolveColor(getContext(), ResourceIds.key_primaryTextColor, ColorRes.primary_text_color);
        int secondaryColor = ThemeUtils.resolveColor(getContext(), ResourceIds.key_secondaryTextColor, ColorRes.secondary_text_color);

        // Dereferences account.currency, so an account without a currency fails here.
        String currency = account.currency.isoCode;
        boolean isRub = AccountUtils.isRubAccount(account);

        views.title.setText(title);

        // State 5 marks a reserved account: only its requisites stay available
        if (account.accountState == 5) {
            views.payments.setVisibility(View.GONE);
            views.labelAvailableBalance.setVisibility(View.GONE);
            views.balanceAmountTextView.setVisibility(View.GONE);
            views.statement.setVisibility(View.GONE);
            views.statementDistribution.setVisibility(View.GONE);
            views.boxedProduct.setVisibility(View.GONE);
            views.item_edit.setVisibility(View.GONE);
            views.corpCardsView.setVisibility(View.GONE);
            views.divider_document_flow.setVisibility(View.GONE);
            views.documentFlow.setVisibility(View.GONE);
            views.analytics.setVisibility(View.GONE);
            views.restrictionAmountTextView.setVisibility(View.GONE);
            views.labelRestrictionAmount.setVisibility(View.GONE);
            views.labelCardCount.setVisibility(View.GONE);
            // The incoming amount row is reused to show the "reserved" text at medium size in the
            // secondary color, and is made visible explicitly.
            views.incomingAmountTextView.setText(ResourceStrings.getString(views.incomingAmountTextView.getContext(), ResourceIds.reserved));
            views.incomingAmountTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, views.incomingAmountTextView.getResources().getDimensionPixelSize(DimenRes.medium_text_size));
            views.incomingAmountTextView.setTextColor(secondaryColor);
            views.incomingAmountTextView.setVisibility(View.VISIBLE);

            Drawable drawable = ContextCompat.getDrawable(views.restrictionImageView.getContext(), Drawables.ic_credit_waiting_status_icon);
            views.restrictionImageView.setImageDrawable(drawable);
            views.restrictionImageView.setVisibility(View.VISIBLE);

            views.requisites.setVisibility(View.VISIBLE);
            // In this branch only requisites gets a click listener, so onClick can receive taps
            // from that row alone.
            views.requisites.setOnClickListener(this);
        } else {
            // The value from AccountUtils.getAvailableBalance is used as a card count. The label
            // formats it with a template and shows only when it is above zero; the same call
            // further down decides whether the corp cards row is shown.
            int corpCardCount = AccountUtils.getAvailableBalance(account);
            views.labelCardCount.setText(ResourceStrings.formatString(views.labelCardCount.getContext(), ResourceIds.xMarkCountTemplate, new Object[]{corpCardCount}));
            views.labelCardCount.setVisibility(corpCardCount > 0 ? View.VISIBLE : View.GONE);

            CurrencyUtils.setAmountColored(views.incomingAmountTextView, balance, null, currency, primaryColor, secondaryColor);
            // With no available balance, an operationCount of exactly 1 shows "no data" at base
            // text size, and any other count hides both the label and the value.
            if (restriction == null) {
                if (account.operationCount == 1) {
                    int size = views.incomingAmountTextView.getResources().getDimensionPixelSize(DimenRes.base_text_size);
                    views.balanceAmountTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                    views.balanceAmountTextView.setText(ResourceStrings.getString(getContext(), ResourceIds.noData));
                } else {
                    views.balanceAmountTextView.setVisibility(View.GONE);
                    views.labelAvailableBalance.setVisibility(View.GONE);
                }
            } else {
                CurrencyUtils.setAmountColored(views.balanceAmountTextView, restriction, null, currency, primaryColor, secondaryColor);
            }

            if (PermissionChecker.getInstance().canUseRestrictions(account)) {
                // The restriction amount is shown when there were operations, debit turnover or
                // credit turnover. For a non-RUB account, a positive balanceAmount also qualifies;
                // otherwise the label, amount and icon are all hidden.
                if (account.operationCount != 0 || account.turnoverDebit > 0 || (isRub ? account.turnoverCredit > 0 : account.turnoverCredit > 0 || account.balanceAmount > 0)) {
                    // With zero operations the debit turnover is shown, otherwise incomingAmount.
                    // For example, operationCount 0 with turnoverDebit 150 shows 150.
                    double restrictionAmount = account.operationCount == 0 ? account.turnoverDebit : account.incomingAmount;
                    CurrencyUtils.setAmountColored(views.restrictionAmountTextView, restrictionAmount, null, currency, primaryColor, secondaryColor);
                } else {
                    views.labelRestrictionAmount.setVisibility(View.GONE);
                    views.restrictionAmountTextView.setVisibility(View.GONE);
                    views.restrictionImageView.setVisibility(View.GONE);
                }
            } else {
                views.labelRestrictionAmount.setVisibility(View.GONE);
                views.restrictionAmountTextView.setVisibility(View.GONE);
                views.restrictionImageView.setVisibility(View.GONE);
            }

            if (account.cardCount == 0) {
                views.requisites.setVisibility(View.GONE);
            }

            // The listener is set even if the icon was hidden above; a view with GONE visibility
            // gets no taps.
            views.restrictionImageView.setOnClickListener(this);

            // RUB accounts get the payments icon and text, and others get the currency transfers
            // ones. onClick repeats the same isRub test to pick the target screen.
            int paymentIconKey = (isRub) ? ResourceIds.key_paymentsIcon : ResourceIds.key_curTransfersIcon;
            int paymentIconDefault = (isRub) ? Drawables.ic_wallet : Drawables.ic_settlements;

            Drawable paymentIcon = ThemeUtils.loadDrawable(getContext(), paymentIconKey, paymentIconDefault, false, false);
            String paymentText = ResourceStrings.getString(getContext(), isRub ? ResourceIds.paymentOrders : ResourceIds.transfers);

            views.payments.setOnClickListener(this);
            views.payments.setCompoundDrawablesWithIntrinsicBounds(paymentIcon, null, null, null);
            views.payments.setText(paymentText);
            PermissionChecker permissions = PermissionChecker.getInstance();
            // RUB accounts always show payments. A non-RUB account starts hidden and is shown only
            // when canUseAdvancedFor passes and SessionService.N then returns true for this
            // account and FeatureScreen.CUR_TRANSFER.
            boolean showPayments = isRub;
            if (!isRub && permissions.canUseAdvancedFor(account.accountNumber, account.accountOwner)) {
                // checkLicense runs before payload is cast to SessionService; a payload of any
                // other type would throw ClassCastException.
                permissions.checkLicense();
                showPayments = ((SessionService) permissions.payload).N(account.accountNumber, account.accountOwner, FeatureScreen.CUR_TRANSFER);
            }
            views.payments.setVisibility(showPayments ? View.VISIBLE : View.GONE);

            views.statement.setOnClickListener(this);
            views.analytics.setOnClickListener(this);
            views.requisites.setOnClickListener(this);

            // Statement distribution is wired only while the screen state is not ready and the
            // "Statement" setting for STATEMENT_DISTRIBUTION equals "1"; otherwise the row is
            // hidden.
            if (!MBSClient.instance.pushController.screenState.isReady()
                    && FragmentStringUtils.settingEquals(ConfigKey.STATEMENT_DISTRIBUTION, MBSClient.instance.sessionManager.getFunctionalitySettings(), "Statement", "1")) {
                views.statementDistribution.setOnClickListener(this);
            } else {
                views.statementDistribution.setVisibility(View.GONE);
            }

            views.boxedProduct.setOnClickListener(this);
            views.boxedProduct.setVisibility(PermissionChecker.getInstance().canUseBoxedProductsFor(account.accountNumber, account.accountOwner) ? View.VISIBLE : View.GONE);

            views.item_edit.setOnClickListener(this);

            // Runs after the rows above were set up, so it overrides their visibility: balance,
            // analytics, distribution and edit are hidden, and so are requisites for non-RUB
            // accounts.
            if (accounts.card.hasNoBankSystem()) {
                views.labelAvailableBalance.setVisibility(View.GONE);
                views.balanceAmountTextView.setVisibility(View.GONE);

                views.analytics.setVisibility(View.GONE);
                views.statementDistribution.setVisibility(View.GONE);
                views.item_edit.setVisibility(View.GONE);
                if (!isRub)
                    views.requisites.setVisibility(View.GONE);
            }

            // Same count as the card label above. With zero or less, the corp cards row is hidden
            // and gets no listener.
            if (AccountUtils.getAvailableBalance(account) > 0) {
                views.corpCardsView.setOnClickListener(this);
            } else {
                views.corpCardsView.setVisibility(View.GONE);
            }

            // Document flow needs both the permission and a RUB account; otherwise its divider is
            // hidden along with it.
            if (PermissionChecker.getInstance().canUseDocFlow(account) && isRub) {
                views.documentFlow.setOnClickListener(this);
            } else {
                views.divider_document_flow.setVisibility(View.GONE);
                views.documentFlow.setVisibility(View.GONE);
            }
        }

        String message;
        // The message is assigned inside the condition and read only when isBlocked is true. This
        // block runs for both branches above, including the reserved state.
        if (account.isBlocked && !TextUtils.isEmpty(message = MBSClient.instance.sessionManager.getFunctionalitySettings().getSetting("Accounts", ConfigKey.ACCOUNTS_ISLAM_BANKING_MESSAGE.toString()))) {
            views.islamBankingMessage.setText(message);
            views.islamBankingMessage.setVisibility(View.VISIBLE);
        } else {
            views.islamBankingMessage.setVisibility(View.GONE);
        }

        // Same view that was inflated above, now filled in.
        return views.root;
    }

    /**
     * Dismisses before checking listener, so every tap closes the sheet. Ids not matched below do
     * nothing more.
     */
    @Override
    public final void onClick(View v) {
        dismiss();
        if (listener == null)
            return;
        int id = v.getId();
        if (id == ViewIds.icon_restrictions) {
            listener.openAccountScreen(MenuSection.SEIZURES, account.documentId);
        } else if (id == ViewIds.item_payments) {
            // Uses the same RUB test as the row's icon and text, so the label and the target
            // screen agree.
            if (AccountUtils.isRubAccount(account))
                listener.openAccountScreen(MenuSection.PAYMENTS, account.documentId);
            else
                listener.openAccountScreen(MenuSection.CUR_TRANSFERS, account.documentId);
        } else if (id == ViewIds.item_statement) {
            listener.openAccountScreen(MenuSection.STATEMENT, account.documentId);
        } else if (id == ViewIds.item_analytics) {
            listener.openAccountScreen(MenuSection.ANALYTICS, account.documentId);
        } else if (id == ViewIds.item_requisites) {
            listener.openAccountScreen(MenuSection.REQUISITES, account.documentId);
        } else if (id == ViewIds.item_statement_distribution) {
            listener.openAccountScreen(MenuSection.STATEMENT_DISTRIBUTION, account.documentId);
        } else if (id == ViewIds.item_boxed_product) {
            listener.openAccountScreen(MenuSection.BOXED_PRODUCT_CONNECTED, account.documentId);
        } else if (id == ViewIds.item_edit) {
            int accountId = account.documentId;
            // Looks the account up again through the presenter's resultHandler instead of using
            // this.account; the result must be non-null, since branchName and description are read
            // from it.
            Account renamed = listener.resultHandler.findAccountById(accountId);
            String hint = AccountUtils.formatAccountNumber(renamed.branchName);
            // The bundle carries ActionID "RENAME", the title, the formatted branchName as hint,
            // and the account id. Text is added only when the found account has a non-empty
            // description.
            Bundle args = FragmentStringUtils.bundleOf("ActionID", "RENAME");
            args.putString("Title", ResourceStrings.getString(listener.fragment.getContext(), ResourceIds.enterAccountName));
            args.putString("Hint", hint);
            args.putInt("AccountID", accountId);
            if (!TextUtils.isEmpty(renamed.description)) {
                args.putString("Text", renamed.description);
            }
            // Passes the presenter itself as the dialog's listener, together with the fixed value
            // 18.
            DialogHelper.showTextInputDialog(listener.fragment.getActivity(), args, listener, 18);
        } else if (id == ViewIds.item_corp_cards) {
            listener.openAccountScreen(MenuSection.CORP_CARDS, account.documentId);
        } else if (id == ViewIds.item_document_flow) {
            listener.openAccountScreen(MenuSection.INVOICES, account.documentId);
        }
    }
}
