/*
 * Shows one contractor group in a bottom sheet. onCreate loads the ContractorsGroup from saved
 * state or arguments, and createContentView fills the binding from it. onClick passes the action
 * links to the presenter. The traffic-light icon, short report and full report link appear only
 * when the permission check for the current customer passes and the first contractor carries
 * matching data. presenter is a public field assigned from outside, and taps are ignored while it
 * is null.
 */
package app.accountdetails;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.bank.PermissionChecker;
import app.document.actions.AccountUtils;
import app.graphics.DrawableTint;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.attachment.upload.ResourceStrings;
import app.ui.binding.ContractorDetailsBinding;
import app.ui.screens.ContractorLinkManager;
import app.util.FormUtils;

import com.valritix.mbcphone.structures.ContractorsGroup;

public class ContractorDetailsFragment extends BottomSheetFragment implements View.OnClickListener {

    public final static String TAG = ContractorDetailsFragment.class.getSimpleName() + "_TAG";

    /**
     * Stays null when onCreate found neither saved state nor arguments, and createContentView then
     * returns no view.
     */
    public ContractorsGroup contractorsGroup;

    public ContractorLinkManager presenter;
    public ContractorDetailsBinding binding;

    @Override
    public final View createContentView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {

        if (contractorsGroup == null)
            return null;

        binding = ContractorDetailsBinding.inflate(layoutInflater, parent, false);

        // An empty or null INN shows the innAbsent string; an INN of, say, 7701234567 is inserted
        // into the innTmpl format string instead.
        String inn = TextUtils.isEmpty(contractorsGroup.getInn()) ? ResourceStrings.getString(getContext(), ResourceIds.innAbsent) :
                ResourceStrings.getFormatted(getContext(), ResourceIds.innTmpl, contractorsGroup.getInn());

        binding.customerName.setText(contractorsGroup.getNameShort());
        binding.innText.setText(inn);

        // Checked once and reused by the three traffic-light blocks below, which all hide their
        // views when it is false.
        boolean trafficLightAvailable = PermissionChecker.getInstance().canUseTrafficLight(AccountUtils.getCurrentCustomerId());

        if (trafficLightAvailable) {

            // A group with no first contractor passes a null colour code, and a null icon result
            // hides the icon in the else branch.
            Integer trafficImageRes = FormUtils.getTrafficLightIcon(contractorsGroup.getFirstContractor() != null ? contractorsGroup.getFirstContractor().trafficLightColorCode : null);

            if (trafficImageRes != null) {
                // Tints the drawable already in the image view with the resource from
                // getTrafficLightIcon rather than swapping the image.
                DrawableTint.applyTint(binding.trafficLightIcon.getDrawable(), trafficImageRes);
                binding.trafficLightIcon.setVisibility(View.VISIBLE);
            } else {
                binding.trafficLightIcon.setVisibility(View.GONE);
            }
        } else {
            binding.trafficLightIcon.setVisibility(View.GONE);
        }

        if (trafficLightAvailable) {
            // The short report text is shown only when the first contractor exists and has
            // non-empty text; otherwise the row is hidden.
            if (!TextUtils.isEmpty(contractorsGroup.getFirstContractor() != null ? contractorsGroup.getFirstContractor().trafficLightShortReportText : null)) {
                binding.shortReportText.setText(contractorsGroup.getFirstContractor() != null ? contractorsGroup.getFirstContractor().trafficLightShortReportText : null);
            } else {
                binding.shortReportText.setVisibility(View.GONE);
            }
        } else {
            binding.shortReportText.setVisibility(View.GONE);
        }

        if (trafficLightAvailable) {
            // The full report link is clickable only when FormUtils treats the colour code as a
            // traffic-light status; any other code removes the link.
            if (FormUtils.isTrafficLightStatus(contractorsGroup.getFirstContractor() != null ? contractorsGroup.getFirstContractor().trafficLightColorCode : null)) {
                binding.fullReportLink.setOnClickListener(this);
            } else {
                binding.fullReportLink.setVisibility(View.GONE);
            }
        } else {
            binding.fullReportLink.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(contractorsGroup.getFiscalReasonCode())) {
            binding.kppValue.setText(contractorsGroup.getFiscalReasonCode());
        } else {
            // The label and value are hidden together, so no empty row is left behind.
            binding.kppLabel.setVisibility(View.GONE);
            binding.kppValue.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(contractorsGroup.getLegalAddress())) {
            binding.legalAddressValue.setText(contractorsGroup.getLegalAddress());
        } else {
            binding.legalAddressLabel.setVisibility(View.GONE);
            binding.legalAddressValue.setVisibility(View.GONE);
        }

        // The divider goes only when both optional rows are gone. For example, an empty code with
        // an address present keeps it.
        if (binding.kppValue.getVisibility() == View.GONE && binding.legalAddressValue.getVisibility() == View.GONE) {
            binding.divider.setVisibility(View.GONE);
        }

        // All four action links are routed through onClick, which picks the action by view id.
        binding.editLink.setOnClickListener(this);
        binding.deleteLink.setOnClickListener(this);
        binding.requisitesLink.setOnClickListener(this);
        binding.settlementsLink.setOnClickListener(this);

        return binding.root;
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes precedence, so a recreated fragment keeps the group it saved instead
        // of rereading the arguments.
        Bundle bundle = savedInstanceState;
        if (savedInstanceState == null) {
            if (getArguments() == null) {
                return;
            } else {
                bundle = getArguments();
            }
        }

        // The key must match the one used in onSaveInstanceState.
        contractorsGroup = bundle.getParcelable("CONTRACTORS_GROUP");
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("CONTRACTORS_GROUP", contractorsGroup);
    }

    @Override
    public final void onClick(View v) {

        if (presenter == null) {
            return;
        }

        final int id = v.getId();
        if (id == ViewIds.full_report_link) {
            // The link request needs an INN, so a tap does nothing when the INN is empty.
            String inn = contractorsGroup.getInn();
            if (!TextUtils.isEmpty(inn)) {
                presenter.requestLinkContractor(inn);
            }
        } else if (id == ViewIds.item_action_payment_requisites) {
            // These actions dismiss the sheet and then call the presenter; the settlements branch
            // calls the presenter before dismissing.
            dismiss();
            presenter.requestCreatePayment(contractorsGroup);
        } else if (id == ViewIds.item_action_settlements) {
            presenter.requestStatements(contractorsGroup);
            dismiss();
        } else if (id == ViewIds.item_action_edit) {
            dismiss();
            presenter.requestEditContractor(contractorsGroup);
        } else if (id == ViewIds.item_action_delete) {
            dismiss();
            presenter.requestDeleteContractor(contractorsGroup);
        }
    }
}
