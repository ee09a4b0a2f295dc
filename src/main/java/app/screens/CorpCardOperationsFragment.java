/*
 * Shows the operations list for one corporate card, with a collapsible filter panel above it.
 * onCreate reads the card id and account id from the arguments and builds the operation filter.
 * createFilterContent builds a CorpCardOperationFragment presenter and wires the export button to
 * it. onActivityCreated and onUpdated pass the shared filter to the presenter and schedule a
 * reload. toggleSelection hides the export button while the filter panel is expanded.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.widget.fields.model.DatePreset;

import app.base.BaseActivity;
import app.attachment.upload.ResourceStrings;
import app.auth.ui.MultiClickListener;
import app.auth.ui.StatusBarColorActivity;
import app.requests.DocumentRequest;
import app.document.actions.AccountUtils;
import app.filter.CollapsibleFilterPanel;
import app.filter.FilterFields;
import app.model.BankData;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.screens.CorpCardOperationFragment;

public class CorpCardOperationsFragment extends BaseFilterFragment {
    /**
     * The list presenter, created in createFilterContent. It stays null until then, which is why
     * onUpdated and toggleSelection check it first.
     */
    public CorpCardOperationFragment presenter;
    /**
     * The operation filter, created in onCreate. The same instance goes to the filter panel and is
     * assigned to the presenter on every update.
     */
    public DocumentRequest filter;
    /**
     * The card id from the CORP_CARD_ID argument, copied into the presenter when the view is
     * built.
     */
    public String cardId;

    @Override
    public final void toggleSelection(boolean enabled) {
        super.toggleSelection(enabled);
        if (presenter != null) {
            // The export button is visible only while the filter panel is collapsed. For example,
            // expanded set to true gives GONE.
            boolean visible = !filterController.expanded;
            View applyButton = presenter.applyButton;
            if (applyButton != null) {
                applyButton.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public final void onUpdated() {
        // Skipped before the presenter exists. Otherwise the current filter is re-assigned and a
        // reload is scheduled.
        if (presenter != null) {
            presenter.operationFilter = filter;
            presenter.postRefresh();
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // There is no null check here, so createFilterContent must already have built the
        // presenter. This is where the first load is scheduled.
        presenter.operationFilter = filter;
        presenter.postRefresh();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a host flagged hasInitialized, setup stops, and filter and cardId stay null.
        if (getActivity() != null && ((StatusBarColorActivity) ((BaseActivity) getActivity())).hasInitialized) {
            return;
        }
        // getArguments() must be non-null. A missing AccountID gives -1.
        cardId = getArguments().getString("CORP_CARD_ID");
        int accountIdFromArgs = getArguments().getInt("AccountID", -1);
        filter = new DocumentRequest();
        // The account id and period set here are overwritten below. The filter ends with the
        // argument's account id, the MONTH preset, and no date or amount bounds.
        filter.accountId = AccountUtils.getCurrentAccountId();
        filter.period = DatePreset.PERIOD.toString();
        filter.periodFrom = null;
        filter.periodTo = null;
        filter.amountMin = null;
        filter.amountMax = null;
        filter.accountId = accountIdFromArgs;
        filter.period = DatePreset.MONTH.toString();
    }

    @Override
    public final View createFilterContent(LayoutInflater inflater, ViewGroup container) {
        titleView.setText(ResourceStrings.getString(getContext(), ResourceIds.operations));
        View view = inflater.inflate(LayoutIds.fragment_corp_card_operations, container, false);
        BankData repository = MBSClient.instance.pushController.bankData;
        TextView exportButton = view.findViewById(ViewIds.export_button);
        TextView emptyView = view.findViewById(android.R.id.empty);
        FragmentActivity hostActivity = getActivity();
        String localCardId = cardId;
        // The presenter receives this fragment and the push controller's bank data. requestId 120
        // and the card id are set before its view is created.
        presenter = new CorpCardOperationFragment(this, repository);
        presenter.hostActivity = hostActivity;
        presenter.requestId = 120;
        presenter.cardId = localCardId;
        ((ViewGroup) view.findViewById(ViewIds.operationsList)).addView(presenter.createView());
        presenter.emptyView = emptyView;
        presenter.applyButton = exportButton;
        if (exportButton != null) {
            // The label is resolved from presenter.recyclerView's context, so recyclerView must be
            // non-null by this point.
            exportButton.setText(ResourceStrings.getString(presenter.recyclerView.getContext(), ResourceIds.exportOperations));
            // Clicks go to the presenter through a MultiClickListener built with the value 22.
            exportButton.setOnClickListener(new MultiClickListener(22, presenter));
        }
        return view;
    }

    @Override
    public final CollapsibleFilterPanel createFilterController(Fragment fragment, ViewGroup content, ViewGroup hideShadow) {
        // The panel is built over the same filter instance the presenter uses, with the argument
        // 2.
        return new FilterFields(fragment, content, hideShadow, filter, 2);
    }
}
