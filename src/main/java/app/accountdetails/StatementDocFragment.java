/*
 * Shows one bank statement entry in a bottom sheet, with its details and the actions allowed for
 * it. onCreate reads the StatementDoc and the account id from the arguments and derives the
 * payment direction. onActivityCreated creates the cache map that the FormContext methods expose.
 * createContentView checks every required view, fills the detail rows and shows or hides the
 * action buttons depending on currency, direction, document type and permissions. onClick closes
 * the sheet and passes the chosen action to actionHandler. The lifecycle callbacks forward resume,
 * pause, dismiss and destroy to the FormContext hooks.
 */
package app.accountdetails;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.ActionsDialog;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.StatementDoc;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.valritix.mbcphone.view.styled.StyledView;

import app.bank.PermissionChecker;
import app.util.DialogHelper;
import app.util.ThemeUtils;
import app.ui.binding.ScrollFormBinding;
import app.document.actions.AccountUtils;
import app.document.actions.CurrencyUtils;
import app.document.actions.DateUtils;
import app.document.actions.DocumentActionHelper;
import app.callbacks.DispatchCallback;
import app.presenter.actions.DocumentActionPresenter;
import app.forms.FormContext;
import app.resources.ColorRes;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.model.BankData;
import app.attachment.upload.ResourceStrings;
import views.ViewFinder;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Фрагмент для отображения определенной выписки
 */
public class StatementDocFragment extends BottomSheetFragment implements View.OnClickListener, FormContext {

    public static final String TAG = StatementDocFragment.class.getSimpleName() + "_TAG";

    public BankData accountManager;

    public StatementDoc statementDoc;
    public boolean backPayment;
    /**
     * Account the statement belongs to; -1 when the arguments carry no "AccountID". It feeds the
     * currency checks in createContentView.
     */
    public int accountId;

    /**
     * Exists only between onActivityCreated and onDestroyView; getCache returns null outside that
     * window.
     */
    public ConcurrentHashMap cache;
    /**
     * Not assigned in this class; while it is null, a click on any action only dismisses the
     * sheet.
     */
    public DocumentActionPresenter actionHandler;

    public ScrollFormBinding binding;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountManager = MBSClient.instance.pushController.bankData;
        // The arguments must contain a "StatementDoc", because its direction is read on the next
        // lines without a null check.
        statementDoc = getArguments().getParcelable("StatementDoc");
        accountId = getArguments().getInt("AccountID", -1);
        // Direction 1 marks the entry as incoming. The flag then sets a "+" sign on the amount,
        // the enrollment-account label, the back-payment action and the document-creation buttons.
        backPayment = (statementDoc.direction == 1);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        cache = new ConcurrentHashMap();
    }

    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(LayoutIds.bottom_fragment_statement_doc, container, false);

        // Все view разметки обязательны: при отсутствии любой из них бросается NullPointerException
        int viewId;
        // viewId always holds the id of the view just checked, so breaking out of this block leads
        // to the exception below naming that view. Some views (the divider, the info icon and
        // several labels) are only checked for presence and are not passed to the binding.
        lookup:
        {
            viewId = ViewIds.amount;
            final StyledAppCompatTextView amountView = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId);
            if (amountView == null) {
                break lookup;
            }
            viewId = ViewIds.bank_bic;
            final StyledAppCompatTextView bankBicView = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId);
            if (bankBicView == null) {
                break lookup;
            }
            viewId = ViewIds.bank_corr_account;
            final StyledAppCompatTextView bankCorrAccountView = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId);
            if (bankCorrAccountView == null) {
                break lookup;
            }
            viewId = ViewIds.bank_name;
            final StyledAppCompatTextView bankNameView = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId);
            if (bankNameView == null) {
                break lookup;
            }
            viewId = ViewIds.contractor;
            final StyledAppCompatTextView contractorView = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId);
            if (contractorView == null) {
                break lookup;
            }
            viewId = ViewIds.date;
            final StyledAppCompatTextView dateView = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId);
            if (dateView == null) {
                break lookup;
            }
            viewId = ViewIds.divider;
            if ((StyledView) ViewFinder.findChildViewById(view, viewId) == null) {
                break lookup;
            }
            viewId = ViewIds.doc_number;
            final StyledAppCompatTextView docNumberView = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId);
            if (docNumberView == null) {
                break lookup;
            }
            viewId = ViewIds.ground;
            final StyledAppCompatTextView groundView = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId);
            if (groundView == null) {
                break lookup;
            }
            viewId = ViewIds.icon_info;
            if ((StyledImageView) ViewFinder.findChildViewById(view, viewId) == null) {
                break lookup;
            }
            viewId = ViewIds.inn_contractor;
            final StyledAppCompatTextView innContractorView = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId);
            if (innContractorView == null) {
                break lookup;
            }
            viewId = ViewIds.item_action_create_act_of_acceptance;
            final StyledAppCompatTextView actOfAcceptanceView = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId);
            if (actOfAcceptanceView == null) {
                break lookup;
            }
            viewId = ViewIds.item_action_create_bill;
            final StyledAppCompatTextView createBillView = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId);
            if (createBillView == null) {
                break lookup;
            }
            viewId = ViewIds.item_action_one;
            final StyledAppCompatTextView actionOneView = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId);
            if (actionOneView == null) {
                break lookup;
            }
            viewId = ViewIds.item_action_three;
            final StyledAppCompatTextView actionThreeView = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId);
            if (actionThreeView == null) {
                break lookup;
            }
            viewId = ViewIds.item_action_two;
            final StyledAppCompatTextView actionTwoView = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId);
            if (actionTwoView == null) {
                break lookup;
            }
            viewId = ViewIds.label_bank_bic;
            final StyledAppCompatTextView labelBankBicView = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId);
            if (labelBankBicView == null) {
                break lookup;
            }
            viewId = ViewIds.label_bank_corr_account;
            final StyledAppCompatTextView labelBankCorrAccountView = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId);
            if (labelBankCorrAccountView == null) {
                break lookup;
            }
            viewId = ViewIds.label_bank_name;
            if ((StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId) == null) {
                break lookup;
            }
            viewId = ViewIds.label_doc_number;
            if ((StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId) == null) {
                break lookup;
            }
            viewId = ViewIds.label_inn_contractor;
            if ((StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId) == null) {
                break lookup;
            }
            viewId = ViewIds.label_nat_equivalent;
            final StyledAppCompatTextView labelNatEquivalentView = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId);
            if (labelNatEquivalentView == null) {
                break lookup;
            }
            viewId = ViewIds.label_payment_account;
            if ((StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId) == null) {
                break lookup;
            }
            viewId = ViewIds.label_payment_details;
            if ((StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId) == null) {
                break lookup;
            }
            viewId = ViewIds.label_target_account;
            final StyledAppCompatTextView labelTargetAccountView = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId);
            if (labelTargetAccountView == null) {
                break lookup;
            }
            viewId = ViewIds.nat_equivalent;
            final StyledAppCompatTextView natEquivalentView = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId);
            if (natEquivalentView == null) {
                break lookup;
            }
            viewId = ViewIds.payment_account;
            final StyledAppCompatTextView paymentAccountView = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId);
            if (paymentAccountView == null) {
                break lookup;
            }
            viewId = ViewIds.target_account;
            final StyledAppCompatTextView targetAccountView = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId);
            if (targetAccountView == null) {
                break lookup;
            }

            binding = new ScrollFormBinding((NestedScrollView) view, amountView, bankBicView, bankCorrAccountView,
                    bankNameView, contractorView, dateView, docNumberView, groundView, innContractorView,
                    actOfAcceptanceView, createBillView, actionOneView, actionThreeView, actionTwoView,
                    labelBankBicView, labelBankCorrAccountView, labelNatEquivalentView, labelTargetAccountView,
                    natEquivalentView, paymentAccountView, targetAccountView);

            // This flag decides whether the national-equivalent row is shown, which BIC label is
            // used, whether the correspondent account row is shown, and whether actions one and
            // two and the document buttons can appear.
            final boolean isRubAccount = AccountUtils.isRubAccountById(accountId, accountManager);

            binding.contractor.setText(statementDoc.contractor);
            binding.ground.setText(statementDoc.ground);
            final String date = DateUtils.formatDate(statementDoc.date);
            // A missing date shows "--:--" for the time; otherwise the time is formatted as
            // "HH:mm" in Moscow time and put into the "executed at" template together with the
            // date.
            final String time = statementDoc.date == null ? "--:--" : DateUtils.formatMoscow(statementDoc.date, "HH:mm");
            final String executedAtDateAtTime = ResourceStrings.getFormattedString(binding.date.getContext(), ResourceIds.executedAtDateInTimeTmpl, date, time);
            binding.date.setText(executedAtDateAtTime);
            final int primaryTextColor = ThemeUtils.resolveColor(getContext(), ResourceIds.key_primaryTextColor, ColorRes.primary_text_color);
            final int secondaryTextColor = ThemeUtils.resolveColor(getContext(), ResourceIds.key_secondaryTextColor, ColorRes.secondary_text_color);
            // The sign follows the direction: an incoming entry in a USD account gets "+" before
            // the amount with the account's ISO code, and an outgoing one gets "-".
            final String amountSign = backPayment ? "+" : "-";
            final String isoCode = AccountUtils.getAccountIsoCode(accountId, accountManager);
            CurrencyUtils.setAmountColored(binding.amount, statementDoc.amount, amountSign, isoCode, primaryTextColor, secondaryTextColor);
            if (!isRubAccount) {
                // For a non-rouble account, the rouble equivalent is shown unsigned with the fixed
                // code "RUR"; rouble accounts hide both that row and its label.
                CurrencyUtils.setAmountColored(binding.natEquivalent, statementDoc.natAmount, null, "RUR", primaryTextColor, secondaryTextColor);
            } else {
                binding.labelNatEquivalent.setVisibility(View.GONE);
                binding.natEquivalent.setVisibility(View.GONE);
            }

            final Context context = binding.itemActionOne.getContext();
            // True when the current customer has at least one available RUR account under the
            // filter values 0 and 5.
            final boolean isRurAccounts = !accountManager.getAvailableRurAccounts(AccountUtils.getCurrentCustomerId(), new int[]{0, 5}).isEmpty();
            // The account is looked up by the statement's target account number within the current
            // customer. It can be null; the permission check further down handles that case.
            final Account account = accountManager.findAccountInCustomer(statementDoc.targetAccount, AccountUtils.getCurrentCustomerId());
            // Actions one and two and the document buttons can appear only for a rouble account
            // when the customer also has available RUR accounts; in every other case all four are
            // hidden.
            if (isRubAccount && isRurAccounts) {
                // Кнопка создания шаблона скрыта для входящего платежа
                // и для выписки без идентификатора записи банка
                if (backPayment || TextUtils.isEmpty(statementDoc.bankRecordId)) {
                    binding.itemActionOne.setVisibility(View.GONE);
                } else {
                    binding.itemActionOne.setText(ResourceStrings.getString(getContext(), ResourceIds.createTemplate));
                    final Drawable icTemplate = ThemeUtils.loadDrawable(context, ResourceIds.key_createTemplateIcon, Drawables.ic_star, false, false);
                    binding.itemActionOne.setCompoundDrawablesRelativeWithIntrinsicBounds(icTemplate, null, null, null);
                    binding.itemActionOne.setOnClickListener(this);
                }
                // Кнопка повтора платежа не видно в следующих случаях:
                // Выписка не является платежным поручением
                if (!"PaymentOrder".equals(statementDoc.docType)) {
                    binding.itemActionCreateActOfAcceptance.setVisibility(View.GONE);
                    binding.itemActionCreateBill.setVisibility(View.GONE);
                    binding.itemActionTwo.setVisibility(View.GONE);
                } else {
                    final PermissionChecker checker = PermissionChecker.getInstance();
                    // The act-of-acceptance and bill buttons need all of these: an incoming
                    // payment, a resolved account, advanced permission for its number and owner,
                    // and document-flow permission.
                    if (backPayment && account != null && checker.canUseAdvancedFor(account.accountNumber, account.accountOwner) && checker.canUseDocFlow(account)) {
                        binding.itemActionCreateActOfAcceptance.setOnClickListener(this);
                        binding.itemActionCreateBill.setOnClickListener(this);
                    } else {
                        binding.itemActionCreateActOfAcceptance.setVisibility(View.GONE);
                        binding.itemActionCreateBill.setVisibility(View.GONE);
                    }
                    // The same button serves both directions: incoming entries get the
                    // back-payment text and icon, and outgoing ones get repeat payment. onClick
                    // picks the matching action code from the same flag.
                    binding.itemActionTwo.setText(backPayment ? ResourceStrings.getString(getContext(), ResourceIds.backPaymentAction) : ResourceStrings.getString(getContext(), ResourceIds.repeatPaymentAction));
                    final Drawable icon = backPayment ?
                            ThemeUtils.loadDrawable(context, ResourceIds.key_rePaymentIcon, Drawables.ic_repayment, false, false) :
                            ThemeUtils.loadDrawable(context, ResourceIds.key_repeatPaymentIcon, Drawables.ic_repeat, false, false);
                    binding.itemActionTwo.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
                    binding.itemActionTwo.setOnClickListener(this);
                }
            } else {
                binding.itemActionCreateActOfAcceptance.setVisibility(View.GONE);
                binding.itemActionCreateBill.setVisibility(View.GONE);
                binding.itemActionOne.setVisibility(View.GONE);
                binding.itemActionTwo.setVisibility(View.GONE);
            }

            // Send receipt is set up whichever way the branch above went, and it is hidden only
            // when the bank data card reports no bank system.
            binding.itemActionThree.setText(ResourceStrings.getString(getContext(), ResourceIds.sendReceipt));
            final Drawable icon = ThemeUtils.loadDrawable(context, ResourceIds.key_sendReceiptIcon, Drawables.ic_mail, false, false);
            binding.itemActionThree.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
            binding.itemActionThree.setOnClickListener(this);
            if (accountManager.card.hasNoBankSystem()) {
                binding.itemActionThree.setVisibility(View.GONE);
            }
            // This check runs last and overrides the earlier choices. Without a resolved account
            // or advanced permission, every action except send receipt is hidden. Send receipt is
            // then forced visible, even when the bank-system check above hid it.
            if (account == null ||
                    !PermissionChecker.getInstance().canUseAdvancedFor(account.accountNumber, account.accountOwner)
            ) {
                binding.itemActionOne.setVisibility(View.GONE);
                binding.itemActionCreateActOfAcceptance.setVisibility(View.GONE);
                binding.itemActionCreateBill.setVisibility(View.GONE);
                binding.itemActionTwo.setVisibility(View.GONE);
                binding.itemActionThree.setVisibility(View.VISIBLE);
            }

            binding.docNumber.setText(statementDoc.docNumber);
            // Incoming entries label the counterpart account as the enrollment account, and
            // outgoing ones as the payer account.
            binding.labelTargetAccount.setText(backPayment ? ResourceStrings.getString(getContext(), ResourceIds.enrollmentAccount) : ResourceStrings.getString(getContext(), ResourceIds.payerAccount));
            binding.targetAccount.setText(statementDoc.targetAccount);
            binding.innContractor.setText(statementDoc.innContractor);
            binding.paymentAccount.setText(statementDoc.accountNumber);
            // Rouble accounts label the code as a bank BIC and other currencies as BIC/SWIFT. The
            // correspondent-account row below is shown only for rouble accounts.
            binding.labelBankBic.setText(isRubAccount ? ResourceStrings.getString(getContext(), ResourceIds.bankBic) : ResourceStrings.getString(getContext(), ResourceIds.bicSwift));
            binding.bankBic.setText(statementDoc.bankBic);
            binding.bankName.setText(statementDoc.bankName);
            if (isRubAccount) {
                binding.bankCorrAccount.setText(statementDoc.bankCorrAccount);
            } else {
                binding.labelBankCorrAccount.setVisibility(View.GONE);
                binding.bankCorrAccount.setVisibility(View.GONE);
            }

            return binding.rootView;
        }
        final String resourceName = view.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final ConcurrentHashMap getCache() {
        return cache;
    }

    @Override
    public final FormContext getInstance() {
        return this;
    }

    @Override
    public final void onClick(final View v) {
        // The sheet closes on every click before the handler check, so even a click with no
        // handler set closes it.
        dismiss();
        if (null == actionHandler) {
            return;
        }
        final int id = v.getId();
        // Template creation opens a text-input dialog on the handler's fragment activity. The
        // dialog uses the same string for title and hint and carries the bank record id, which the
        // visibility rules above require to be non-empty.
        if (id == ViewIds.item_action_one) {
            final Bundle args = new Bundle();
            args.putString("ActionID", "CREATE_TEMPLATE");
            args.putString("Title", ResourceStrings.getString(actionHandler.fragment.getContext(), ResourceIds.dialogEnterTemplateName));
            args.putString("Hint", ResourceStrings.getString(actionHandler.fragment.getContext(), ResourceIds.dialogEnterTemplateName));
            args.putString("BankRecordID", statementDoc.bankRecordId);
            DialogHelper.showTextInputDialog(actionHandler.fragment.getActivity(), args, actionHandler, null);
        } else if (id == ViewIds.item_action_two) {
            // The action code comes from the same direction flag that chose the button's text, so
            // the label and the action always match.
            if (backPayment) {
                actionHandler.createPayment(statementDoc, "BACK_PAYMENT");
            } else {
                actionHandler.createPayment(statementDoc, "REPEAT_PAYMENT");

            }
        } else if (id == ViewIds.item_action_three) {
            // The sheet is already dismissed here, so the dialog is built on the handler
            // fragment's context. The step is skipped when that context is null.
            if (actionHandler.fragment.getContext() != null) {
                // The dialog lists the format names, and its selection goes through a
                // DispatchCallback bound to the handler and this statement.
                final ArrayList options = DocumentActionHelper.getFormatNames(false);
                final ActionsDialog dialog = new ActionsDialog(actionHandler.fragment.getContext(), options, 0);
                dialog.listener = new DispatchCallback(4, actionHandler, statementDoc);
                dialog.show();
            }
        } else if (id == ViewIds.item_action_create_act_of_acceptance) {
            // The two document buttons differ only in the invoice type passed to the same handler
            // method.
            actionHandler.createInvoice(statementDoc, "ActWorkComplete");
        } else if (id == ViewIds.item_action_create_bill) {
            actionHandler.createInvoice(statementDoc, "OutgoingInvoice");
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Each resume is forwarded to the FormContext resume hook.
        onFormResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Both onPause and onDismiss call the pause hook, so a dismissal followed by a pause calls
        // it twice.
        onFormPause();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The destroy hook runs while the cache still exists; the cache is cleared only after the
        // hook returns.
        onFormDestroy();
        cache = null;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Dismissing the sheet pauses the form right away, without waiting for the fragment's own
        // onPause.
        onFormPause();
    }
}
