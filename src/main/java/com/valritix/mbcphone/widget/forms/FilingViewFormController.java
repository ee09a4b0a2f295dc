/*
 * Shows one filing record taken from a dialog's arguments and, when permitted, lets the user
 * recall it. The form context given to setContext is cast to a DialogFragment, so it must be set
 * before init, which reads the FilingItem stored under "DATA". draw fills a bound layout from the
 * item's named fields only when that item is non-null and the fragment already has a view. A
 * recall button appears only for a payment order filing of type CARD2 when a session setting and
 * three permission checks allow it. Pressing it calls revoke, which builds a PaymentOrder and
 * opens the cancellation request form.
 */
package com.valritix.mbcphone.widget.forms;

import androidx.fragment.app.DialogFragment;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.activities.CancellationRequestFormActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BaseAbstractField;
import com.valritix.mbcphone.structures.FilingItem;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.PaymentOrder;
import com.valritix.mbcphone.view.TextViewMasked;

import app.ui.binding.PushMessageBinding;
import app.auth.TaskAdapter;
import app.attachment.upload.ResourceStrings;
import app.attachment.upload.CurrencyDictionary;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.document.actions.DateUtils;
import app.document.actions.CurrencyUtils;
import app.util.FormUtils;
import app.model.ConfigKey;
import app.parse.FragmentStringUtils;
import app.bank.PermissionChecker;
import app.petition.view.ViewLifecycle;
import app.forms.FormContext;

public class FilingViewFormController implements ViewLifecycle {


    /**
     * Form context supplied by the host; init and drawView cast it to DialogFragment and revoke to
     * Fragment, so it must be a fragment of that kind.
     */
    private FormContext context;
    /**
     * Stays null until init runs, and draw skips rendering while it is null; revoke reads it
     * without a check.
     */
    private FilingItem filing;

    @Override
    public void setContext(FormContext context) {
        this.context = context;
    }

    @Override
    public void close() {

    }

    @Override
    public void draw() {
        // Nothing is drawn before init has loaded a filing.
        if (filing != null) {
            drawView();
        }
    }

    @Override
    public void init(Bundle savedState) {
        DialogFragment f = (DialogFragment) context;
        // Requires that the fragment was created with an arguments bundle holding the filing under
        // the key "DATA".
        filing = (FilingItem) f.getArguments().getParcelable("DATA");
    }

    @Override
    public void saveState(Bundle outState) {

    }

    private void drawView() {
        DialogFragment f = (DialogFragment) context;
        View r = f.getView();
        // The fragment has no view before its layout is created or after it is destroyed, and then
        // the call draws nothing.
        if (r != null) {
            ViewGroup dataLayout = r.findViewById(ViewIds.data);
            // The holder's target is used as a PushMessageBinding, and its root layout is appended
            // to the data container, so each call adds one more layout.
            TaskAdapter holder = new TaskAdapter(dataLayout, 10);
            PushMessageBinding vb = (PushMessageBinding) holder.target;
            dataLayout.addView(vb.getLayout());

            FilingItem data = this.filing;
            // Kept as a Runnable so the click listener set further down can call revoke on this
            // controller.
            Runnable recallListener = this::revoke;
            // This local Context is the view's own; it hides the form context field for the
            // resource lookups that follow.
            Context context = vb.getLayout().getContext();

            // The header template is filled with the filing's document type and number.
            String formattedHeaderStr = ResourceStrings.getFormatted(context, ResourceIds.docTypeNumberTmpl, data.getStringValue("FilingDocumentType"), data.getStringValue("FilingDocumentNumber"));

            BaseAbstractField dateField = data.getMetaField("FilingDocumentDate");
            // The date is null when the meta field is absent, and it is also null when its value
            // does not convert to a Long; either way the null is passed on to the formatter.
            Long date = dateField != null ? FormUtils.objectToLongOrDefault(dateField.value, null) : null;
            String formattedDateStr = ResourceStrings.getFormatted(context, ResourceIds.documentDateTmpl, DateUtils.formatDateOrDash(date));

            double amount = data.getDoubleValue("FilingDocumentAmount");
            String currency = data.getStringValue("FilingDocumentCurrency");
            CurrencyDictionary currencyDictionary = CurrencyDictionary.getInstance();
            // The stored currency value is mapped to an alpha code for the amount text set below.
            String currencyAlphaCode = currencyDictionary.getAlphaCode(currency);


            String docTypeSystemName = data.getStringValue("FilingDocumentTypeSystemName");
            String type = data.getStringValue("FilingType");
            String accountNumber = null;
            String orgId = null;
            // Hidden by default; only the nested checks below can switch the recall controls to
            // VISIBLE.
            int recallButtonVisibility = View.GONE;
            // Both conditions must hold. For example, a PAYMENT_ORDER filing whose FilingType is
            // anything other than CARD2 keeps the button hidden.
            if ("PAYMENT_ORDER".equals(docTypeSystemName) && "CARD2".equals(type)) {
                FunctionalitySettings settings = MBSClient.instance.sessionManager.getSettings();
                // The "PaymentOrder" setting must equal "1" in the current session settings,
                // otherwise the account is not even looked up.
                if (FragmentStringUtils.settingEquals(ConfigKey.PAYMENT_ORDER_RECALL_FROM_WARNING_CARD, settings, "PaymentOrder", "1")) {
                    accountNumber = data.getStringValue("FilingAccount");
                    orgId = data.getStringValue("FilingOrganizationID");
                    // The account is found by number and organization ID, and a null result keeps
                    // the button hidden.
                    Account account = MBSClient.instance.pushController.bankData.findAccountInCustomer(accountNumber, orgId);
                    PermissionChecker checker = PermissionChecker.getInstance();
                    // The advanced-use, cancellation-request and restrictions checks must all pass
                    // for the found account.
                    if(account != null && checker.canUseAdvancedFor(account.accountNumber, account.accountOwner)
                            && checker.canUseCancellationRequest(account) && checker.canUseRestrictions(account)) {
                        recallButtonVisibility = View.VISIBLE;
                    }
                }
            }

            ((TextView) vb.context).setText(formattedHeaderStr);
            ((TextView) vb.displayedMessages).setText(formattedDateStr);
            CurrencyUtils.setAmountText((TextView) vb.deliveredMessages, amount, null, currencyAlphaCode);
            ((TextViewMasked) vb.footerLayout).setTextMasked(data.getStringValue("FilingAccount"));
            ((TextView) vb.deliveryListener).setText(data.getStringValue("FilingReceiver"));
            ((TextView) vb.infoListener).setText(data.getStringValue("FilingINN"));
            ((TextViewMasked) vb.headerLayout).setTextMasked(data.getStringValue("FilingReceiverAccount"));
            ((TextView) vb.sessionHolder).setText(data.getStringValue("FilingBIC"));
            ((TextView) vb.pushCore).setText(data.getStringValue("FilingBankName"));
            ((TextViewMasked) vb.fraudFilter).setTextMasked(data.getStringValue("FilingCorrAccount"));

            // The income type code row is shown only for a BANK_ORDER filing with a non-empty
            // code, though its text is set in every case.
            boolean hasCodeAuthInfo = "BANK_ORDER".equals(data.getStringValue("FilingDocumentTypeSystemName")) && !TextUtils.isEmpty(data.getStringValue("FilingIncomeTypeCode"));
            ((View) vb.codeListener).setVisibility(hasCodeAuthInfo ? View.VISIBLE : View.GONE);
            ((View) vb.authListener).setVisibility(hasCodeAuthInfo ? View.VISIBLE : View.GONE);
            ((TextView) vb.authListener).setText(data.getStringValue("FilingIncomeTypeCode"));
            ((View) vb.messageListener).setVisibility(recallButtonVisibility);
            ((View) vb.pendingMessages).setVisibility(recallButtonVisibility);
            // The click handler is attached only when the recall button is visible.
            if (recallButtonVisibility == View.VISIBLE) {
                ((View) vb.pendingMessages).setOnClickListener(v -> recallListener.run());
            }


        }
    }

    /**
     * Builds a PaymentOrder from the filing and opens the cancellation request screen with it.
     * requireActivity throws when the fragment is not attached to an activity.
     */
    public final void revoke() {
        Fragment f = (Fragment) context;
        Activity a = f.requireActivity();

        String accountNumber = filing.getStringValue("FilingAccount");
        String orgId = filing.getStringValue("FilingOrganizationID");
        Account account = MBSClient.instance.pushController.bankData.findAccountInCustomer(accountNumber, orgId);
        // If the account is not found, an empty owner string is passed as the branch record ID.
        String accountOwner = account != null ? account.accountOwner : "";

        PaymentOrder doc = new PaymentOrder();
        doc.setStatus(45);
        doc.setBankRecordId(filing.getStringValue("BankRecordID"));
        doc.setCustomerBankRecordId(orgId);
        doc.setBranchBankRecordId(accountOwner);
        BaseAbstractField dateField = filing.getMetaField("FilingDocumentDate");
        // Same date conversion as in drawView, so the order carries a null date when the filing
        // has none that converts.
        Long date = dateField != null ? FormUtils.objectToLongOrDefault(dateField.value, null) : null;
        doc.setDocumentDate(date);
        doc.setDocumentNumber(filing.getStringValue("FilingDocumentNumber"));
        doc.setAmount(filing.getDoubleValue("FilingDocumentAmount"));

        // The request form receives action "NEW", the built order under "CancelDocument" and the
        // revoke type "WarningCard".
        Intent intent = new Intent(a, CancellationRequestFormActivity.class);
        intent.putExtra("ActionID", "NEW");
        intent.putExtra("CancelDocument", doc);
        intent.putExtra("REVOKE_DOCUMENT_TYPE", "WarningCard");
        a.startActivity(intent);
    }
}
