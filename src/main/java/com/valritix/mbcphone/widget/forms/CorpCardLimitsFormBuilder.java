/*
 * Shows a corporate card's limits in a RecyclerView through CorpCardLimitsAdapter. When the card
 * is in the "CorpCardLimitChange" category, the user can also add or edit limits through the
 * single-limit form. The constructor fixes the currency and the critical percent from the card and
 * the session settings. setFormView must be called before buildForm, getFormData or an item click,
 * since all of them find the RecyclerView in formView. getOnChangeItemListener supplies the
 * callback that merges an edited limit back into the adapter's live list, and getFormData returns
 * that same list.
 */
package com.valritix.mbcphone.widget.forms;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.attachment.upload.CurrencyDictionary;
import app.document.actions.StatusHelper;
import app.model.BankData;
import app.model.ConfigKey;
import app.resources.DimenRes;
import app.resources.ViewIds;
import app.ui.list.CorpCardLimitsAdapter;
import app.util.FormUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.CorpCard;
import com.valritix.mbcphone.structures.CorpCardLimit;
import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.view.DividerDecoration;

import app.listeners.ItemChangeListener;

import java.util.ArrayList;
import java.util.List;

public class CorpCardLimitsFormBuilder {
    private View formView;
    private BankData bankData;
    private CorpCard card;
    private ItemChangeListener onChangeItemListener;
    private Currency currency;
    private float criticalLimitPercent;

    public CorpCardLimitsFormBuilder(BankData bankData, CorpCard card) {
        this.bankData = bankData;
        this.card = card;
        String alphaCode = (CurrencyDictionary.getInstance().getAlphaCode(card.getStringValue("CurrCode")));
        // The currency stays null when the card's CurrCode has no alpha code in the currency
        // dictionary.
        currency = (alphaCode != null ? new Currency(alphaCode, alphaCode) : null);

        // A missing or unparsable CorpCard setting falls back to 100 percent. The value is passed
        // to the adapter as thresholdPercent.
        criticalLimitPercent = FormUtils.parseFloatOrDefault(
                MBSClient.instance.sessionManager.getSettings().
                        getSetting("CorpCard", ConfigKey.CRITICAL_LIMIT_PERCENT.toString()), 100F);
    }

    public void buildForm(List<CorpCardLimit> limits) {
        RecyclerView recyclerView = (RecyclerView) formView.findViewById(ViewIds.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(formView.getContext()));

        DividerDecoration.Builder decorationBuilder = new DividerDecoration.Builder(formView.getContext());
        decorationBuilder.spacing = DimenRes.large_horizontal_margin;
        recyclerView.addItemDecoration(decorationBuilder.build());

        CorpCardLimitsAdapter adapter = new CorpCardLimitsAdapter();

        adapter.itemClickListener = new app.ui.list.ItemClickHandler(3, adapter);

        // Selection handling, the change callback and the add button are set up only for cards in
        // the "CorpCardLimitChange" category. Otherwise getOnChangeItemListener returns null.
        boolean editable = StatusHelper.isCardInCategory(card, "CorpCardLimitChange");
        if (editable) {
            adapter.selectionListener = new SectionsCallback(3, this, adapter);
            onChangeItemListener = bundle -> {
                // A bundle without Position means a new limit, which is appended. With Position,
                // the limit at that index is replaced, so Position 2 replaces the third entry.
                boolean isAdd = !bundle.containsKey("Position");
                ArrayList<CorpCardLimit> limitsList = adapter.limits;
                CorpCardLimit limit = bundle.getParcelable("DATA");

                if (isAdd) {
                    limitsList.add(limit);
                } else {
                    limitsList.set(bundle.getInt("Position"), limit);
                }
                adapter.notifyDataSetChanged();
            };

            // A null limit opens the form for a new entry, while handleItemClick passes the
            // existing one.
            adapter.addButtonClickListener = v -> FormUtils.openCorpCardLimitForm((AppCompatActivity) formView.getContext(), adapter.limits, null);
        }

        adapter.currency = currency;
        recyclerView.setAdapter(adapter);

        adapter.thresholdPercent = criticalLimitPercent;
        adapter.showAddButton = editable;

        // The adapter's list is created here if needed, and the given limits are appended to it.
        if (adapter.limits == null) {
            adapter.limits = new ArrayList<>();
        }

        if (limits != null) {
            adapter.limits.addAll(limits);
        }

        adapter.notifyDataSetChanged();
    }

    // entry point for the item click callback created in buildForm
    public static void onItemClick(CorpCardLimitsFormBuilder builder, CorpCardLimitsAdapter adapter, int position) {
        builder.handleItemClick(adapter, position);
    }

    private void handleItemClick(CorpCardLimitsAdapter adapter, int position) {
        // Opens the edit form with the whole list and the limit at the clicked position.
        FormUtils.openCorpCardLimitForm((AppCompatActivity) formView.getContext(), adapter.limits, (CorpCardLimit) adapter.limits.get(position));
    }

    public List<CorpCardLimit> getFormData() {
        RecyclerView recyclerView = (RecyclerView) formView.findViewById(ViewIds.recyclerView);
        // Returns the adapter's live list, so edits applied through the change callback are
        // included.
        return ((CorpCardLimitsAdapter) recyclerView.getAdapter()).limits;
    }

    public ItemChangeListener getOnChangeItemListener() {
        return onChangeItemListener;
    }


    public View getFormView() {
        return formView;
    }

    public void setFormView(View formView) {
        this.formView = formView;
    }

}
