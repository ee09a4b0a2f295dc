/*
 * Shows a read-only credit contract inside a dialog fragment. init takes the CreditContract
 * parcelable from the fragment arguments under "Document", and saveState writes it back under the
 * same key. draw reads named fields from the document and looks up the withdrawal account in the
 * shared bank data. It then sets the header texts, builds label/value rows into one container, and
 * hands the commission and attribute lists to the view holder. init must run before draw, draw
 * does nothing until a document is loaded, and the context must be both a Fragment and a
 * DialogFragment.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.attachment.upload.ResourceStrings;
import app.document.actions.AccountUtils;
import app.document.actions.AmountFormat;
import app.document.actions.CurrencyUtils;
import app.document.actions.DateUtils;
import app.document.actions.StatusHelper;
import app.model.BankData;
import app.petition.view.CreditContractViewHolder;
import app.petition.view.ViewLifecycle;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.binding.CreditContractBinding;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BaseMetaField;
import com.valritix.mbcphone.structures.CreditContract;
import com.valritix.mbcphone.structures.CreditOffer;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import app.graphics.DrawableTint;
import app.forms.FormContext;
import app.parse.FragmentStringUtils;

import java.util.ArrayList;
import java.util.List;

public class CreditContractViewFormController implements ViewLifecycle {

    /**
     * Supplied through setContext and cast to Fragment or DialogFragment wherever the fragment's
     * arguments or view are needed.
     */
    private FormContext context;
    /**
     * Set only by init; it stays null until then, which is what makes draw a no-op.
     */
    private CreditContract document;


    @Override
    public void setContext(FormContext context) {
        this.context = context;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // requireArguments throws if the fragment has no arguments bundle at all. A bundle without
        // a "Document" entry yields null, which is rejected below.
        document = ((Fragment)context).requireArguments().getParcelable("Document");
        if (document == null) {
            throw new IllegalArgumentException("CreditContract required for this fragment!");
        }
    }

    @Override
    public void draw() {
        if (document != null) {
            drawView();
        }
    }

    private void drawView() {
        // getView is null before the fragment view exists or after it is destroyed, and drawing is
        // then skipped instead of failing.
        View rootView = ((DialogFragment) context).getView();
        if (rootView == null)
            return;

        // Nothing is removed from the data container first, so each drawView call appends one more
        // contract view built by a fresh view holder.
        ViewGroup root = (ViewGroup) rootView.findViewById(ViewIds.data);
        CreditContractViewHolder creditContractViewHolder = new CreditContractViewHolder(root);
        CreditContractBinding binding = creditContractViewHolder.binding;
        View container = binding.getRoot();
        root.addView(container);

        CreditContract doc = document;
        Context ctx = container.getContext();
        String productName = doc.getStringValue("ClientProductName");
        String status = StatusHelper.getStatusLabel(doc.status, "CreditContract");
        int statusColor = StatusHelper.getDocStatusBackground(ctx, doc.status);
        int defaultTextColor = StatusHelper.getDocDefaultTextColor(ctx);
        // The number template receives the raw document number and the document date formatted by
        // DateUtils.
        String number = ResourceStrings.getFormattedString(ctx, ResourceIds.contractNumberFromTmpl,
                doc.getStringValue("DocumentNumber"),
                DateUtils.formatDateOrDash(doc.documentDate));
        String curCode = doc.getStringValue("CurrencyIsoCode");
        String currencySymbol = CurrencyUtils.getCurrencySymbol(curCode);
        // When no symbol is known for the ISO code, the code itself is shown next to the amount.
        String currencyName = currencySymbol != null ? currencySymbol : curCode;
        BaseMetaField amountField = doc.getMetaField("Amount");
        // A missing Amount field gives 0.0, so the amount row still appears, showing a zero amount
        // instead of failing.
        double amount = amountField != null ? amountField.getDoubleOrDefault(0.0) : 0.0;
        String scale = doc.getStringValue("PeriodUnit");
        Long dateFrom = doc.getLongValue("DateFrom");
        Long dateTo = doc.getLongValue("DateTo");
        String acc = doc.getStringValue("WithdrawalAccount");

        BankData data = (BankData) MBSClient.instance.pushController.bankData;
        String tmp = null;
        // The account is searched only among the current customer's accounts in the shared bank
        // data.
        Account account = data.findAccountInCustomer(acc, AccountUtils.getCurrentCustomerId());
        // The account's own description is preferred. If the account is not found or its
        // description is empty, the raw account number from the document is formatted and shown
        // instead.
        if (account != null && !TextUtils.isEmpty(account.description)) {
            tmp = account.description;
        } else {
            tmp = AccountUtils.formatAccountNumber(acc);
        }
        final String debtAcc = tmp;

        StyledAppCompatTextView tvStatus;
        ((StyledAppCompatTextView) binding.ninth).setText(productName);
        tvStatus = (StyledAppCompatTextView) binding.eighth;
        tvStatus.setText(status);
        DrawableTint.setTint(tvStatus.getBackground(), statusColor);
        tvStatus.setTextColor(defaultTextColor);
        ((StyledAppCompatTextView) binding.third).setText(number);

        // The capacity of 6 covers every row appended below when the optional repayment row and
        // the helper-added account row are both present.
        final ArrayList<Pair<String, String>> rows = new ArrayList<Pair<String, String>>(6);

        Pair<String, String> row = Pair.create(ResourceStrings.getString(ctx, ResourceIds.creditAmount), String.format("%s %s", AmountFormat.formatAmount(amount, null, -1, -1), currencyName));
        rows.add(row);

        // The label is the term unit name chosen from PeriodUnit, and the value is the raw Period
        // string.
        row = Pair.create(CreditOffer.RateScale.getTermUnitName(ctx, scale, true), doc.getStringValue("Period"));
        rows.add(row);

        row = Pair.create(ResourceStrings.getString(ctx, ResourceIds.periodOfValidity), ResourceStrings.getFormattedString(ctx, ResourceIds.fromDateToDateTmpl, DateUtils.formatDateOrDash(dateFrom), DateUtils.formatDateOrDash(dateTo)));
        rows.add(row);

        FragmentStringUtils.addPairToList(ctx, ResourceIds.debtWriteOffAccount, debtAcc, rows);

        String descr = null;

        descr = ResourceStrings.getString(ctx, ResourceIds.repayment);
        String v = doc.getStringValue("Repayment");
        // The repayment row appears only for a non-empty value, while the periodicity row below is
        // always added.
        if (!TextUtils.isEmpty(v)) {
            row = Pair.create(descr, v);
            rows.add(row);
        }

        descr = ResourceStrings.getString(ctx, ResourceIds.repaymentPeriodicity);
        String periodicityDescr = "";
        v = doc.getStringValue("Periodicity");
        // Codes "1" to "6" each map to a fixed resource string. A null or unlisted code leaves the
        // empty string, so the periodicity row still shows, with a blank value.
        if (v != null) {
            switch(v) {
                case "5":
                    periodicityDescr = ResourceStrings.getString(ctx, ResourceIds.atEndOfTerm);
                    break;
                case "6":
                    periodicityDescr = ResourceStrings.getString(ctx, ResourceIds.inAccordanceWithContract);
                    break;
                case "1":
                    periodicityDescr = ResourceStrings.getString(ctx, ResourceIds.monthly);
                    break;
                case "2":
                    periodicityDescr = ResourceStrings.getString(ctx, ResourceIds.onceQuarter);
                    break;
                case "3":
                    periodicityDescr = ResourceStrings.getString(ctx, ResourceIds.onceEveryHalfYear);
                    break;
                case "4":
                    periodicityDescr = ResourceStrings.getString(ctx, ResourceIds.annually);
                    break;
            }
        }

        row = Pair.create(descr, periodicityDescr);
        rows.add(row);

        LayoutInflater inflater = LayoutInflater.from(binding.getRoot().getContext());

        // Rows are inflated in list order, so the screen shows amount, term, validity, then the
        // helper's account row, the optional repayment row and periodicity.
        for (Pair item : rows) {
            View rowView = inflater.inflate(LayoutIds.label_value_view_layout, (LinearLayout) binding.fourth, false);
            TextView tvLabel = rowView.findViewById(ViewIds.label);
            TextView tvValue = rowView.findViewById(ViewIds.value);
            tvLabel.setText((CharSequence)item.first);
            tvValue.setText((CharSequence)item.second);
            ((LinearLayout) binding.fourth).addView(rowView);
        }

        // A missing "Commissions" or "Attributes" field is treated as an empty list.
        BaseMetaField commissionsField = doc.getMetaField("Commissions");
        // The field value is cast to a raw List without a check, so a non-List value would throw
        // ClassCastException here.
        List commissions = commissionsField != null ? (List) commissionsField.value : new ArrayList();
        // Commissions and attributes each pass their own container and text view to fillRows.
        creditContractViewHolder.fillRows((LinearLayout) binding.second, (StyledAppCompatTextView) binding.seventh, commissions);
        BaseMetaField attributesField = doc.getMetaField("Attributes");
        List attributes = attributesField != null ? (List) attributesField.value : new ArrayList();
        creditContractViewHolder.fillRows((LinearLayout) binding.first, (StyledAppCompatTextView) binding.sixth, attributes);
    }

    @Override
    public void close() {
    }

    @Override
    public void saveState(Bundle outState) {
        // init reads the document from the fragment arguments rather than from savedInstanceState,
        // so this saved copy is not what init restores.
        outState.putParcelable("Document", document);
    }

}
