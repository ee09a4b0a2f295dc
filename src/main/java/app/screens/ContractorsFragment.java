package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.application.MBSClient;

import app.attachment.upload.ResourceStrings;
import app.auth.ui.MultiClickListener;
import app.filter.CollapsibleFilterPanel;
import app.filter.ContractorFilter;
import app.filter.FilterFields;
import app.model.BankData;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.screens.ContractorsGroupListFragment;

/**
 * The counterparties list with a name/INN/KPP search panel and a button that adds a counterparty.
 */
public class ContractorsFragment extends BaseFilterFragment {

    public ContractorsGroupListFragment presenter;
    public ContractorFilter filter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filter = new ContractorFilter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter.filter = filter;
        presenter.postRefresh();
    }

    @Override
    public void onUpdated() {
        // onUpdated can arrive before the content view exists.
        if (presenter != null) {
            presenter.filter = filter;
            presenter.postRefresh();
        }
    }

    @Override
    public View createFilterContent(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(LayoutIds.fragment_contractors, container, false);
        titleView.setText(ResourceStrings.getString(getContext(), ResourceIds.contractors));
        BankData bankData = MBSClient.instance.pushController.bankData;
        presenter = new ContractorsGroupListFragment(this, bankData);
        presenter.emptyView = (TextView) view.findViewById(android.R.id.empty);
        Button addButton = view.findViewById(ViewIds.actionsButton);
        addButton.setText(ResourceStrings.getString(getContext(), ResourceIds.addContractor));
        // MultiClickListener kind 21 opens a new counterparty form through the presenter's launcher.
        addButton.setOnClickListener(new MultiClickListener(21, presenter));
        // The list keeps room at the bottom for this button.
        presenter.emptyView3 = addButton;
        ((ViewGroup) view.findViewById(ViewIds.content)).addView(presenter.createView());
        return view;
    }

    @Override
    public CollapsibleFilterPanel createFilterController(Fragment fragment, ViewGroup button, ViewGroup form) {
        // FilterFields kind 1 is the name/INN/KPP search.
        return new FilterFields(fragment, button, form, filter, 1);
    }
}
