/*
 * Builds the requisites list for one account inside a given form view. Call setFormView, then
 * buildForm, which sets up the RecyclerView, adapter and dividers and fills the adapter from
 * createRequisitesItems. Accounts that pass AccountUtils.isRubAccount get a fixed set of rows;
 * other accounts get receiver, bank and matching correspondent-bank groups. The builder is also
 * the long-click listener passed to the adapter. getRequisitesItems and onLongClick read the
 * adapter's items back, keep only those with view type 3 as label/value pairs, and hand them to
 * the owner.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.CustomerAddress;
import com.valritix.mbcphone.view.DividerDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.ui.list.RequisitesAdapter;
import app.ui.list.RequisitesItem;
import app.model.AddressInfo;
import app.model.BankData;
import app.model.CustomerBranch;
import app.resources.ViewIds;
import app.resources.DimenRes;
import app.resources.ResourceIds;
import app.attachment.upload.ResourceStrings;
import app.document.actions.AccountUtils;

public class RequisitesViewFormBuilder implements View.OnLongClickListener {

    /**
     * Stays null until buildForm runs. getRequisitesItems and onLongClick dereference it without a
     * check.
     */
    private RecyclerView recyclerView;
    private View formView;

    public interface OnItemLongClickListener{
        void onRequisitesItemLongClick(Pair<String, String> nameValuePair);
    }

    /**
     * Receives the label/value pair of a long-pressed row. onLongClick skips the callback when
     * this is null.
     */
    private final OnItemLongClickListener itemLongClickListener;

    public RequisitesViewFormBuilder(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public View getFormView() {
        return formView;
    }

    public void setFormView(View formView) {
        this.formView = formView;
    }

    /**
     * Requires formView to contain ViewIds.recyclerView; it also sets the recyclerView field
     * that getRequisitesItems and onLongClick depend on.
     */
    public void buildForm(BankData bankData, Account account) {
        recyclerView = (RecyclerView) formView.findViewById(ViewIds.recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(formView.getContext());
        recyclerView.setLayoutManager(llm);
        // The adapter gets this builder so that row long-clicks come back to onLongClick.
        RequisitesAdapter adapter = new RequisitesAdapter(this);
        recyclerView.setAdapter(adapter);
        Context context = recyclerView.getContext();
        DividerDecoration.Builder decorationBuilder = new DividerDecoration.Builder(context);
        decorationBuilder.spacing = DimenRes.medium_horizontal_margin;
        decorationBuilder.drawLast = true;
        DividerDecoration decoration = decorationBuilder
                .build();
        recyclerView.addItemDecoration(decoration);
        // Items are assigned after the adapter is attached, so notifyDataSetChanged is needed to
        // show them.
        adapter.items = createRequisitesItems(formView.getContext(), bankData, account);
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns a new list on each call. It is empty when the adapter or its items are null.
     */
    public List<Pair<String, String>> getRequisitesItems() {
        RequisitesAdapter adapter = (RequisitesAdapter) recyclerView.getAdapter();
        List<Pair<String, String>> out = new ArrayList<>();
        if (adapter != null) {
            List<RequisitesItem> items = adapter.items;
            if (items != null) {
                for (RequisitesItem item: items){
                    // Rows with other view types are skipped, such as the type 1 items that carry
                    // only a title and the type 2 items between correspondent banks.
                    if (item.viewType == 3){
                        out.add(Pair.create(item.label, item.value));
                    }
                }
            }
        }
        return out;
    }

    private List<RequisitesItem> createRequisitesItems(Context context, BankData bankData, Account account) {
        // The customer and branch come from the relation for the account type, not from the
        // account number the controller uses.
        CustomerBranch rel = bankData.getRelation(account.accountType);
        Customer customer = rel.customer;
        Branch branch = rel.branch;
        boolean isRubAccount = AccountUtils.isRubAccount(account);
        // Only this branch changes the RecyclerView's top padding. Other accounts keep the padding
        // they already have.
        if (isRubAccount) {
            int top = context.getResources().getDimensionPixelSize(DimenRes.medium_horizontal_padding);
            recyclerView.setPadding(recyclerView.getPaddingLeft(), top, recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
        }
        List<RequisitesItem> items = new ArrayList<>();
        // The six rows are added even when a value is null or empty, unlike the other branch,
        // which skips empty values through addNotEmptyItemValue.
        if (isRubAccount) {
            items.add(RequisitesItem.of(getString(context, ResourceIds.paymentAccount), account.branchName));
            items.add(RequisitesItem.of(getString(context, ResourceIds.inn), customer.inn));
            items.add(RequisitesItem.of(getString(context, ResourceIds.kpp), customer.kpp));
            items.add(RequisitesItem.of(getString(context, ResourceIds.bankName), branch.paymentName));
            items.add(RequisitesItem.of(getString(context, ResourceIds.bic), branch.bic));
            items.add(RequisitesItem.of(getString(context, ResourceIds.corrAccount), branch.corrAccount));
        }
        else {
            final String recipientTitle = getString(context, ResourceIds.receiver);
            // This item has view type 1, a title and no value, so it is never exported or copied.
            items.add(new RequisitesItem(1, recipientTitle, null));
            items.add(RequisitesItem.of(getString(context, ResourceIds.requisitesCurrPaymentAccount), account.branchName));
            items.add(RequisitesItem.of(getString(context, ResourceIds.requisitesCurrReceiver), customer.fullName));
            addCurrReceiverAddressItem(context, customer, items);
            addCurrReceiverBankItems(context, branch, items);
            final String accountCurrency = account.currency.isoCode;
            // Only correspondent banks matching the account currency are shown
            List<AddressInfo> currCorrBanks;
            // When the extra list is null or empty, the empty list skips the correspondent-bank
            // block below. The cast at the loop assumes every element is an AddressInfo.
            if (branch.extraList != null && !branch.extraList.isEmpty()) {
                currCorrBanks = new ArrayList<>();
                for (AddressInfo testee : (List<AddressInfo>) branch.extraList) {
                    if (testee.country != null && testee.country.equals(accountCurrency)) {
                        currCorrBanks.add(testee);
                    }
                }
            } else {
                currCorrBanks = Collections.emptyList();
            }
            if (!currCorrBanks.isEmpty()) {
                String corrBankTitle = getString(context, ResourceIds.requisitesCurrCorrBank);
                items.add(new RequisitesItem(1, corrBankTitle, null));
                // An item with view type 2 goes between groups but not after the last one. Three
                // matching banks give three groups and two such items.
                for (int i = 0; i < currCorrBanks.size(); i++) {
                    addCorrespondentBankItems(context, currCorrBanks.get(i), items);
                    if (i != (currCorrBanks.size()-1)) {
                        items.add(new RequisitesItem(2, null, null));
                    }
                }
            }
        }
        return items;
    }

    /**
     * Each non-empty field becomes its own row, so a bank whose four fields are all empty adds
     * nothing under the shared title.
     */
    private void addCorrespondentBankItems(Context context, AddressInfo correspondentBank, List<RequisitesItem> items) {
        if (correspondentBank != null) {
            addNotEmptyItemValue(context, items, ResourceIds.requisitesCurrCorrBank, correspondentBank.addressLine);
            addNotEmptyItemValue(context, items, ResourceIds.requisitesCurrCorrBankSwift, correspondentBank.city);
            addNotEmptyItemValue(context, items, ResourceIds.requisitesCurrCorrBankAddress, correspondentBank.region);
            addNotEmptyItemValue(context, items, ResourceIds.requisitesCurrCorrBankAccount, correspondentBank.postalCode);
        }
    }

    private void addCurrReceiverAddressItem(Context context, Customer customer, List<RequisitesItem> items) {
        // When no address is found, no row is added.
        CustomerAddress address = customer.findAddress("international");
        String value = address == null ? null : address.addressType;
        if (address != null) {
            addNotEmptyItemValue(context, items, ResourceIds.requisitesCurrReceiverAddress, value);
        }
    }

    private void addCurrReceiverBankItems(Context context, Branch branch, List<RequisitesItem> items) {
        addNotEmptyItemValue(context, items, ResourceIds.requisitesCurrReceiverBank, branch.nameShortInt);
        addNotEmptyItemValue(context, items, ResourceIds.requisitesCurrReceiverSwift, branch.swiftCode);
        addNotEmptyItemValue(context, items, ResourceIds.requisitesCurrReceiverBankAddress, branch.addressInt);
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so neither value produces a row, and the
     * label string is only looked up when a row is added.
     */
    private void addNotEmptyItemValue(Context context, List<RequisitesItem> items, int key, String value) {
        String k;
        String v;
        if (!TextUtils.isEmpty(value)) {
            k = getString(context, key);
            v = value;
            items.add(RequisitesItem.of(k, v));
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Gives NO_POSITION when the view is not bound to an adapter position. That case is
        // filtered below, before indexing adapter.items.
        int index = recyclerView.getChildAdapterPosition(v);
        RequisitesAdapter adapter = (RequisitesAdapter) recyclerView.getAdapter();
        if (index != RecyclerView.NO_POSITION && itemLongClickListener != null && adapter != null) {
            RequisitesItem requisitesItem = adapter.items.get(index);
            if (requisitesItem.viewType == 3) {
                itemLongClickListener.onRequisitesItemLongClick(Pair.create(requisitesItem.label, requisitesItem.value));
            }
        }
        // Returning false leaves the long-click unconsumed.
        return false;
    }

    private static String getString(Context context, int key) {
        return ResourceStrings.getString(context, key);
    }

}
