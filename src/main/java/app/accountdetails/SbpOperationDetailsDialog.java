/*
 * Shows the details of one payment operation in a bottom sheet and offers two actions on it.
 * onCreate stores the operation list from the arguments. createContentView inflates the layout,
 * insists on every view ID, builds the ScrollTextBinding and calls bindViews, which takes list
 * entry 0 as the shown operation and fills its rows by operation type. bindViews ends with
 * bindOperationDetails, which adds blocks drawn from later entries of related types, and with
 * bindActions, which sets up the two action rows. A click dismisses the sheet and passes the shown
 * operation to the presenter in actionListener.
 */
package app.accountdetails;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

import app.callbacks.DispatchCallback;
import app.ui.binding.ScrollTextBinding;
import app.document.actions.AmountFormat;
import app.document.actions.CurrencyUtils;
import app.document.actions.DateUtils;
import app.document.actions.DocumentActionHelper;
import app.document.actions.DocumentUtils2;
import app.forms.FormContext;
import app.attachment.upload.ResourceStrings;
import app.util.ValueParser;
import app.presenter.actions.DocumentActionPresenter;
import app.resources.ColorRes;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.util.ThemeUtils;
import naming.NameUtils;
import views.ViewFinder;

import com.valritix.mbcphone.dialogs.ActionsDialog;
import com.valritix.mbcphone.structures.SbpOperation;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.valritix.mbcphone.view.styled.StyledView;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One instance is both the click listener for the two action rows and the FormContext handed out
 * through getInstance, with getCache exposing its map. All state sits in public fields. Code
 * holding the instance can therefore set actionListener, or replace operation or operations,
 * between the lifecycle calls that read them.
 */
public class SbpOperationDetailsDialog extends BottomSheetFragment implements View.OnClickListener, FormContext {

    /**
     * Target of both actions in onClick. Its fragment supplies the context used to start the form
     * activity or to show the actions dialog, so both actions run through that fragment and not
     * through this sheet. When this field is null, either click only dismisses the sheet.
     */
    public DocumentActionPresenter actionListener;

    /**
     * The operation on display. It is copied from the first list entry in bindViews and is set
     * nowhere else in this class. bindActions, bindOperationDetails and getTitle dereference it
     * without a check, so they work only after bindViews has found a non-empty list. onClick
     * forwards whatever value it holds.
     */
    public SbpOperation operation;
    /**
     * Raw list read from the "SBP_OPERATION" argument in onCreate; elements are cast to
     * SbpOperation wherever they are read. The position of each entry carries meaning, so the list
     * must keep the order it was given in. A null or empty list makes bindViews bind nothing.
     */
    public ArrayList operations;

    /**
     * Exists only from onActivityCreated until onDestroyView, which clears it right after
     * onFormDestroy; getCache returns null outside that window. Each onActivityCreated replaces
     * any earlier map with an empty one, so cached entries never carry over into a new view.
     * ConcurrentHashMap rejects null keys and null values.
     */
    public ConcurrentHashMap cache;
    /**
     * Assigned in createContentView once every view has been found. All bind methods read their
     * views through it and assume it is set, so they may run only after that assignment.
     */
    public ScrollTextBinding binding;

    /**
     * Built once, when the class is initialised, by NameUtils.build from this class and the "_TAG"
     * suffix.
     */
    public static final String TAG = NameUtils.build(SbpOperationDetailsDialog.class, new StringBuilder(), "_TAG");

    /**
     * The map is created after the superclass call, and every call replaces the previous map with
     * an empty one.
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        cache = new ConcurrentHashMap();
    }

    /**
     * The sheet is dismissed before anything else, so it closes even when the listener is missing,
     * when the presenter's fragment has no context, or when the view matches neither action. Item
     * one starts a new SystemFastPayBack form that carries the shown operation. Item two shows a
     * list of actions, and the choice goes back to the presenter together with that operation.
     */
    @Override
    public final void onClick(View v) {
        dismiss();
        if (actionListener == null) {
            return;
        }
        // Actions are chosen by view ID, so these IDs must be the ones itemActionOne and
        // itemActionTwo were looked up by in createContentView. A click from any other view ends
        // after the dismissal.
        int id = v.getId();
        if (id == ViewIds.item_action_one) {
            DocumentActionPresenter presenter = actionListener;
            // The presenter and the operation are copied into locals first. The operation passed
            // on is whatever bindViews stored, which is null if the sheet had no operations to
            // show.
            SbpOperation localOperation = operation;
            // A Fragment reports a null context while it is not attached to a host. In that case
            // nothing is started and the click ends with the dismissal only.
            if (presenter.fragment.getContext() == null) {
                return;
            }
            // The same "SystemFastPayBack" string picks the activity class through
            // DocumentActionHelper.getFormActivityClass and is also sent as the DocumentType
            // extra. The class and the extra stay in agreement only if both strings are changed
            // together.
            Intent intent = new Intent(presenter.fragment.getContext(), DocumentActionHelper.getFormActivityClass("SystemFastPayBack"));
            // The extras are ActionID "NEW", the document type, and the operation under
            // StatementDoc. putExtra accepts the operation here, so SbpOperation is a Parcelable
            // or Serializable type; onCreate reads the list back through getParcelableArrayList.
            intent.putExtra("ActionID", "NEW");
            intent.putExtra("DocumentType", "SystemFastPayBack");
            intent.putExtra("StatementDoc", localOperation);
            // The activity is started through the presenter's fragment context, the one checked
            // just above, and not through this sheet's context.
            presenter.fragment.getContext().startActivity(intent);
        } else if (id == ViewIds.item_action_two) {
            DocumentActionPresenter presenter = actionListener;
            SbpOperation localOperation = operation;
            if (presenter.fragment.getContext() == null) {
                return;
            }
            // The choices come from DocumentActionHelper.getFormatNames(false) and are shown in a
            // new ActionsDialog on the presenter's fragment context. This sheet plays no further
            // part once that dialog is up.
            ArrayList actions = DocumentActionHelper.getFormatNames(false);
            ActionsDialog dialog = new ActionsDialog(presenter.fragment.getContext(), actions, 0);
            // The callback receives the presenter and the shown operation when it is created, so
            // the chosen entry is handled for that operation without going back to this sheet. The
            // listener is assigned before show, so it is already in place when the dialog appears.
            dialog.listener = new DispatchCallback(3, presenter, localOperation);
            dialog.show();
        }
    }

    /**
     * Only the raw list is kept here; the shown operation is picked later, in bindViews.
     * getArguments must be non-null because its result is used directly. A Bundle without the
     * "SBP_OPERATION" key yields a null list, which bindViews treats as nothing to show.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        operations = b.getParcelableArrayList("SBP_OPERATION");
    }

    /**
     * onFormDestroy runs while cache still refers to the map, so getCache returns the map during
     * that call; the field is cleared only afterwards. The binding field is not cleared here and
     * keeps its views until the next createContentView replaces it.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        onFormDestroy();
        cache = null;
    }

    /**
     * Dismissal forwards to onFormPause just as onPause does. A sheet that is dismissed and then
     * paused therefore reaches onFormPause from both callbacks.
     */
    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        onFormPause();
    }

    /**
     * Each pause is forwarded after the superclass has handled it. onResume forwards every resume
     * the same way.
     */
    @Override
    public final void onPause() {
        super.onPause();
        onFormPause();
    }

    /**
     * Runs on every return to the foreground, not only the first, so onFormResume may be called
     * several times in the sheet's life, always after the superclass call.
     */
    @Override
    public final void onResume() {
        super.onResume();
        onFormResume();
    }

    /**
     * Both actions are always given their text, icon and click handler; only the first one can be
     * hidden afterwards. Call this after operation is set, because operationType is switched on;
     * a null type counts as an unknown one.
     */
    public final void bindActions() {
        // type may be null here. Only the switch below reads it, and that switch handles the null
        // itself.
        String type = operation.operationType;
        // Text and icons are resolved against the action row's own context, which carries the
        // theme the row was inflated with.
        Context context = binding.itemActionOne.getContext();

        // ThemeUtils.loadDrawable receives both the theme key key_makeReturnIcon and
        // Drawables.ic_repayment for the refund icon. The relative setter puts the icon on the
        // start side: left in left-to-right layouts, right in right-to-left ones.
        binding.itemActionOne.setText(ResourceStrings.getString(context, ResourceIds.createRefund));
        Drawable iconRefund = ThemeUtils.loadDrawable(context, ResourceIds.key_makeReturnIcon, Drawables.ic_repayment, false, false);
        binding.itemActionOne.setCompoundDrawablesRelativeWithIntrinsicBounds(iconRefund, null, null, null);
        // Both rows share this sheet as their listener, and onClick separates them by ID.
        binding.itemActionOne.setOnClickListener(this);

        // The receipt row is set up the same way, with key_sendReceiptIcon and Drawables.ic_mail.
        // Nothing in this method hides it, so for types that lose the refund row it is the only
        // action left.
        binding.itemActionTwo.setText(ResourceStrings.getString(context, ResourceIds.sendReceipt));
        Drawable iconReceipt = ThemeUtils.loadDrawable(context, ResourceIds.key_sendReceiptIcon, Drawables.ic_mail, false, false);
        binding.itemActionTwo.setCompoundDrawablesRelativeWithIntrinsicBounds(iconReceipt, null, null, null);
        binding.itemActionTwo.setOnClickListener(this);

        // only an incoming operation with a non-zero amount that was not rejected keeps the refund action
        boolean hideActionRefund = false;
        // A Java switch on a null String throws NullPointerException, so null is turned into ""
        // first. "" matches no case and, like any other unlisted value, keeps the refund row.
        switch (type == null ? "" : type) {
            // Example: commissionAmount 150.0 with ndsSum "RCVD" keeps the row. 150.0 with "RJCT",
            // or 0.0 with any status, hides it. The test is exact equality with 0.0, so a value
            // such as 0.001 keeps the row.
            case "1":
                SbpOperation localOperation = operation;
                // equals is called on the literal, so a null ndsSum counts as not rejected.
                if (localOperation.commissionAmount == 0.0d || "RJCT".equals(localOperation.ndsSum)) {
                    hideActionRefund = true;
                }
                break;
            // Types "2" to "7" lose the refund row whatever their amount or status.
            case "2":
            case "3":
            case "4":
            case "5":
            case "6":
            case "7":
                hideActionRefund = true;
                break;
        }

        // The row is only ever set to GONE here, never back to VISIBLE. That holds because each
        // createContentView binds a freshly inflated layout.
        if (hideActionRefund) {
            // The refund row takes no space and the receipt action moves up
            // into its place.
            binding.itemActionOne.setVisibility(View.GONE);
        }
    }

    /**
     * Adds blocks that describe operations related to the shown one, found by type among the
     * entries after it. Only types "3", "6" and "7" have such blocks; every other type leaves the
     * views untouched. Types "3" and "6" need one related entry and stop early without it. Type
     * "7" looks up three types one by one, so any subset of its three blocks may appear.
     */
    public final void bindOperationDetails() {
        // Unlike the other switches on operationType in this class, this one has no null guard. A
        // null type throws NullPointerException here, before bindViews reaches bindActions.
        String type = operation.operationType;
        // Context of the type view, used for the formatted strings and rewritten labels below.
        // Case "3" fetches its type titles through the fragment's getContext instead.
        Context context = binding.operationType.getContext();
        switch (type) {
            // A shown type "3" operation, titled with ResourceIds.refund in bindViews, is
            // described through the type "1" entry after it. Without such an entry the method
            // returns before touching any view, so the parent block stays as inflated.
            case "3": {
                SbpOperation operationCredit = findRelatedOperation("1");
                if (operationCredit == null) {
                    return;
                }

                // The currency code is replaced by CurrencyUtils' symbol when one is returned; a
                // null result keeps the code. The pair is then printed as "%s %s": the formatted
                // amount, one space, then the code or symbol. Every amount in this class is built
                // the same way.
                String currency = operationCredit.currency;
                String symbol = CurrencyUtils.getCurrencySymbol(currency);
                if (symbol != null) {
                    currency = symbol;
                }

                // Date and time come from the same createdDate through two separate DateUtils
                // formatters and go into separate rows. The other blocks join them into one
                // template instead.
                binding.operationDate.setText(DateUtils.formatMoscowDateOrDash(operationCredit.createdDate));
                binding.operationTime.setText(DateUtils.formatMoscowTimeOrDash(operationCredit.createdDate));

                String typeTitle;
                // findRelatedOperation matched this entry on type "1", so only the first branch
                // can run for it. The other cases and the empty default are never taken here.
                switch (operationCredit.operationType) {
                    case "1":
                        typeTitle = ResourceStrings.getString(getContext(), ResourceIds.sbpCredit);
                        break;
                    case "2":
                        typeTitle = ResourceStrings.getString(getContext(), ResourceIds.sbpDebit);
                        break;
                    case "3":
                        typeTitle = ResourceStrings.getString(getContext(), ResourceIds.refund);
                        break;
                    case "4":
                        typeTitle = ResourceStrings.getString(getContext(), ResourceIds.creditB2B);
                        break;
                    case "5":
                        typeTitle = ResourceStrings.getString(getContext(), ResourceIds.debitB2B);
                        break;
                    case "6":
                        typeTitle = ResourceStrings.getString(getContext(), ResourceIds.cashback);
                        break;
                    case "7":
                        typeTitle = ResourceStrings.getString(getContext(), ResourceIds.refundCashback);
                        break;
                    default:
                        typeTitle = "";
                        break;
                }
                binding.parentOperationType.setText(typeTitle);

                // The rows take these fields of the related entry: ground from paymentGround,
                // phone from ndsPercent through normalizePhone, full name from merchantAddress,
                // sender bank from qrType, parent operation ID from merchantName, QR ID from
                // responseDescription and QR name from qrCid. bindViews reads qrType,
                // responseDescription and qrCid the same way for a shown type "1" operation.
                binding.parentOperationGround.setText(operationCredit.paymentGround);
                binding.payerPhoneNumber.setText(DocumentUtils2.normalizePhone(operationCredit.ndsPercent));
                binding.payerFullName.setText(operationCredit.merchantAddress);
                binding.senderBank.setText(operationCredit.qrType);
                binding.parentOperationId.setText(operationCredit.merchantName);
                binding.parentQrId.setText(operationCredit.responseDescription);
                binding.parentQrName.setText(operationCredit.qrCid);
                // The amount is formatted as in every other block: AmountFormat.formatAmount with
                // null, -1 and -1 as the remaining arguments, followed by the code or symbol
                // chosen above.
                binding.operationAmountCurrency.setText(String.format("%s %s", AmountFormat.formatAmount(operationCredit.amount, null, -1, -1), currency));

                // Rows are shown only after all their texts are set. Only two other places make
                // some of these rows visible: the type "7" branch below and the type "4"/"5"
                // branch of bindViews, each of which borrows some of them. The full block
                // therefore appears only when this case runs to the end.
                binding.labelParentOperationInfo.setVisibility(View.VISIBLE);
                binding.labelOperationDate.setVisibility(View.VISIBLE);
                binding.operationDate.setVisibility(View.VISIBLE);
                binding.labelOperationTime.setVisibility(View.VISIBLE);
                binding.operationTime.setVisibility(View.VISIBLE);
                binding.labelParentOperationType.setVisibility(View.VISIBLE);
                binding.parentOperationType.setVisibility(View.VISIBLE);
                binding.labelOperationAmountCurrency.setVisibility(View.VISIBLE);
                binding.operationAmountCurrency.setVisibility(View.VISIBLE);
                binding.labelParentOperationGround.setVisibility(View.VISIBLE);
                binding.parentOperationGround.setVisibility(View.VISIBLE);
                binding.labelPayerPhoneNumber.setVisibility(View.VISIBLE);
                binding.payerPhoneNumber.setVisibility(View.VISIBLE);
                binding.labelPayerFullName.setVisibility(View.VISIBLE);
                binding.payerFullName.setVisibility(View.VISIBLE);
                binding.labelSenderBank.setVisibility(View.VISIBLE);
                binding.senderBank.setVisibility(View.VISIBLE);
                binding.labelParentOperationId.setVisibility(View.VISIBLE);
                binding.parentOperationId.setVisibility(View.VISIBLE);
                binding.labelParentQrId.setVisibility(View.VISIBLE);
                binding.parentQrId.setVisibility(View.VISIBLE);
                binding.labelParentQrName.setVisibility(View.VISIBLE);
                binding.parentQrName.setVisibility(View.VISIBLE);
                return;
            }
            // A shown type "6" operation, titled with ResourceIds.cashback in bindViews, is
            // described through the type "1" entry after it. With no such entry the method
            // returns, and the c2b rows keep their inflated state.
            case "6": {
                SbpOperation operationDebit = findRelatedOperation("1");
                if (operationDebit == null) {
                    return;
                }

                // The c2b rows use the same fields as the parent rows of case "3": sbpOperationId
                // for the ID, merchantAddress for the name, ndsPercent through normalizePhone for
                // the phone, and qrType with payerBankBic for the bank. Each row is made visible
                // before its text is set, which does not change what is shown.
                binding.labelParentC2bOperationInfo.setVisibility(View.VISIBLE);
                binding.labelC2bOperationId.setVisibility(View.VISIBLE);
                binding.c2bOperationId.setVisibility(View.VISIBLE);
                binding.c2bOperationId.setText(operationDebit.sbpOperationId);

                binding.labelC2bOperationTime.setVisibility(View.VISIBLE);
                binding.c2bOperationTime.setVisibility(View.VISIBLE);
                // Date and time are joined through dateC2bOperationTmpl, date as the first
                // argument and time as the second. Every block of case "7" uses the same template.
                binding.c2bOperationTime.setText(ResourceStrings.getFormattedString(context, ResourceIds.dateC2bOperationTmpl, DateUtils.formatMoscowDateOrDash(operationDebit.createdDate), DateUtils.formatMoscowTimeOrDash(operationDebit.createdDate)));

                // Currency handling repeats case "3": the symbol replaces the code only when
                // CurrencyUtils returns one.
                String currency = operationDebit.currency;
                String symbol = CurrencyUtils.getCurrencySymbol(currency);
                if (symbol != null) {
                    currency = symbol;
                }

                binding.labelC2bOperationAmount.setVisibility(View.VISIBLE);
                binding.c2bOperationAmount.setVisibility(View.VISIBLE);
                binding.c2bOperationAmount.setText(String.format("%s %s", AmountFormat.formatAmount(operationDebit.amount, null, -1, -1), currency));

                binding.labelC2bOperationFio.setVisibility(View.VISIBLE);
                binding.c2bOperationFio.setVisibility(View.VISIBLE);
                binding.c2bOperationFio.setText(operationDebit.merchantAddress);

                binding.labelC2bOperationPhone.setVisibility(View.VISIBLE);
                binding.c2bOperationPhone.setVisibility(View.VISIBLE);
                binding.c2bOperationPhone.setText(DocumentUtils2.normalizePhone(operationDebit.ndsPercent));

                binding.labelC2bPayerBank.setVisibility(View.VISIBLE);
                binding.c2bPayerBank.setVisibility(View.VISIBLE);
                // The BIC view has no label of its own, and its visibility follows the bank name
                // row.
                binding.c2bPayerBankBic.setVisibility(View.VISIBLE);
                binding.c2bPayerBank.setText(operationDebit.qrType);
                binding.c2bPayerBankBic.setText(operationDebit.payerBankBic);

                // The ground row appears only for a non-empty paymentGround. TextUtils.isEmpty
                // treats null and "" alike, so both leave the row as inflated.
                if (!TextUtils.isEmpty(operationDebit.paymentGround)) {
                    binding.labelC2bGround.setVisibility(View.VISIBLE);
                    binding.c2bGround.setVisibility(View.VISIBLE);
                    binding.c2bGround.setText(operationDebit.paymentGround);
                }
                return;
            }
            // A shown type "7" operation gets three independent blocks: the type "3" entry fills
            // the parent rows, the type "1" entry the c2b rows and the type "6" entry the cashback
            // rows. Each lookup is skipped on its own when it finds nothing. Example: with entries
            // of types "7" and "6" only, the first two lookups return null and just the cashback
            // block appears.
            case "7": {
                SbpOperation operationRet = findRelatedOperation("3");
                if (operationRet != null) {
                    // The parent rows are borrowed and relabelled. The date row shows the related
                    // operation's ID, the time row its date and time, the type row its amount, the
                    // amount row the receiver's name, the ground row the receiver's phone and the
                    // phone row the receiver bank. These labels are rewritten only in this branch,
                    // so other types keep the layout's labels.
                    binding.labelParentOperationInfo.setVisibility(View.VISIBLE);
                    binding.labelParentOperationInfo.setText(ResourceStrings.getString(context, ResourceIds.parentRefundOperationInfo));
                    binding.labelOperationDate.setVisibility(View.VISIBLE);
                    binding.labelOperationDate.setText(ResourceStrings.getString(context, ResourceIds.refundOperationId));
                    binding.operationDate.setVisibility(View.VISIBLE);
                    binding.operationDate.setText(operationRet.sbpOperationId);
                    binding.labelOperationTime.setVisibility(View.VISIBLE);
                    binding.labelOperationTime.setText(ResourceStrings.getString(context, ResourceIds.dateTimeRefundOperation));
                    binding.operationTime.setVisibility(View.VISIBLE);
                    // This uses the same date-time template as the c2b and cashback blocks, so all
                    // three read alike.
                    binding.operationTime.setText(ResourceStrings.getFormattedString(context, ResourceIds.dateC2bOperationTmpl, DateUtils.formatMoscowDateOrDash(operationRet.createdDate), DateUtils.formatMoscowTimeOrDash(operationRet.createdDate)));

                    String currency = operationRet.currency;
                    String symbol = CurrencyUtils.getCurrencySymbol(currency);
                    if (symbol != null) {
                        currency = symbol;
                    }
                    binding.labelParentOperationType.setVisibility(View.VISIBLE);
                    binding.labelParentOperationType.setText(ResourceStrings.getString(context, ResourceIds.sumRefundOperation));
                    binding.parentOperationType.setVisibility(View.VISIBLE);
                    // The amount goes into the row that case "3" uses for the type title. The
                    // currency rule is the same as everywhere else.
                    binding.parentOperationType.setText(String.format("%s %s", AmountFormat.formatAmount(operationRet.amount, null, -1, -1), currency));
                    binding.labelOperationAmountCurrency.setVisibility(View.VISIBLE);
                    binding.labelOperationAmountCurrency.setText(ResourceStrings.getString(context, ResourceIds.receiverFio));
                    binding.operationAmountCurrency.setVisibility(View.VISIBLE);
                    binding.operationAmountCurrency.setText(operationRet.merchantAddress);
                    binding.labelParentOperationGround.setVisibility(View.VISIBLE);
                    binding.labelParentOperationGround.setText(ResourceStrings.getString(context, ResourceIds.receiverPhone));
                    binding.parentOperationGround.setVisibility(View.VISIBLE);
                    binding.parentOperationGround.setText(DocumentUtils2.normalizePhone(operationRet.ndsPercent));
                    binding.labelPayerPhoneNumber.setVisibility(View.VISIBLE);
                    binding.labelPayerPhoneNumber.setText(ResourceStrings.getString(context, ResourceIds.receiverBank));
                    binding.payerPhoneNumber.setVisibility(View.VISIBLE);
                    binding.payerPhoneNumber.setText(operationRet.receiverBankName);
                    // commentPayerPhoneNumber is made visible and filled only here. It carries
                    // receiverBankBic together with the bank name shown in the reused phone row.
                    binding.commentPayerPhoneNumber.setVisibility(View.VISIBLE);
                    binding.commentPayerPhoneNumber.setText(operationRet.receiverBankBic);
                    // The full-name row is relabelled as payment ground and shown only when
                    // paymentGround is non-empty; otherwise it keeps its inflated state.
                    if (!TextUtils.isEmpty(operationRet.paymentGround)) {
                        binding.labelPayerFullName.setVisibility(View.VISIBLE);
                        binding.labelPayerFullName.setText(ResourceStrings.getString(context, ResourceIds.paymentGround));
                        binding.payerFullName.setVisibility(View.VISIBLE);
                        binding.payerFullName.setText(operationRet.paymentGround);
                    }
                }

                // Same c2b block and field mapping as case "6", filled from the type "1" entry
                // after the shown one. It runs whether or not the type "3" lookup succeeded.
                SbpOperation operationPayback = findRelatedOperation("1");
                if (operationPayback != null) {
                    binding.labelParentC2bOperationInfo.setVisibility(View.VISIBLE);
                    binding.labelC2bOperationId.setVisibility(View.VISIBLE);
                    binding.c2bOperationId.setVisibility(View.VISIBLE);
                    binding.c2bOperationId.setText(operationPayback.sbpOperationId);
                    binding.labelC2bOperationTime.setVisibility(View.VISIBLE);
                    binding.c2bOperationTime.setVisibility(View.VISIBLE);
                    binding.c2bOperationTime.setText(ResourceStrings.getFormattedString(context, ResourceIds.dateC2bOperationTmpl, DateUtils.formatMoscowDateOrDash(operationPayback.createdDate), DateUtils.formatMoscowTimeOrDash(operationPayback.createdDate)));
                    String currency = operationPayback.currency;
                    String symbol = CurrencyUtils.getCurrencySymbol(currency);
                    if (symbol != null) {
                        currency = symbol;
                    }
                    binding.labelC2bOperationAmount.setVisibility(View.VISIBLE);
                    binding.c2bOperationAmount.setVisibility(View.VISIBLE);
                    binding.c2bOperationAmount.setText(String.format("%s %s", AmountFormat.formatAmount(operationPayback.amount, null, -1, -1), currency));
                    binding.labelC2bOperationFio.setVisibility(View.VISIBLE);
                    binding.c2bOperationFio.setVisibility(View.VISIBLE);
                    binding.c2bOperationFio.setText(operationPayback.merchantAddress);
                    binding.labelC2bOperationPhone.setVisibility(View.VISIBLE);
                    binding.c2bOperationPhone.setVisibility(View.VISIBLE);
                    binding.c2bOperationPhone.setText(DocumentUtils2.normalizePhone(operationPayback.ndsPercent));
                    binding.labelC2bPayerBank.setVisibility(View.VISIBLE);
                    binding.c2bPayerBank.setVisibility(View.VISIBLE);
                    binding.c2bPayerBankBic.setVisibility(View.VISIBLE);
                    binding.c2bPayerBank.setText(operationPayback.qrType);
                    binding.c2bPayerBankBic.setText(operationPayback.payerBankBic);
                    if (!TextUtils.isEmpty(operationPayback.paymentGround)) {
                        binding.labelC2bGround.setVisibility(View.VISIBLE);
                        binding.c2bGround.setVisibility(View.VISIBLE);
                        binding.c2bGround.setText(operationPayback.paymentGround);
                    }
                }

                // Unlike the c2b block, the cashback block takes its bank from receiverBankName
                // and receiverBankBic rather than from qrType and payerBankBic. The ID, date-time,
                // amount, name and phone follow the same mapping as the c2b block.
                SbpOperation operationCashBack = findRelatedOperation("6");
                if (operationCashBack != null) {
                    binding.labelParentCashbackOperationInfo.setVisibility(View.VISIBLE);
                    binding.labelCashbackOperationId.setVisibility(View.VISIBLE);
                    binding.cashbackOperationId.setVisibility(View.VISIBLE);
                    binding.cashbackOperationId.setText(operationCashBack.sbpOperationId);
                    binding.labelCashbackOperationTime.setVisibility(View.VISIBLE);
                    binding.cashbackOperationTime.setVisibility(View.VISIBLE);
                    binding.cashbackOperationTime.setText(ResourceStrings.getFormattedString(context, ResourceIds.dateC2bOperationTmpl, DateUtils.formatMoscowDateOrDash(operationCashBack.createdDate), DateUtils.formatMoscowTimeOrDash(operationCashBack.createdDate)));

                    String currency = operationCashBack.currency;
                    String symbol = CurrencyUtils.getCurrencySymbol(currency);
                    if (symbol != null) {
                        currency = symbol;
                    }
                    binding.labelCashbackOperationAmount.setVisibility(View.VISIBLE);
                    binding.cashbackOperationAmount.setVisibility(View.VISIBLE);
                    binding.cashbackOperationAmount.setText(String.format("%s %s", AmountFormat.formatAmount(operationCashBack.amount, null, -1, -1), currency));
                    binding.labelCashbackOperationFio.setVisibility(View.VISIBLE);
                    binding.cashbackOperationFio.setVisibility(View.VISIBLE);
                    binding.cashbackOperationFio.setText(operationCashBack.merchantAddress);
                    binding.labelCashbackOperationPhone.setVisibility(View.VISIBLE);
                    binding.cashbackOperationPhone.setVisibility(View.VISIBLE);
                    binding.cashbackOperationPhone.setText(DocumentUtils2.normalizePhone(operationCashBack.ndsPercent));
                    binding.labelCashbackReceiverBank.setVisibility(View.VISIBLE);
                    binding.cashbackReceiverBank.setVisibility(View.VISIBLE);
                    binding.cashbackReceiverBankBic.setVisibility(View.VISIBLE);
                    binding.cashbackReceiverBank.setText(operationCashBack.receiverBankName);
                    binding.cashbackReceiverBankBic.setText(operationCashBack.receiverBankBic);

                    // The cashback ground row is shown only for a non-empty paymentGround, and
                    // stays as inflated for null or "".
                    if (!TextUtils.isEmpty(operationCashBack.paymentGround)) {
                        binding.labelCashbackGround.setVisibility(View.VISIBLE);
                        binding.cashbackGround.setVisibility(View.VISIBLE);
                        binding.cashbackGround.setText(operationCashBack.paymentGround);
                    }
                }
                return;
            }
            // Types "1", "2", "4" and "5", and any other non-null value, add no related blocks.
            default:
                return;
        }
    }

    /**
     * Inflates the layout, looks up every view in a fixed order, builds the binding, binds the
     * data and returns the root. Each nesting level assigns id just before its lookup. When
     * control leaves the chain, id therefore still names the view whose lookup returned null, and
     * the message after the chain reports that view.
     */
    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the container only supplies layout parameters and the view is
        // not added to it here.
        View root = inflater.inflate(LayoutIds.bottom_fragment_sbp_operation, container, false);
        // Example: if every lookup up to label_qr_id succeeds but that one returns null, id equals
        // ViewIds.label_qr_id when the throw runs. The message then ends with that resource's
        // name.
        int id = ViewIds.amount;
        // Each result is cast straight to the expected class. A view of another class under the
        // same ID fails here with ClassCastException, while a missing view stays null and ends the
        // chain.
        StyledAppCompatTextView amount = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
        if (amount != null) {
            id = ViewIds.bank_address;
            StyledAppCompatTextView bankAddress = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
            if (bankAddress != null) {
                id = ViewIds.bank_name;
                StyledAppCompatTextView bankName = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                if (bankName != null) {
                    id = ViewIds.bank_phone;
                    StyledAppCompatTextView bankPhone = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                    if (bankPhone != null) {
                        // The c2b views are filled only by bindOperationDetails, for shown types
                        // "6" and "7". A missing one still prevents the sheet from being built for
                        // every type.
                        id = ViewIds.c2b_ground;
                        StyledAppCompatTextView c2bGround = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                        if (c2bGround != null) {
                            id = ViewIds.c2b_operation_amount;
                            StyledAppCompatTextView c2bOperationAmount = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                            if (c2bOperationAmount != null) {
                                id = ViewIds.c2b_operation_fio;
                                StyledAppCompatTextView c2bOperationFio = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                if (c2bOperationFio != null) {
                                    id = ViewIds.c2b_operation_id;
                                    StyledAppCompatTextView c2bOperationId = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                    if (c2bOperationId != null) {
                                        id = ViewIds.c2b_operation_phone;
                                        StyledAppCompatTextView c2bOperationPhone = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                        if (c2bOperationPhone != null) {
                                            id = ViewIds.c2b_operation_time;
                                            StyledAppCompatTextView c2bOperationTime = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                            if (c2bOperationTime != null) {
                                                id = ViewIds.c2b_payer_bank;
                                                StyledAppCompatTextView c2bPayerBank = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                if (c2bPayerBank != null) {
                                                    id = ViewIds.c2b_payer_bank_bic;
                                                    StyledAppCompatTextView c2bPayerBankBic = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                    if (c2bPayerBankBic != null) {
                                                        // The cashback views are filled only in the type "7"
                                                        // branch of bindOperationDetails, but they are
                                                        // required like all the others.
                                                        id = ViewIds.cashback_ground;
                                                        StyledAppCompatTextView cashbackGround = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                        if (cashbackGround != null) {
                                                            id = ViewIds.cashback_operation_amount;
                                                            StyledAppCompatTextView cashbackOperationAmount = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                            if (cashbackOperationAmount != null) {
                                                                id = ViewIds.cashback_operation_fio;
                                                                StyledAppCompatTextView cashbackOperationFio = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                if (cashbackOperationFio != null) {
                                                                    id = ViewIds.cashback_operation_id;
                                                                    StyledAppCompatTextView cashbackOperationId = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                    if (cashbackOperationId != null) {
                                                                        id = ViewIds.cashback_operation_phone;
                                                                        StyledAppCompatTextView cashbackOperationPhone = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                        if (cashbackOperationPhone != null) {
                                                                            id = ViewIds.cashback_operation_time;
                                                                            StyledAppCompatTextView cashbackOperationTime = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                            if (cashbackOperationTime != null) {
                                                                                id = ViewIds.cashback_receiver_bank;
                                                                                StyledAppCompatTextView cashbackReceiverBank = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                if (cashbackReceiverBank != null) {
                                                                                    id = ViewIds.cashback_receiver_bank_bic;
                                                                                    StyledAppCompatTextView cashbackReceiverBankBic = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                    if (cashbackReceiverBankBic != null) {
                                                                                        // commentPayerPhoneNumber is written only by the
                                                                                        // type "7" branch of bindOperationDetails.
                                                                                        // commentQrId is written only for types "6" and "7"
                                                                                        // in bindViews.
                                                                                        id = ViewIds.comment_payer_phone_number;
                                                                                        StyledAppCompatTextView commentPayerPhoneNumber = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                        if (commentPayerPhoneNumber != null) {
                                                                                            id = ViewIds.comment_qr_id;
                                                                                            StyledAppCompatTextView commentQrId = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                            if (commentQrId != null) {
                                                                                                // date receives the status line that bindViews
                                                                                                // builds from either the executed or the denied
                                                                                                // template.
                                                                                                id = ViewIds.date;
                                                                                                StyledAppCompatTextView date = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                if (date != null) {
                                                                                                    id = ViewIds.divider;
                                                                                                    StyledView divider = (StyledView) ViewFinder.findChildViewById(root, id);
                                                                                                    if (divider != null) {
                                                                                                        id = ViewIds.ground;
                                                                                                        StyledAppCompatTextView ground = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                        if (ground != null) {
                                                                                                            id = ViewIds.icon_info;
                                                                                                            StyledImageView iconInfo = (StyledImageView) ViewFinder.findChildViewById(root, id);
                                                                                                            if (iconInfo != null) {
                                                                                                                // info receives the counterparty line, whose
                                                                                                                // template bindViews picks by operation direction.
                                                                                                                id = ViewIds.info;
                                                                                                                StyledAppCompatTextView info = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                if (info != null) {
                                                                                                                    // The two action rows found here carry the IDs that
                                                                                                                    // onClick compares against. bindActions sets their
                                                                                                                    // text, icons and listener.
                                                                                                                    id = ViewIds.item_action_one;
                                                                                                                    StyledAppCompatTextView itemActionOne = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                    if (itemActionOne != null) {
                                                                                                                        id = ViewIds.item_action_two;
                                                                                                                        StyledAppCompatTextView itemActionTwo = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                        if (itemActionTwo != null) {
                                                                                                                            // bindViews hides labelAdditionalInfo for types "4"
                                                                                                                            // to "7" and leaves it as inflated otherwise.
                                                                                                                            id = ViewIds.label_additional_info;
                                                                                                                            StyledAppCompatTextView labelAdditionalInfo = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                            if (labelAdditionalInfo != null) {
                                                                                                                                id = ViewIds.label_bank_address;
                                                                                                                                StyledAppCompatTextView labelBankAddress = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                if (labelBankAddress != null) {
                                                                                                                                    id = ViewIds.label_bank_name;
                                                                                                                                    StyledAppCompatTextView labelBankName = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                    if (labelBankName != null) {
                                                                                                                                        id = ViewIds.label_bank_phone;
                                                                                                                                        StyledAppCompatTextView labelBankPhone = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                        if (labelBankPhone != null) {
                                                                                                                                            id = ViewIds.label_c2b_ground;
                                                                                                                                            StyledAppCompatTextView labelC2bGround = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                            if (labelC2bGround != null) {
                                                                                                                                                id = ViewIds.label_c2b_operation_amount;
                                                                                                                                                StyledAppCompatTextView labelC2bOperationAmount = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                if (labelC2bOperationAmount != null) {
                                                                                                                                                    id = ViewIds.label_c2b_operation_fio;
                                                                                                                                                    StyledAppCompatTextView labelC2bOperationFio = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                    if (labelC2bOperationFio != null) {
                                                                                                                                                        id = ViewIds.label_c2b_operation_id;
                                                                                                                                                        StyledAppCompatTextView labelC2bOperationId = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                        if (labelC2bOperationId != null) {
                                                                                                                                                            id = ViewIds.label_c2b_operation_phone;
                                                                                                                                                            StyledAppCompatTextView labelC2bOperationPhone = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                            if (labelC2bOperationPhone != null) {
                                                                                                                                                                id = ViewIds.label_c2b_operation_time;
                                                                                                                                                                StyledAppCompatTextView labelC2bOperationTime = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                if (labelC2bOperationTime != null) {
                                                                                                                                                                    id = ViewIds.label_c2b_payer_bank;
                                                                                                                                                                    StyledAppCompatTextView labelC2bPayerBank = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                    if (labelC2bPayerBank != null) {
                                                                                                                                                                        id = ViewIds.label_cashback_ground;
                                                                                                                                                                        StyledAppCompatTextView labelCashbackGround = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                        if (labelCashbackGround != null) {
                                                                                                                                                                            id = ViewIds.label_cashback_operation_amount;
                                                                                                                                                                            StyledAppCompatTextView labelCashbackOperationAmount = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                            if (labelCashbackOperationAmount != null) {
                                                                                                                                                                                id = ViewIds.label_cashback_operation_fio;
                                                                                                                                                                                StyledAppCompatTextView labelCashbackOperationFio = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                if (labelCashbackOperationFio != null) {
                                                                                                                                                                                    id = ViewIds.label_cashback_operation_id;
                                                                                                                                                                                    StyledAppCompatTextView labelCashbackOperationId = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                    if (labelCashbackOperationId != null) {
                                                                                                                                                                                        id = ViewIds.label_cashback_operation_phone;
                                                                                                                                                                                        StyledAppCompatTextView labelCashbackOperationPhone = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                        if (labelCashbackOperationPhone != null) {
                                                                                                                                                                                            id = ViewIds.label_cashback_operation_time;
                                                                                                                                                                                            StyledAppCompatTextView labelCashbackOperationTime = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                            if (labelCashbackOperationTime != null) {
                                                                                                                                                                                                id = ViewIds.label_cashback_receiver_bank;
                                                                                                                                                                                                StyledAppCompatTextView labelCashbackReceiverBank = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                                if (labelCashbackReceiverBank != null) {
                                                                                                                                                                                                    // labelGround is relabelled for types "4" to "7".
                                                                                                                                                                                                    // For "4" or "5" it is hidden together with its
                                                                                                                                                                                                    // value when the chosen field is empty.
                                                                                                                                                                                                    id = ViewIds.label_ground;
                                                                                                                                                                                                    StyledAppCompatTextView labelGround = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                                    if (labelGround != null) {
                                                                                                                                                                                                        id = ViewIds.label_operation_amount_currency;
                                                                                                                                                                                                        StyledAppCompatTextView labelOperationAmountCurrency = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                                        if (labelOperationAmountCurrency != null) {
                                                                                                                                                                                                            id = ViewIds.label_operation_date;
                                                                                                                                                                                                            StyledAppCompatTextView labelOperationDate = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                                            if (labelOperationDate != null) {
                                                                                                                                                                                                                id = ViewIds.label_operation_id;
                                                                                                                                                                                                                StyledAppCompatTextView labelOperationId = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                                                if (labelOperationId != null) {
                                                                                                                                                                                                                    id = ViewIds.label_operation_time;
                                                                                                                                                                                                                    StyledAppCompatTextView labelOperationTime = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                                                    if (labelOperationTime != null) {
                                                                                                                                                                                                                        id = ViewIds.label_operation_type;
                                                                                                                                                                                                                        StyledAppCompatTextView labelOperationType = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                                                        if (labelOperationType != null) {
                                                                                                                                                                                                                            id = ViewIds.label_parent_c2b_operation_info;
                                                                                                                                                                                                                            StyledAppCompatTextView labelParentC2bOperationInfo = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                                                            if (labelParentC2bOperationInfo != null) {
                                                                                                                                                                                                                                id = ViewIds.label_parent_cashback_operation_info;
                                                                                                                                                                                                                                StyledAppCompatTextView labelParentCashbackOperationInfo = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                                                                if (labelParentCashbackOperationInfo != null) {
                                                                                                                                                                                                                                    id = ViewIds.label_parent_operation_ground;
                                                                                                                                                                                                                                    StyledAppCompatTextView labelParentOperationGround = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                                                                    if (labelParentOperationGround != null) {
                                                                                                                                                                                                                                        id = ViewIds.label_parent_operation_id;
                                                                                                                                                                                                                                        StyledAppCompatTextView labelParentOperationId = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                                                                        if (labelParentOperationId != null) {
                                                                                                                                                                                                                                            id = ViewIds.label_parent_operation_info;
                                                                                                                                                                                                                                            StyledAppCompatTextView labelParentOperationInfo = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                                                                            if (labelParentOperationInfo != null) {
                                                                                                                                                                                                                                                id = ViewIds.label_parent_operation_type;
                                                                                                                                                                                                                                                StyledAppCompatTextView labelParentOperationType = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                                                                                if (labelParentOperationType != null) {
                                                                                                                                                                                                                                                    id = ViewIds.label_parent_qr_id;
                                                                                                                                                                                                                                                    StyledAppCompatTextView labelParentQrId = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                                                                                    if (labelParentQrId != null) {
                                                                                                                                                                                                                                                        id = ViewIds.label_parent_qr_name;
                                                                                                                                                                                                                                                        StyledAppCompatTextView labelParentQrName = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                                                                                        if (labelParentQrName != null) {
                                                                                                                                                                                                                                                            id = ViewIds.label_payer_bank;
                                                                                                                                                                                                                                                            StyledAppCompatTextView labelPayerBank = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                                                                                            if (labelPayerBank != null) {
                                                                                                                                                                                                                                                                id = ViewIds.label_payer_full_name;
                                                                                                                                                                                                                                                                StyledAppCompatTextView labelPayerFullName = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                                                                                                if (labelPayerFullName != null) {
                                                                                                                                                                                                                                                                    id = ViewIds.label_payer_phone_number;
                                                                                                                                                                                                                                                                    StyledAppCompatTextView labelPayerPhoneNumber = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                                                                                                    if (labelPayerPhoneNumber != null) {
                                                                                                                                                                                                                                                                        id = ViewIds.label_payer_receiver_bank;
                                                                                                                                                                                                                                                                        StyledAppCompatTextView labelPayerReceiverBank = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                                                                                                        if (labelPayerReceiverBank != null) {
                                                                                                                                                                                                                                                                            id = ViewIds.label_payment_details;
                                                                                                                                                                                                                                                                            StyledAppCompatTextView labelPaymentDetails = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                                                                                                            if (labelPaymentDetails != null) {
                                                                                                                                                                                                                                                                                id = ViewIds.label_qr_id;
                                                                                                                                                                                                                                                                                StyledAppCompatTextView labelQrId = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                                                                                                                if (labelQrId != null) {
                                                                                                                                                                                                                                                                                    id = ViewIds.label_qr_name;
                                                                                                                                                                                                                                                                                    StyledAppCompatTextView labelQrName = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                                                                                                                    if (labelQrName != null) {
                                                                                                                                                                                                                                                                                        id = ViewIds.label_receiver_inn;
                                                                                                                                                                                                                                                                                        StyledAppCompatTextView labelReceiverInn = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                                                                                                                        if (labelReceiverInn != null) {
                                                                                                                                                                                                                                                                                            id = ViewIds.label_sender_bank;
                                                                                                                                                                                                                                                                                            StyledAppCompatTextView labelSenderBank = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                                                                                                                            if (labelSenderBank != null) {
                                                                                                                                                                                                                                                                                                id = ViewIds.label_target_account;
                                                                                                                                                                                                                                                                                                StyledAppCompatTextView labelTargetAccount = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                                                                                                                                if (labelTargetAccount != null) {
                                                                                                                                                                                                                                                                                                    id = ViewIds.label_tsp;
                                                                                                                                                                                                                                                                                                    StyledAppCompatTextView labelTsp = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                                                                                                                                    if (labelTsp != null) {
                                                                                                                                                                                                                                                                                                        id = ViewIds.label_tsp_address;
                                                                                                                                                                                                                                                                                                        StyledAppCompatTextView labelTspAddress = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                                                                                                                                        if (labelTspAddress != null) {
                                                                                                                                                                                                                                                                                                            id = ViewIds.label_tsp_name;
                                                                                                                                                                                                                                                                                                            StyledAppCompatTextView labelTspName = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                                                                                                                                            if (labelTspName != null) {
                                                                                                                                                                                                                                                                                                                id = ViewIds.label_tsp_sbp_id;
                                                                                                                                                                                                                                                                                                                StyledAppCompatTextView labelTspSbpId = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                                                                                                                                                if (labelTspSbpId != null) {
                                                                                                                                                                                                                                                                                                                    // The vat rate row is shown only for type "5", under
                                                                                                                                                                                                                                                                                                                    // the conditions tested in bindViews. The vat sum
                                                                                                                                                                                                                                                                                                                    // row is shown for types "4" and "5" when
                                                                                                                                                                                                                                                                                                                    // merchantIdAgent is "1".
                                                                                                                                                                                                                                                                                                                    id = ViewIds.label_vat_rate;
                                                                                                                                                                                                                                                                                                                    StyledAppCompatTextView labelVatRate = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                                                                                                                                                    if (labelVatRate != null) {
                                                                                                                                                                                                                                                                                                                        id = ViewIds.label_vat_sum;
                                                                                                                                                                                                                                                                                                                        StyledAppCompatTextView labelVatSum = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                                                                                                                                                        if (labelVatSum != null) {
                                                                                                                                                                                                                                                                                                                            id = ViewIds.operation_amount_currency;
                                                                                                                                                                                                                                                                                                                            StyledAppCompatTextView operationAmountCurrency = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                                                                                                                                                            if (operationAmountCurrency != null) {
                                                                                                                                                                                                                                                                                                                                id = ViewIds.operation_date;
                                                                                                                                                                                                                                                                                                                                StyledAppCompatTextView operationDate = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                                                                                                                                                                if (operationDate != null) {
                                                                                                                                                                                                                                                                                                                                    id = ViewIds.operation_id;
                                                                                                                                                                                                                                                                                                                                    StyledAppCompatTextView operationId = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                                                                                                                                                                    if (operationId != null) {
                                                                                                                                                                                                                                                                                                                                        id = ViewIds.operation_time;
                                                                                                                                                                                                                                                                                                                                        StyledAppCompatTextView operationTime = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                                                                                                                                                                        if (operationTime != null) {
                                                                                                                                                                                                                                                                                                                                            // The bind methods resolve their strings against
                                                                                                                                                                                                                                                                                                                                            // operationType's context, and bindActions uses the
                                                                                                                                                                                                                                                                                                                                            // action row's own context.
                                                                                                                                                                                                                                                                                                                                            id = ViewIds.operation_type;
                                                                                                                                                                                                                                                                                                                                            StyledAppCompatTextView operationType = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                                                                                                                                                                            if (operationType != null) {
                                                                                                                                                                                                                                                                                                                                                id = ViewIds.parent_operation_ground;
                                                                                                                                                                                                                                                                                                                                                StyledAppCompatTextView parentOperationGround = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                                                                                                                                                                                if (parentOperationGround != null) {
                                                                                                                                                                                                                                                                                                                                                    id = ViewIds.parent_operation_id;
                                                                                                                                                                                                                                                                                                                                                    StyledAppCompatTextView parentOperationId = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                                                                                                                                                                                    if (parentOperationId != null) {
                                                                                                                                                                                                                                                                                                                                                        id = ViewIds.parent_operation_type;
                                                                                                                                                                                                                                                                                                                                                        StyledAppCompatTextView parentOperationType = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                                                                                                                                                                                        if (parentOperationType != null) {
                                                                                                                                                                                                                                                                                                                                                            id = ViewIds.parent_qr_id;
                                                                                                                                                                                                                                                                                                                                                            StyledAppCompatTextView parentQrId = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                                                                                                                                                                                            if (parentQrId != null) {
                                                                                                                                                                                                                                                                                                                                                                id = ViewIds.parent_qr_name;
                                                                                                                                                                                                                                                                                                                                                                StyledAppCompatTextView parentQrName = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                                                                                                                                                                                                if (parentQrName != null) {
                                                                                                                                                                                                                                                                                                                                                                    id = ViewIds.payer_bank;
                                                                                                                                                                                                                                                                                                                                                                    StyledAppCompatTextView payerBank = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                                                                                                                                                                                                    if (payerBank != null) {
                                                                                                                                                                                                                                                                                                                                                                        id = ViewIds.payer_bank_bic;
                                                                                                                                                                                                                                                                                                                                                                        StyledAppCompatTextView payerBankBic = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                                                                                                                                                                                                        if (payerBankBic != null) {
                                                                                                                                                                                                                                                                                                                                                                            id = ViewIds.payer_full_name;
                                                                                                                                                                                                                                                                                                                                                                            StyledAppCompatTextView payerFullName = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                                                                                                                                                                                                            if (payerFullName != null) {
                                                                                                                                                                                                                                                                                                                                                                                id = ViewIds.payer_phone_number;
                                                                                                                                                                                                                                                                                                                                                                                StyledAppCompatTextView payerPhoneNumber = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                                                                                                                                                                                                                if (payerPhoneNumber != null) {
                                                                                                                                                                                                                                                                                                                                                                                    id = ViewIds.payer_receiver_bank;
                                                                                                                                                                                                                                                                                                                                                                                    StyledAppCompatTextView payerReceiverBank = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                                                                                                                                                                                                                    if (payerReceiverBank != null) {
                                                                                                                                                                                                                                                                                                                                                                                        id = ViewIds.payer_receiver_bank_bic;
                                                                                                                                                                                                                                                                                                                                                                                        StyledAppCompatTextView payerReceiverBankBic = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                                                                                                                                                                                                                        if (payerReceiverBankBic != null) {
                                                                                                                                                                                                                                                                                                                                                                                            id = ViewIds.qr_id;
                                                                                                                                                                                                                                                                                                                                                                                            StyledAppCompatTextView qrId = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                                                                                                                                                                                                                            if (qrId != null) {
                                                                                                                                                                                                                                                                                                                                                                                                id = ViewIds.qr_name;
                                                                                                                                                                                                                                                                                                                                                                                                StyledAppCompatTextView qrName = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                                                                                                                                                                                                                                if (qrName != null) {
                                                                                                                                                                                                                                                                                                                                                                                                    id = ViewIds.receiver_inn;
                                                                                                                                                                                                                                                                                                                                                                                                    StyledAppCompatTextView receiverInn = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                                                                                                                                                                                                                                    if (receiverInn != null) {
                                                                                                                                                                                                                                                                                                                                                                                                        id = ViewIds.sbpLogotype;
                                                                                                                                                                                                                                                                                                                                                                                                        StyledImageView imageLogo = (StyledImageView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                                                                                                                                                                                                                                        if (imageLogo != null) {
                                                                                                                                                                                                                                                                                                                                                                                                            id = ViewIds.sender_bank;
                                                                                                                                                                                                                                                                                                                                                                                                            StyledAppCompatTextView senderBank = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                                                                                                                                                                                                                                            if (senderBank != null) {
                                                                                                                                                                                                                                                                                                                                                                                                                id = ViewIds.target_account;
                                                                                                                                                                                                                                                                                                                                                                                                                StyledAppCompatTextView targetAccount = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                                                                                                                                                                                                                                                if (targetAccount != null) {
                                                                                                                                                                                                                                                                                                                                                                                                                    id = ViewIds.tsp;
                                                                                                                                                                                                                                                                                                                                                                                                                    StyledAppCompatTextView tsp = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                                                                                                                                                                                                                                                    if (tsp != null) {
                                                                                                                                                                                                                                                                                                                                                                                                                        id = ViewIds.tsp_address;
                                                                                                                                                                                                                                                                                                                                                                                                                        StyledAppCompatTextView tspAddress = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                                                                                                                                                                                                                                                        if (tspAddress != null) {
                                                                                                                                                                                                                                                                                                                                                                                                                            id = ViewIds.tsp_name;
                                                                                                                                                                                                                                                                                                                                                                                                                            StyledAppCompatTextView tspName = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                                                                                                                                                                                                                                                            if (tspName != null) {
                                                                                                                                                                                                                                                                                                                                                                                                                                // tspPam ends up showing getTitle for type "1" and
                                                                                                                                                                                                                                                                                                                                                                                                                                // merchantAddress for other types, and it is hidden
                                                                                                                                                                                                                                                                                                                                                                                                                                // for "4" and "5".
                                                                                                                                                                                                                                                                                                                                                                                                                                id = ViewIds.tsp_pam;
                                                                                                                                                                                                                                                                                                                                                                                                                                StyledAppCompatTextView tspPam = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                                                                                                                                                                                                                                                                if (tspPam != null) {
                                                                                                                                                                                                                                                                                                                                                                                                                                    id = ViewIds.tsp_sbp_id;
                                                                                                                                                                                                                                                                                                                                                                                                                                    StyledAppCompatTextView tspSbpId = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                                                                                                                                                                                                                                                                    if (tspSbpId != null) {
                                                                                                                                                                                                                                                                                                                                                                                                                                        id = ViewIds.vat_rate;
                                                                                                                                                                                                                                                                                                                                                                                                                                        StyledAppCompatTextView vatRate = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                                                                                                                                                                                                                                                                        if (vatRate != null) {
                                                                                                                                                                                                                                                                                                                                                                                                                                            id = ViewIds.vat_sum;
                                                                                                                                                                                                                                                                                                                                                                                                                                            StyledAppCompatTextView vatSum = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                                                                                                                                                                                                                                                                                                                                                            if (vatSum != null) {
                                                                                                                                                                                                                                                                                                                                                                                                                                                // Every view found above must be present before the
                                                                                                                                                                                                                                                                                                                                                                                                                                                // binding is built; a single absent ID falls through
                                                                                                                                                                                                                                                                                                                                                                                                                                                // all the nested checks to the throw below. labelOperationType
                                                                                                                                                                                                                                                                                                                                                                                                                                                // (label_operation_type) and labelPaymentDetails
                                                                                                                                                                                                                                                                                                                                                                                                                                                // (label_payment_details) are looked up and required
                                                                                                                                                                                                                                                                                                                                                                                                                                                // but not passed to the binding.
                                                                                                                                                                                                                                                                                                                                                                                                                                                binding = new ScrollTextBinding((NestedScrollView) root,
                                                                                                                                                                                                                                                                                                                                                                                                                                                        amount, bankAddress, bankName, bankPhone, c2bGround, c2bOperationAmount, c2bOperationFio, c2bOperationId, c2bOperationPhone,
                                                                                                                                                                                                                                                                                                                                                                                                                                                        c2bOperationTime, c2bPayerBank, c2bPayerBankBic, cashbackGround, cashbackOperationAmount, cashbackOperationFio, cashbackOperationId, cashbackOperationPhone, cashbackOperationTime,
                                                                                                                                                                                                                                                                                                                                                                                                                                                        cashbackReceiverBank, cashbackReceiverBankBic, commentPayerPhoneNumber, commentQrId, date, ground, iconInfo, info, itemActionOne, itemActionTwo,
                                                                                                                                                                                                                                                                                                                                                                                                                                                        labelAdditionalInfo, labelBankAddress, labelBankName, labelBankPhone, labelC2bGround, labelC2bOperationAmount, labelC2bOperationFio, labelC2bOperationId, labelC2bOperationPhone,
                                                                                                                                                                                                                                                                                                                                                                                                                                                        labelC2bOperationTime, labelC2bPayerBank, labelCashbackGround, labelCashbackOperationAmount, labelCashbackOperationFio, labelCashbackOperationId, labelCashbackOperationPhone, labelCashbackOperationTime, labelCashbackReceiverBank,
                                                                                                                                                                                                                                                                                                                                                                                                                                                        labelGround, labelOperationAmountCurrency, labelOperationDate, labelOperationId, labelOperationTime, labelParentC2bOperationInfo, labelParentCashbackOperationInfo, labelParentOperationGround,
                                                                                                                                                                                                                                                                                                                                                                                                                                                        labelParentOperationId, labelParentOperationInfo, labelParentOperationType, labelParentQrId, labelParentQrName, labelPayerBank, labelPayerFullName, labelPayerPhoneNumber, labelPayerReceiverBank,
                                                                                                                                                                                                                                                                                                                                                                                                                                                        labelQrId, labelQrName, labelReceiverInn, labelSenderBank, labelTargetAccount, labelTsp, labelTspAddress, labelTspName,
                                                                                                                                                                                                                                                                                                                                                                                                                                                        labelTspSbpId, labelVatRate, labelVatSum, operationAmountCurrency, operationDate, operationId, operationTime, operationType, parentOperationGround,
                                                                                                                                                                                                                                                                                                                                                                                                                                                        parentOperationId, parentOperationType, parentQrId, parentQrName, payerBank, payerBankBic, payerFullName, payerPhoneNumber, payerReceiverBank,
                                                                                                                                                                                                                                                                                                                                                                                                                                                        payerReceiverBankBic, qrId, qrName, receiverInn, senderBank, targetAccount, tsp, tspAddress,
                                                                                                                                                                                                                                                                                                                                                                                                                                                        tspName, tspPam, tspSbpId, vatRate, vatSum);
                                                                                                                                                                                                                                                                                                                                                                                                                                                // Data is bound before the root is returned, so the
                                                                                                                                                                                                                                                                                                                                                                                                                                                // returned view is already filled. This relies on
                                                                                                                                                                                                                                                                                                                                                                                                                                                // operations having been stored beforehand, as
                                                                                                                                                                                                                                                                                                                                                                                                                                                // onCreate does.
                                                                                                                                                                                                                                                                                                                                                                                                                                                bindViews();
                                                                                                                                                                                                                                                                                                                                                                                                                                                // rootView is the inflated root itself. The binding
                                                                                                                                                                                                                                                                                                                                                                                                                                                // was built with that root cast to NestedScrollView,
                                                                                                                                                                                                                                                                                                                                                                                                                                                // so a layout with another root class fails with
                                                                                                                                                                                                                                                                                                                                                                                                                                                // ClassCastException before this line.
                                                                                                                                                                                                                                                                                                                                                                                                                                                return binding.rootView;
                                                                                                                                                                                                                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                                                                                                                                                                                                                }
                                                                                                                                                                                                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                                                                                                                                                                                                }
                                                                                                                                                                                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                                                                                                                                                                                }
                                                                                                                                                                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                                                                                                                                                                }
                                                                                                                                                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                                                                                                                                                }
                                                                                                                                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                                                                                                                                }
                                                                                                                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                                                                                                                }
                                                                                                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                                                                                                }
                                                                                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                                                                                }
                                                                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                                                                }
                                                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                                                }
                                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                                }
                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                }
                                                                                                                                                                                                                            }
                                                                                                                                                                                                                        }
                                                                                                                                                                                                                    }
                                                                                                                                                                                                                }
                                                                                                                                                                                                            }
                                                                                                                                                                                                        }
                                                                                                                                                                                                    }
                                                                                                                                                                                                }
                                                                                                                                                                                            }
                                                                                                                                                                                        }
                                                                                                                                                                                    }
                                                                                                                                                                                }
                                                                                                                                                                            }
                                                                                                                                                                        }
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                            }
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one lookup returned null. getResourceName turns id into the full
        // resource name for the message, so the failure names the view that is absent from the
        // layout.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }

    /**
     * Fills the sheet from the first list entry in a fixed order: status icon and date line,
     * counterparty line, tspPam, signed amount, type-specific rows, merchant and bank rows, then
     * bindOperationDetails and bindActions. Rows are shown or hidden only where a type needs it,
     * so any row a type does not touch keeps its inflated state.
     */
    public final void bindViews() {
        // Strings are resolved against the type view's context. The status icon and the colours
        // below use the fragment's getContext instead.
        Context context = binding.operationType.getContext();
        String status;
        // With a null or empty list nothing below runs, bindOperationDetails and bindActions
        // included. The layout is returned as inflated and operation stays unset.
        if (operations != null && !operations.isEmpty()) {
            // the first operation is the one shown, the following ones are related to it
            operation = (SbpOperation) operations.get(0);
            // The status comes from ndsSum. Both comparisons call equals on the literal, so a null
            // status counts as neither received nor rejected.
            status = operation.ndsSum;

            String type = operation.operationType;
            boolean isStatusReceived = "RCVD".equals(status);
            boolean isStatusRejected = "RJCT".equals(status);
            // Types "1" and "7" count as incoming and "2", "3" and "6" as outgoing, while "4" and
            // "5" have flags of their own. A null or unlisted type sets none of the four flags,
            // which leaves info as inflated and gives the amount a "-" sign.
            boolean isIncoming = "1".equals(type) || "7".equals(type);
            boolean isOutgoing = "2".equals(type) || "3".equals(type) || "6".equals(type);
            boolean isCreditB2B = "4".equals(type);
            boolean isDebitB2B = "5".equals(type);

            // loadDrawable receives the fragment context, the theme key key_operationErrorIcon and
            // Drawables.ic_circle_denied.
            if (isStatusRejected) {
                Drawable iconError = ThemeUtils.loadDrawable(getContext(), ResourceIds.key_operationErrorIcon, Drawables.ic_circle_denied, false, false);
                binding.iconInfo.setImageDrawable(iconError);
            }
            // The icon is shown only for the "RCVD" and "RJCT" statuses.
            // A received status keeps the icon from the layout, and only a rejected
            // one swaps in the error drawable.
            binding.iconInfo.setVisibility(isStatusReceived || isStatusRejected ? View.VISIBLE : View.GONE);

            // Date and time are formatted separately from createdDate and passed as the two
            // arguments of whichever status template is chosen next.
            String date = DateUtils.formatMoscowDateOrDash(operation.createdDate);
            String time = DateUtils.formatMoscowTimeOrDash(operation.createdDate);
            // Only "RCVD" selects executedAtDateInTimeSbpTmpl. Every other status, whether "RJCT",
            // null or an unlisted value, selects deniedAtDateInTimeTmpl. An operation with no
            // status therefore gets the denied wording while its icon is hidden.
            int statusId = isStatusReceived ? ResourceIds.executedAtDateInTimeSbpTmpl : ResourceIds.deniedAtDateInTimeTmpl;
            String statusText = ResourceStrings.getFormattedString(context, statusId, date, time);
            binding.date.setText(statusText);
            // Incoming and outgoing types both take the phone from ndsPercent through
            // normalizePhone; only the template differs, payerPhoneTmpl or receiverPhoneTmpl.
            if (isIncoming) {
                binding.info.setText(ResourceStrings.getFormattedString(context, ResourceIds.payerPhoneTmpl,
                        DocumentUtils2.normalizePhone(operation.ndsPercent)));
            } else if (isOutgoing) {
                binding.info.setText(ResourceStrings.getFormattedString(context, ResourceIds.receiverPhoneTmpl,
                        DocumentUtils2.normalizePhone(operation.ndsPercent)));
            } else if (isCreditB2B) {
                // The two B2B types use their own templates, each filled from a Uip field of the
                // operation instead of a phone number.
                binding.info.setText(ResourceStrings.getFormattedString(context, ResourceIds.payerInfoTmpl,
                        operation.receiverUip));
            } else if (isDebitB2B) {
                binding.info.setText(ResourceStrings.getFormattedString(context, ResourceIds.receiverInfoTmpl,
                        operation.payerUip));
            }
            // tspPam is forced visible first, then hidden again for "4" and "5". It therefore ends
            // visible for every other type, unknown ones included, which show merchantAddress.
            binding.tspPam.setVisibility(View.VISIBLE);
            if (isCreditB2B || isDebitB2B) {
                binding.tspPam.setVisibility(View.GONE);
            } else if ("1".equals(type)) {
                binding.tspPam.setText(getTitle());
            } else {
                binding.tspPam.setText(operation.merchantAddress);
            }

            // Both colours are resolved from theme keys, with a colour resource passed alongside
            // each key. They are handed to setAmountColored together with the sign and the
            // currency.
            int primaryColor = ThemeUtils.resolveColor(getContext(), ResourceIds.key_primaryTextColor
                    , ColorRes.primary_text_color);
            int secondaryColor = ThemeUtils.resolveColor(getContext(), ResourceIds.key_secondaryTextColor
                    , ColorRes.secondary_text_color);

            // Example: type "7" with amount 500.0 gets "+", and type "3" with 500.0 gets "-". A
            // null or unlisted type also gets "-". The sign is passed separately, and the amount
            // itself is passed unchanged.
            String sign = "-";
            if (isIncoming || isCreditB2B) {
                sign = "+";
            }

            CurrencyUtils.setAmountColored(binding.amount, operation.amount, sign
                    , operation.currency, primaryColor, secondaryColor);

            Context contextTextOperation = binding.operationType.getContext();
            // Null is turned into "" so the switch cannot throw. "" and unlisted types fall to the
            // empty default and keep these rows as inflated.
            switch (type == null ? "" : type) {
                // Type "1", titled sbpCredit, shows the receiving account, the payer's bank from
                // qrType and payerBankBic, the ground, the operation ID, and the QR rows from
                // responseDescription and qrCid. The receiverInn and tsp rows are hidden.
                case "1":
                    binding.operationType.setText(ResourceStrings.getString(contextTextOperation, ResourceIds.sbpCredit));
                    binding.labelTargetAccount.setText(ResourceStrings.getString(contextTextOperation, ResourceIds.enrollmentAccount));
                    binding.labelPayerReceiverBank.setText(ResourceStrings.getString(contextTextOperation, ResourceIds.payerBank));
                    binding.labelOperationId.setText(ResourceStrings.getString(contextTextOperation, ResourceIds.operationId));
                    binding.targetAccount.setText(operation.receiverAccount);
                    binding.payerReceiverBank.setText(operation.qrType);
                    binding.payerReceiverBankBic.setText(operation.payerBankBic);
                    binding.ground.setText(operation.paymentGround);
                    binding.operationId.setText(operation.sbpOperationId);
                    binding.qrId.setText(operation.responseDescription);
                    binding.qrName.setText(operation.qrCid);

                    binding.labelReceiverInn.setVisibility(View.GONE);
                    binding.receiverInn.setVisibility(View.GONE);
                    binding.labelTsp.setVisibility(View.GONE);
                    binding.tsp.setVisibility(View.GONE);
                    break;
                // Type "2", titled sbpDebit, shows the payer's account and the receiver's bank and
                // fills receiverInn. It turns the tsp row into a market row showing getTitle and
                // hides the QR rows.
                case "2":
                    binding.operationType.setText(ResourceStrings.getString(contextTextOperation, ResourceIds.sbpDebit));
                    binding.labelTargetAccount.setText(ResourceStrings.getString(contextTextOperation, ResourceIds.payerAccount));
                    binding.labelPayerReceiverBank.setText(ResourceStrings.getString(contextTextOperation, ResourceIds.receiverBank));
                    binding.labelOperationId.setText(ResourceStrings.getString(contextTextOperation, ResourceIds.operationIdSbp));
                    binding.targetAccount.setText(operation.payerAccount);
                    binding.payerReceiverBank.setText(operation.receiverBankName);
                    binding.payerReceiverBankBic.setText(operation.receiverBankBic);
                    binding.ground.setText(operation.paymentGround);
                    binding.operationId.setText(operation.sbpOperationId);
                    binding.receiverInn.setText(operation.receiverInn);
                    binding.labelTsp.setText(ResourceStrings.getString(contextTextOperation, ResourceIds.market));
                    binding.tsp.setText(getTitle());
                    binding.labelQrId.setVisibility(View.GONE);
                    binding.qrId.setVisibility(View.GONE);
                    binding.labelQrName.setVisibility(View.GONE);
                    binding.qrName.setVisibility(View.GONE);
                    break;
                // Type "3" keeps only the bank, ground and operation ID rows of this group, with
                // the bank rows relabelled for the receiver. The target account, QR, receiverInn
                // and tsp rows are hidden, and the related credit is described later by
                // bindOperationDetails.
                case "3":
                    binding.operationType.setText(ResourceStrings.getString(contextTextOperation, ResourceIds.refund));
                    binding.labelPayerReceiverBank.setText(ResourceStrings.getString(contextTextOperation, ResourceIds.receiverBank));
                    binding.labelOperationId.setText(ResourceStrings.getString(contextTextOperation, ResourceIds.operationIdSbp));
                    binding.payerReceiverBank.setText(operation.receiverBankName);
                    binding.payerReceiverBankBic.setText(operation.receiverBankBic);
                    binding.ground.setText(operation.paymentGround);
                    binding.operationId.setText(operation.sbpOperationId);
                    binding.labelTargetAccount.setVisibility(View.GONE);
                    binding.targetAccount.setVisibility(View.GONE);
                    binding.labelQrId.setVisibility(View.GONE);
                    binding.qrId.setVisibility(View.GONE);
                    binding.labelQrName.setVisibility(View.GONE);
                    binding.qrName.setVisibility(View.GONE);

                    binding.labelReceiverInn.setVisibility(View.GONE);
                    binding.receiverInn.setVisibility(View.GONE);
                    binding.labelTsp.setVisibility(View.GONE);
                    binding.tsp.setVisibility(View.GONE);
                    break;
                // Type "4" reuses the generic rows under new labels. The operation ID row shows
                // payerInn and the QR ID row payerSbpBankMemberId. The payerBank rows appear with
                // qrType and payerBankBic while the payerReceiverBank rows are hidden. The ground,
                // QR name and receiverInn rows are optional and disappear when their field is
                // empty.
                case "4":
                    binding.operationType.setText(ResourceStrings.getString(contextTextOperation, ResourceIds.creditB2B));
                    binding.labelTargetAccount.setText(ResourceStrings.getString(contextTextOperation, ResourceIds.enrollmentAccount));
                    binding.targetAccount.setText(operation.receiverAccount);
                    binding.labelPayerReceiverBank.setVisibility(View.GONE);
                    binding.payerReceiverBank.setVisibility(View.GONE);
                    binding.payerReceiverBankBic.setVisibility(View.GONE);

                    // merchantRegName goes into the ground row here, while type "5" puts it into
                    // the receiverInn row; payerOrgSbpId moves between those two rows the same
                    // way.
                    if (!TextUtils.isEmpty(operation.merchantRegName)) {
                        binding.labelGround.setText(ResourceStrings.getString(contextTextOperation, ResourceIds.labelUIP));
                        binding.ground.setText(operation.merchantRegName);
                    } else {
                        binding.labelGround.setVisibility(View.GONE);
                        binding.ground.setVisibility(View.GONE);
                    }

                    // The operation ID row is relabelled and always shows payerInn, even when that
                    // field is empty.
                    binding.labelOperationId.setText(ResourceStrings.getString(contextTextOperation, ResourceIds.payerInn));
                    binding.operationId.setText(operation.payerInn);

                    // The QR ID row is also unconditional for this type and shows
                    // payerSbpBankMemberId under the sbpPayerIdQR label.
                    binding.labelQrId.setText(ResourceStrings.getString(contextTextOperation, ResourceIds.sbpPayerIdQR));
                    binding.qrId.setText(operation.payerSbpBankMemberId);

                    // The QR name row shows payerAccount only when it is non-empty; otherwise both
                    // the label and the value are hidden.
                    if (!TextUtils.isEmpty(operation.payerAccount)) {
                        binding.labelQrName.setText(ResourceStrings.getString(contextTextOperation, ResourceIds.payerAcc));
                        binding.qrName.setText(operation.payerAccount);
                    } else {
                        binding.labelQrName.setVisibility(View.GONE);
                        binding.qrName.setVisibility(View.GONE);
                    }

                    // The separate payerBank rows are made visible only for types "4" and "5";
                    // every other type keeps them as inflated.
                    binding.labelPayerBank.setVisibility(View.VISIBLE);
                    binding.payerBank.setVisibility(View.VISIBLE);
                    binding.payerBankBic.setVisibility(View.VISIBLE);

                    binding.labelPayerBank.setText(ResourceStrings.getString(contextTextOperation, ResourceIds.payerBank));
                    binding.payerBank.setText(operation.qrType);
                    binding.payerBankBic.setText(operation.payerBankBic);

                    // When present, payerOrgSbpId takes the receiverInn row under the
                    // labelPayerUIP label.
                    if (!TextUtils.isEmpty(operation.payerOrgSbpId)) {
                        binding.labelReceiverInn.setText(ResourceStrings.getString(contextTextOperation, ResourceIds.labelPayerUIP));
                        binding.receiverInn.setText(operation.payerOrgSbpId);
                    } else {
                        binding.labelReceiverInn.setVisibility(View.GONE);
                        binding.receiverInn.setVisibility(View.GONE);
                    }

                    // Only the string "1" in merchantIdAgent counts as true. Null or any other
                    // value selects paymentGroundWithoutNds and leaves the vat sum row as
                    // inflated.
                    boolean isNds = "1".equals(operation.merchantIdAgent);
                    // The tsp label gets the emptyString resource, and its top margin is zeroed on
                    // its existing layout parameters. The cast requires the parent to give
                    // labelTsp MarginLayoutParams; any other params type throws
                    // ClassCastException.
                    binding.labelTsp.setText(ResourceStrings.getString(contextTextOperation, ResourceIds.emptyString));
                    ((ViewGroup.MarginLayoutParams) binding.labelTsp.getLayoutParams()).topMargin = 0;
                    // The tsp row holds subjectNDS or paymentGroundWithoutNds, depending on isNds.
                    binding.tsp.setText(ResourceStrings.getString(contextTextOperation, isNds ? ResourceIds.subjectNDS : ResourceIds.paymentGroundWithoutNds));

                    if (isNds) {
                        binding.labelVatSum.setVisibility(View.VISIBLE);
                        binding.vatSum.setVisibility(View.VISIBLE);
                        String currencyAlt = operation.currency;
                        String symbolAlt = CurrencyUtils.getCurrencySymbol(currencyAlt);
                        if (symbolAlt != null) {
                            currencyAlt = symbolAlt;
                        }
                        // The vat sum is formatted from refundAmount in the usual
                        // amount-and-currency form.
                        binding.vatSum.setText(String.format("%s %s", AmountFormat.formatAmount(operation.refundAmount, null, -1, -1), currencyAlt));
                    }
                    break;

                // Type "5" fills the same rows as type "4" from the other side's fields. The
                // target account shows payerAccount, operation ID receiverInn, QR ID payerBankName
                // and QR name receiverAccount, and the payerBank rows show the receiver's bank
                // name and BIC.
                case "5":
                    binding.operationType.setText(ResourceStrings.getString(contextTextOperation, ResourceIds.debitB2B));
                    binding.labelTargetAccount.setText(ResourceStrings.getString(contextTextOperation, ResourceIds.payerAccount));
                    binding.targetAccount.setText(operation.payerAccount);
                    binding.labelPayerReceiverBank.setVisibility(View.GONE);
                    binding.payerReceiverBank.setVisibility(View.GONE);
                    binding.payerReceiverBankBic.setVisibility(View.GONE);

                    // For this type payerOrgSbpId takes the ground row, under labelPayerUIP, and
                    // the row is hidden when the field is empty.
                    if (!TextUtils.isEmpty(operation.payerOrgSbpId)) {
                        binding.labelGround.setText(ResourceStrings.getString(contextTextOperation, ResourceIds.labelPayerUIP));
                        binding.ground.setText(operation.payerOrgSbpId);
                    } else {
                        binding.labelGround.setVisibility(View.GONE);
                        binding.ground.setVisibility(View.GONE);
                    }

                    // The operation ID row always shows receiverInn, even when it is empty.
                    binding.labelOperationId.setText(ResourceStrings.getString(contextTextOperation, ResourceIds.receiverInn));
                    binding.operationId.setText(operation.receiverInn);

                    // The QR ID row always shows payerBankName under the sbpOrgIdQR label.
                    binding.labelQrId.setText(ResourceStrings.getString(contextTextOperation, ResourceIds.sbpOrgIdQR));
                    binding.qrId.setText(operation.payerBankName);

                    // The QR name row shows receiverAccount only when it is non-empty, and is
                    // hidden together with its label otherwise.
                    if (!TextUtils.isEmpty(operation.receiverAccount)) {
                        binding.labelQrName.setText(ResourceStrings.getString(contextTextOperation, ResourceIds.receiverAccount));
                        binding.qrName.setText(operation.receiverAccount);
                    } else {
                        binding.labelQrName.setVisibility(View.GONE);
                        binding.qrName.setVisibility(View.GONE);
                    }
                    binding.labelPayerBank.setVisibility(View.VISIBLE);
                    binding.payerBank.setVisibility(View.VISIBLE);
                    binding.payerBankBic.setVisibility(View.VISIBLE);

                    // The payerBank rows are relabelled receiverBank and filled from
                    // receiverBankName and receiverBankBic.
                    binding.labelPayerBank.setText(ResourceStrings.getString(contextTextOperation, ResourceIds.receiverBank));
                    binding.payerBank.setText(operation.receiverBankName);
                    binding.payerBankBic.setText(operation.receiverBankBic);

                    // merchantRegName takes the receiverInn row here, under labelUIP, and the row
                    // is hidden when the field is empty.
                    if (!TextUtils.isEmpty(operation.merchantRegName)) {
                        binding.labelReceiverInn.setText(ResourceStrings.getString(contextTextOperation, ResourceIds.labelUIP));
                        binding.receiverInn.setText(operation.merchantRegName);
                    } else {
                        binding.labelReceiverInn.setVisibility(View.GONE);
                        binding.receiverInn.setVisibility(View.GONE);
                    }

                    // Same rule as type "4": only merchantIdAgent "1" counts, and it selects both
                    // the tsp text and the vat rows.
                    boolean isVat = "1".equals(operation.merchantIdAgent);
                    binding.labelTsp.setText(ResourceStrings.getString(contextTextOperation, ResourceIds.emptyString));
                    ((ViewGroup.MarginLayoutParams) binding.labelTsp.getLayoutParams()).topMargin = 0;
                    binding.tsp.setText(ResourceStrings.getString(contextTextOperation, isVat ? ResourceIds.subjectNDS : ResourceIds.paymentGroundWithoutNds));

                    if (isVat) {
                        // The vat rate row needs two more conditions: receiverSbpBankName equal to
                        // "1" and a non-empty refOperationId. If either fails, only the rate is
                        // left hidden, and the sum below still shows.
                        if ("1".equals(operation.receiverSbpBankName) && !TextUtils.isEmpty(operation.refOperationId)) {
                            binding.labelVatRate.setVisibility(View.VISIBLE);
                            binding.vatRate.setVisibility(View.VISIBLE);
                            // refOperationId is parsed by ValueParser.parseDoubleOrDefault with
                            // 0.0 passed as the default, formatted like an amount, and stripped of
                            // every ".00". Example: if formatAmount returns "20.00" for 20.0, the
                            // row reads "20 %". A result such as "12.50" contains no ".00" and
                            // stays whole.
                            String ndsRate = AmountFormat.formatAmount(ValueParser.parseDoubleOrDefault(0.0, operation.refOperationId), null, -1, -1).replace(".00", "");
                            binding.vatRate.setText(ndsRate + " %");
                        }

                        // The vat sum row appears whenever isVat holds, whatever the rate
                        // conditions were, and shows refundAmount with the currency.
                        binding.labelVatSum.setVisibility(View.VISIBLE);
                        binding.vatSum.setVisibility(View.VISIBLE);

                        String currencyAlt = operation.currency;
                        String symbolAlt = CurrencyUtils.getCurrencySymbol(currencyAlt);
                        if (symbolAlt != null) {
                            currencyAlt = symbolAlt;
                        }
                        binding.vatSum.setText(String.format("%s %s", AmountFormat.formatAmount(operation.refundAmount, null, -1, -1), currencyAlt));
                    }
                    break;

                // Type "6", titled cashback, relabels most rows. The target account shows
                // documentNumber, the bank row payerAccount, the ground row getTitle, the
                // operation ID row receiverAccount, the QR ID row the receiver bank with its BIC
                // in commentQrId, and the tsp row sbpOperationId.
                case "6":
                    binding.operationType.setText(ResourceStrings.getString(contextTextOperation, ResourceIds.cashback));
                    binding.labelTargetAccount.setText(ResourceStrings.getString(contextTextOperation, ResourceIds.documentNumber));
                    binding.targetAccount.setText(operation.documentNumber);
                    // The bank row is relabelled payerAccount and shows that account, and its BIC
                    // view is hidden for this type.
                    binding.labelPayerReceiverBank.setText(ResourceStrings.getString(contextTextOperation, ResourceIds.payerAccount));
                    binding.payerReceiverBank.setText(operation.payerAccount);
                    binding.payerReceiverBankBic.setVisibility(View.GONE);

                    // The ground row names the merchant through getTitle, under the tspName label.
                    binding.labelGround.setText(ResourceStrings.getString(contextTextOperation, ResourceIds.tspName));
                    binding.ground.setText(getTitle());
                    binding.labelOperationId.setText(ResourceStrings.getString(contextTextOperation, ResourceIds.enrollmentAccount));
                    binding.operationId.setText(operation.receiverAccount);

                    binding.labelQrId.setText(ResourceStrings.getString(contextTextOperation, ResourceIds.receiverBank));
                    binding.qrId.setText(operation.receiverBankName);
                    // commentQrId is made visible only for types "6" and "7". It carries the BIC
                    // for the bank named in the QR ID row.
                    binding.commentQrId.setText(operation.receiverBankBic);
                    binding.commentQrId.setVisibility(View.VISIBLE);

                    // receiverInn goes into the QR name row when non-empty, and paymentGround into
                    // the receiverInn row below; each row hides when its own field is empty.
                    if (!TextUtils.isEmpty(operation.receiverInn)) {
                        binding.labelQrName.setText(ResourceStrings.getString(contextTextOperation, ResourceIds.receiverInn));
                        binding.qrName.setText(operation.receiverInn);
                    } else {
                        binding.labelQrName.setVisibility(View.GONE);
                        binding.qrName.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(operation.paymentGround)) {
                        binding.labelReceiverInn.setText(ResourceStrings.getString(contextTextOperation, ResourceIds.paymentGround));
                        binding.receiverInn.setText(operation.paymentGround);
                    } else {
                        binding.labelReceiverInn.setVisibility(View.GONE);
                        binding.receiverInn.setVisibility(View.GONE);
                    }

                    // For this type sbpOperationId sits in the tsp row, while the operation ID row
                    // holds receiverAccount.
                    binding.labelTsp.setText(ResourceStrings.getString(contextTextOperation, ResourceIds.sbpOperationId));
                    binding.tsp.setText(operation.sbpOperationId);
                    break;

                // Type "7", titled refundCashback, uses the same rows as type "6" with the other
                // side's fields: receiverAccount in the bank row, payerAccount as operation ID,
                // the payer's bank from qrType with payerBankBic in commentQrId, and payerInn in
                // the QR name row.
                case "7":
                    binding.operationType.setText(ResourceStrings.getString(contextTextOperation, ResourceIds.refundCashback));
                    binding.labelTargetAccount.setText(ResourceStrings.getString(contextTextOperation, ResourceIds.documentNumber));
                    binding.targetAccount.setText(operation.documentNumber);
                    // The bank row shows receiverAccount under enrollmentAccount, and its BIC view
                    // is hidden as for type "6".
                    binding.labelPayerReceiverBank.setText(ResourceStrings.getString(contextTextOperation, ResourceIds.enrollmentAccount));
                    binding.payerReceiverBank.setText(operation.receiverAccount);
                    binding.payerReceiverBankBic.setVisibility(View.GONE);

                    binding.labelGround.setText(ResourceStrings.getString(contextTextOperation, ResourceIds.tspName));
                    binding.ground.setText(getTitle());
                    binding.labelOperationId.setText(ResourceStrings.getString(contextTextOperation, ResourceIds.payerAccount));
                    binding.operationId.setText(operation.payerAccount);

                    // The QR ID row shows the payer's bank from qrType, the field that types "1"
                    // and "4" also use for a bank name.
                    binding.labelQrId.setText(ResourceStrings.getString(contextTextOperation, ResourceIds.payerBank));
                    binding.qrId.setText(operation.qrType);
                    binding.commentQrId.setText(operation.payerBankBic);
                    binding.commentQrId.setVisibility(View.VISIBLE);

                    // payerInn fills the QR name row only when it is non-empty; otherwise the row
                    // and its label are hidden.
                    if (!TextUtils.isEmpty(operation.payerInn)) {
                        binding.labelQrName.setText(ResourceStrings.getString(contextTextOperation, ResourceIds.payerInn));
                        binding.qrName.setText(operation.payerInn);
                    } else {
                        binding.labelQrName.setVisibility(View.GONE);
                        binding.qrName.setVisibility(View.GONE);
                    }

                    // paymentGround fills the receiverInn row only when it is non-empty, as for
                    // type "6".
                    if (!TextUtils.isEmpty(operation.paymentGround)) {
                        binding.labelReceiverInn.setText(ResourceStrings.getString(contextTextOperation, ResourceIds.paymentGround));
                        binding.receiverInn.setText(operation.paymentGround);
                    } else {
                        binding.labelReceiverInn.setVisibility(View.GONE);
                        binding.receiverInn.setVisibility(View.GONE);
                    }

                    // The tsp row shows sbpOperationId, as for type "6".
                    binding.labelTsp.setText(ResourceStrings.getString(contextTextOperation, ResourceIds.sbpOperationId));
                    binding.tsp.setText(operation.sbpOperationId);
                    break;
                // Other values leave this group as inflated.
                default:
                    break;
            }

            // A second switch on the same type, read again from operation and guarded against null
            // the same way, picks the merchant and bank group.
            Context contextTsp = binding.operationType.getContext();
            String operationType = operation.operationType;
            switch (operationType == null ? "" : operationType) {
                // Types "1" and "3" show the merchant name from getTitle, its address from ndsSign
                // and its ID from ground. The bank rows follow, filled from ndsSystemName, from
                // callbackUrl through normalizePhone, and from ndsCalculationType.
                case "1":
                case "3":
                    binding.labelTspName.setText(ResourceStrings.getString(contextTsp, ResourceIds.market));
                    binding.tspName.setText(getTitle());
                    binding.labelTspAddress.setText(ResourceStrings.getString(contextTsp, ResourceIds.marketTspAddress));
                    binding.tspAddress.setText(operation.ndsSign);
                    binding.tspSbpId.setText(operation.ground);
                    binding.bankName.setText(operation.ndsSystemName);
                    binding.bankPhone.setText(DocumentUtils2.normalizePhone(operation.callbackUrl));
                    binding.bankAddress.setText(operation.ndsCalculationType);
                    break;
                // Type "2" hides the merchant rows but fills the bank rows from the same three
                // fields as types "1" and "3".
                case "2":
                    binding.labelTspName.setVisibility(View.GONE);
                    binding.tspName.setVisibility(View.GONE);
                    binding.labelTspAddress.setVisibility(View.GONE);
                    binding.tspAddress.setVisibility(View.GONE);
                    binding.labelTspSbpId.setVisibility(View.GONE);
                    binding.tspSbpId.setVisibility(View.GONE);
                    binding.bankName.setText(operation.ndsSystemName);
                    binding.bankPhone.setText(DocumentUtils2.normalizePhone(operation.callbackUrl));
                    binding.bankAddress.setText(operation.ndsCalculationType);
                    break;
                // Types "4" and "5" hide the additional-info heading and reuse the merchant and
                // bank rows under QR-related labels. They also borrow the date, time, type and
                // amount rows that bindOperationDetails fills only for "3" and "7", so the two
                // uses never fall on the same operation.
                case "4":
                case "5":
                    binding.labelAdditionalInfo.setVisibility(View.GONE);
                    // The first merchant row shows paymentGround when it is non-empty and is
                    // hidden otherwise. The next two rows show getTitle and ndsSign under the
                    // tspNameQR and tspAddressQR labels.
                    if (!TextUtils.isEmpty(operation.paymentGround)) {
                        binding.labelTspName.setText(ResourceStrings.getString(contextTsp, ResourceIds.paymentGround));
                        binding.tspName.setText(operation.paymentGround);
                    } else {
                        binding.labelTspName.setVisibility(View.GONE);
                        binding.tspName.setVisibility(View.GONE);
                    }
                    binding.labelTspAddress.setText(ResourceStrings.getString(contextTsp, ResourceIds.tspNameQR));
                    binding.tspAddress.setText(getTitle());
                    binding.labelTspSbpId.setText(ResourceStrings.getString(contextTsp, ResourceIds.tspAddressQR));
                    binding.tspSbpId.setText(operation.ndsSign);

                    // The bank rows are relabelled labelCodeTsp, sbpOrgTspId and qrId, and are
                    // filled from receiverSbpBankBic, ground and responseDescription.
                    binding.labelBankName.setText(ResourceStrings.getString(contextTsp, ResourceIds.labelCodeTsp));
                    binding.bankName.setText(operation.receiverSbpBankBic);
                    binding.labelBankPhone.setText(ResourceStrings.getString(contextTsp, ResourceIds.sbpOrgTspId));
                    binding.bankPhone.setText(operation.ground);
                    binding.labelBankAddress.setText(ResourceStrings.getString(contextTsp, ResourceIds.qrId));
                    binding.bankAddress.setText(operation.responseDescription);

                    // The date row is made visible and relabelled qrType; its value is chosen by
                    // receiverSbpBankMemberId below.
                    binding.labelOperationDate.setVisibility(View.VISIBLE);
                    binding.operationDate.setVisibility(View.VISIBLE);

                    binding.labelOperationDate.setText(ResourceStrings.getString(contextTsp, ResourceIds.qrType));
                    String s = "";
                    // A switch on a null String throws NullPointerException, so
                    // receiverSbpBankMemberId must be non-null for these types. "04" maps to
                    // qrSingleB2B and "03" to qrMultiB2B; any other value leaves s as it was
                    // initialised.
                    switch (operation.receiverSbpBankMemberId) {
                        case "04":
                            s = ResourceStrings.getString(getContext(), ResourceIds.qrSingleB2B);
                            break;
                        case "03":
                            s = ResourceStrings.getString(getContext(), ResourceIds.qrMultiB2B);
                            break;
                    }
                    binding.operationDate.setText(s);

                    // The QR name row, filled from qrCid, is shown for type "4" only; type "5"
                    // keeps it as inflated.
                    if ("4".equals(operationType)) {
                        binding.labelOperationTime.setVisibility(View.VISIBLE);
                        binding.operationTime.setVisibility(View.VISIBLE);
                        binding.labelOperationTime.setText(ResourceStrings.getString(contextTsp, ResourceIds.qrName));
                        binding.operationTime.setText(operation.qrCid);
                    }

                    // sbpOperationId goes into the row that case "3" of bindOperationDetails uses
                    // for the type title.
                    binding.labelParentOperationType.setVisibility(View.VISIBLE);
                    binding.parentOperationType.setVisibility(View.VISIBLE);
                    binding.labelParentOperationType.setText(ResourceStrings.getString(contextTsp, ResourceIds.sbpOperationId));
                    binding.parentOperationType.setText(operation.sbpOperationId);

                    // The commission row appears only when receiverSurname is non-empty. Its text
                    // is parsed as a number, with 0.0 passed as the default, and shown as an
                    // amount with the currency. Example: "15.5" becomes 15.5, which is printed
                    // through formatAmount and followed by the code or symbol.
                    if (!TextUtils.isEmpty(operation.receiverSurname)) {
                        binding.labelOperationAmountCurrency.setVisibility(View.VISIBLE);
                        binding.operationAmountCurrency.setVisibility(View.VISIBLE);
                        binding.labelOperationAmountCurrency.setText(ResourceStrings.getString(contextTsp, ResourceIds.commission));
                        double commissionAmount = app.util.ValueParser.parseDoubleOrDefault(0.0, operation.receiverSurname);
                        String currencyAlt = operation.currency;
                        String symbolAlt = CurrencyUtils.getCurrencySymbol(currencyAlt);
                        if (symbolAlt != null) {
                            currencyAlt = symbolAlt;
                        }
                        binding.operationAmountCurrency.setText(String.format("%s %s", AmountFormat.formatAmount(commissionAmount, null, -1, -1), currencyAlt));
                    }
                    break;
                // Types "6" and "7" hide the whole merchant and bank group together with its
                // heading. Unlisted types match no case and keep the group as inflated.
                case "6":
                case "7":
                    binding.labelAdditionalInfo.setVisibility(View.GONE);
                    binding.labelTspName.setVisibility(View.GONE);
                    binding.tspName.setVisibility(View.GONE);
                    binding.labelTspAddress.setVisibility(View.GONE);
                    binding.tspAddress.setVisibility(View.GONE);
                    binding.labelTspSbpId.setVisibility(View.GONE);
                    binding.tspSbpId.setVisibility(View.GONE);

                    binding.labelBankName.setVisibility(View.GONE);
                    binding.bankName.setVisibility(View.GONE);
                    binding.labelBankPhone.setVisibility(View.GONE);
                    binding.bankPhone.setVisibility(View.GONE);
                    binding.labelBankAddress.setVisibility(View.GONE);
                    binding.bankAddress.setVisibility(View.GONE);
                    break;
            }

            // bindOperationDetails runs before bindActions. An early return inside it does not
            // stop bindActions, but an exception thrown inside it does.
            bindOperationDetails();
            bindActions();
        }

    }

    /**
     * Returns receiverOrgName unless it is null or empty, otherwise merchantId as it is, which may
     * itself be null or empty. Example: receiverOrgName "" and merchantId "M-1" give "M-1". The
     * result names the merchant in tspPam for type "1", the tsp row for "2", the ground row for
     * "6" and "7", the merchant name row for "1" and "3", and the tspNameQR row for "4" and "5".
     */
    public final String getTitle() {
        String name = operation.receiverOrgName;
        return TextUtils.isEmpty(name) ? operation.merchantId : name;
    }

    @Override
    public final ConcurrentHashMap getCache() {
        // Null before onActivityCreated and after onDestroyView, so callers outside that window
        // get no map.
        return cache;
    }

    @Override
    public final FormContext getInstance() {
        // Returns this sheet, so FormContext users reach the same instance whose lifecycle
        // callbacks call onFormResume, onFormPause and onFormDestroy.
        return this;
    }

    // looks among the operations that follow the shown one
    public final SbpOperation findRelatedOperation(String type) {
        String operationType;
        // With fewer than two entries nothing follows the shown operation, so null comes back
        // without looping.
        if (operations != null && operations.size() >= 2) {
            // Scanning starts at index 1, so the shown operation never matches itself, even when
            // it has the requested type.
            for (int i = 1; i < operations.size(); i++) {
                operationType = ((SbpOperation) operations.get(i)).operationType;
                // equals is called on the argument, so type must be non-null, while a null
                // operationType in the list simply fails to match. The first match in list order
                // wins. Example: for entries of types "7", "3", "1" and "6", a search for "1"
                // returns the entry at index 2.
                if (type.equals(operationType)) return (SbpOperation) operations.get(i);
            }
        }
        // A null result tells each caller in bindOperationDetails to skip that block.
        return null;
    }
}
