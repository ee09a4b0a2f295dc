/*
 * Adjusts the merchant acquiring edit form after the base setup. It relabels the Tariff field
 * according to AcqSubscription and passes the five merchant tariff field names to the inherited
 * visibility setup. When MiddleRequestId is filled, it clears the required and read-only flags on
 * every field. The fields come from the GroupedFieldsAdapter attached to the RecyclerView, so an
 * adapter of that type must be set before setupForm runs.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.structures.Acquiring;
import com.valritix.mbcphone.widget.fields.model.BaseField;

import app.ui.list.GroupedFieldsAdapter;
import app.resources.ResourceIds;
import app.attachment.upload.ResourceStrings;

import java.util.Map;

public class MerchantAcquiringFieldsListener extends AcquiringFieldsListener {
    private static final String TARIFF_LIMIT_NAME_FIELD_NAME = "TariffLimit";
    private static final String LIMIT_TERMINAL_NAME_FIELD_NAME = "LimitTerminal";
    private static final String COST_SUBSCRIPTION_NAME_FIELD_NAME = "CostSubscription";
    private static final String MIN_TURN_NAME_FIELD_NAME = "MinTurn";
    private static final String COST_NAME_FIELD_NAME = "Cost";

    public MerchantAcquiringFieldsListener(RecyclerView view) {
        super(view);
    }

    /**
     * The no-argument setup does nothing here; all work is in the overload that takes an
     * Acquiring.
     */
    @Override
    public void setupForm() {
    }

    @Override
    public void setupForm(Acquiring acquiring) {
        super.setupForm(acquiring);

        final GroupedFieldsAdapter adapter = (GroupedFieldsAdapter) recyclerView.getAdapter();
        final Map<String, BaseField> allFields = adapter.allFields;

        setupTariff(acquiring, allFields);

        setupFieldsVisibility(allFields,
                TARIFF_LIMIT_NAME_FIELD_NAME,
                LIMIT_TERMINAL_NAME_FIELD_NAME,
                COST_SUBSCRIPTION_NAME_FIELD_NAME,
                MIN_TURN_NAME_FIELD_NAME,
                COST_NAME_FIELD_NAME);

        // если заполнен идентификатор промежуточной заявки,
        // снимаем со всех полей признаки обязательности и только для чтения
        if (!TextUtils.isEmpty(acquiring.getStringField("MiddleRequestId", ""))) {
            // Runs last, so the earlier steps in this method cannot restore the cleared flags.
            for (Map.Entry<String, BaseField> entry : allFields.entrySet()) {
                entry.getValue().required = false;
                entry.getValue().readOnly = false;
            }
        }
    }

    private void setupTariff(@NonNull Acquiring acquiring, @NonNull Map<String, BaseField> allFields) {
        // AcqSubscription 1 selects the subscription terminal-limit label; 0 or any other value
        // selects the plain tariff label.
        int tariffTitle = acquiring.getIntValue("AcqSubscription") == 1
                ? ResourceIds.subscriptionAcquiringTariffTerminalLimit
                : ResourceIds.tariff;

        // The field map must contain Tariff; its code is overwritten with the chosen label text.
        final BaseField tariff = allFields.get("Tariff");
        tariff.code = ResourceStrings.getString(recyclerView.getContext(), tariffTitle);
    }

    @Override
    public void onDictionaryDismissed(Bundle data) {
    }

    @Override
    public void onAfterSync(View presenter) {
    }
}
