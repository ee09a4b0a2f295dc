/*
 * Adds tariff details to the acquiring card after the base holder has bound it, using one of two
 * layouts chosen by variant. Variant 1 passes the mobile acquiring title and tariff strings to the
 * super constructor, and any other value passes the merchant ones. In bindOrganizationDetails,
 * variant 0 reveals pairs of shared binding views only for tariff fields that are not empty. Every
 * other variant shows a fixed concession and appends one inflated row per cashier to
 * summaryLayout.
 */
package app.petition.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.attachment.upload.ResourceStrings;
import app.util.FormUtils;
import app.document.actions.CurrencyUtils;
import app.document.actions.DocumentUtils2;
import app.model.FormatType;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import views.ViewFinder;
import com.valritix.mbcphone.structures.Acquiring;
import com.valritix.mbcphone.structures.AcquiringCashier;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import java.util.List;

public final class AcquiringTariffViewHolder extends AcquiringDetailsHolder {

    /**
     * Chooses both the header resources given to the super constructor and the branch taken when
     * binding. The constructor tests for 1 while binding tests for 0, so a value such as 2 gets
     * the merchant titles together with the cashier branch.
     */
    public final int variant;

    public AcquiringTariffViewHolder(final ViewGroup viewGroup, final int variant) {
        super(viewGroup, variant != 1 ? ResourceIds.merchantAcquiring : ResourceIds.mobileAcquiring,
                variant != 1 ? ResourceIds.calculatedTariffs : ResourceIds.mobileAcquiringTariff);
        this.variant = variant;
    }

    @Override
    public void bindOrganizationDetails(final Context context, final Acquiring acquiring) {
        switch (variant) {
            case 0: {
                // The base binding runs first, and the extra rows below are applied on top of it.
                // Each optional row is made visible only when its field is non-empty, so an absent
                // field leaves that row's visibility unchanged.
                super.bindOrganizationDetails(context, acquiring);
                // Every amount in this branch gets the symbol for the RUB code, whatever currency
                // the record holds.
                String currency = CurrencyUtils.getCurrencySymbol("RUB");

                String minTurn = acquiring.getStringField("TariffLimit", "");
                if (!TextUtils.isEmpty(minTurn)) {
                    // Each present field reveals two views, but only the second one receives text.
                    binding.extraText4.setVisibility(View.VISIBLE);
                    binding.extraText3.setVisibility(View.VISIBLE);
                    // The doubled percent sign prints a literal percent, so a TariffLimit of 1.8
                    // shows as "1.8 %".
                    binding.extraText3.setText(String.format("%s %%", minTurn));
                }

                String limitTerminal = acquiring.getStringField("LimitTerminal", "");
                if (!TextUtils.isEmpty(limitTerminal)) {
                    binding.commissionText.setVisibility(View.VISIBLE);
                    binding.holdText.setVisibility(View.VISIBLE);
                    binding.holdText.setText(String.format("%s %s", limitTerminal, currency));
                }

                String subscrCost = acquiring.getStringField("CostSubscription", "");
                if (!TextUtils.isEmpty(subscrCost)) {
                    binding.typeText.setVisibility(View.VISIBLE);
                    binding.channelText.setVisibility(View.VISIBLE);
                    binding.channelText.setText(String.format("%s %s", subscrCost, currency));
                }

                // This caption is set unconditionally. AcqSubscription equal to exactly 1 selects
                // the subscription terminal-limit label, and any other value selects the plain
                // tariff label.
                int tarifGroupLabelId = acquiring.getIntValue("AcqSubscription") == 1 ? ResourceIds.subscriptionAcquiringTariffTerminalLimit : ResourceIds.tariff;
                binding.extraText2.setText(ResourceStrings.getString(context, tarifGroupLabelId));

                // minTurn is reused here for the MinTurn field, because the TariffLimit text has
                // already been set above.
                minTurn = acquiring.getStringField("MinTurn", "");
                if (!TextUtils.isEmpty(minTurn)) {
                    binding.footerText3.setVisibility(View.VISIBLE);
                    binding.footerText2.setVisibility(View.VISIBLE);
                    binding.footerText2.setText(String.format("%s %s", minTurn, currency));
                }

                String cost = acquiring.getStringField("Cost", "");
                if (!TextUtils.isEmpty(cost)) {
                    binding.footerText1.setVisibility(View.VISIBLE);
                    binding.periodText.setVisibility(View.VISIBLE);
                    binding.periodText.setText(String.format("%s %s", cost, currency));
                }
                break;
            }
            default: {
                super.bindOrganizationDetails(context, acquiring);
                String currency = CurrencyUtils.getCurrencySymbol("RUB");

                String fixConcession = acquiring.getStringField("FixConcession", "");
                if (!TextUtils.isEmpty(fixConcession)) {
                    binding.availableText.setVisibility(View.VISIBLE);
                    binding.balanceText.setVisibility(View.VISIBLE);
                    binding.balanceText.setText(String.format("%s %s", fixConcession, currency));
                }

                // The raw meta value is cast unchecked to a cashier list. A null or empty list
                // ends binding here, without revealing bankText or adding any rows.
                List<AcquiringCashier> cashierSetList = (List<AcquiringCashier>) acquiring.getMetaField("CashierSets").value;
                if (cashierSetList == null || cashierSetList.isEmpty()) {
                    break;
                }
                binding.bankText.setVisibility(View.VISIBLE);

                for (AcquiringCashier cashier : cashierSetList) {
                    // The row is inflated without a parent, so it gets default layout params from
                    // summaryLayout when it is added.
                    View view =
                            LayoutInflater.from(context).inflate(LayoutIds.list_item_cashier_simple, null, false);
                    // Both views are required in the cashier row layout
                    int viewId = ViewIds.cashier_contacts;
                    // viewId is updated before each lookup, so the exception below names the exact
                    // view that was missing.
                    StyledAppCompatTextView posView = ViewFinder.find(view, viewId);
                    if (posView != null) {
                        viewId = ViewIds.cashier_name;
                        StyledAppCompatTextView bankView = ViewFinder.find(view, viewId);
                        if (bankView != null) {
                            // The full name is Surname, Name and SecondName joined by single
                            // spaces, and missing parts become empty strings. A cashier with only
                            // a surname therefore yields the surname followed by two spaces.
                            String text = FormUtils.toStringOrDefault(cashier.getMetaField("Surname").value, "");
                            text += " " + FormUtils.toStringOrDefault(cashier.getMetaField("Name").value, "");
                            text += " " + FormUtils.toStringOrDefault(cashier.getMetaField("SecondName").value, "");
                            bankView.setText(text);

                            // The phone is formatted with the ANY_PHONE mask and joined to the
                            // email with a comma, so an empty email still leaves a trailing ", ".
                            String phone = DocumentUtils2.formatByMask(FormatType.ANY_PHONE,
                                    FormUtils.toStringOrDefault(cashier.getMetaField("Phone").value, ""));
                            String email = FormUtils.toStringOrDefault(cashier.getMetaField("Email").value, "");
                            posView.setText(phone + ", " + email);

                            LinearLayout cashierSetLayout = binding.summaryLayout;
                            cashierSetLayout.addView(view);
                            // continue skips the throw, which is reached only when one of the two
                            // lookups returned null.
                            continue;
                        }
                    }
                    // The exception is thrown inside the loop, so rows for earlier cashiers stay
                    // attached to summaryLayout.
                    throw new NullPointerException(
                            "Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
                }
                break;
            }
        }
    }

}
