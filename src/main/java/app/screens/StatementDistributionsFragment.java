package app.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.valritix.mbcphone.application.MBSClient;

import app.attachment.upload.ResourceStrings;
import app.auth.ui.StatusBarColorActivity;
import app.model.BankData;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.screens.ClickHandler;

/**
 * Statement distribution rules of one account (argument AccountID). The list is an
 * app.ui.screens.StatementDistributionsFragment presenter; the button adds a rule.
 */
public class StatementDistributionsFragment extends BaseFragment {

    public app.ui.screens.StatementDistributionsFragment distributionsPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (((StatusBarColorActivity) getActivity()).hasInitialized) {
            return null;
        }
        rootView = inflater.inflate(LayoutIds.fragment_statement_distributions, container, false);
        setupToolbar();

        BankData bd = MBSClient.instance.pushController.bankData;
        app.ui.screens.StatementDistributionsFragment presenter = new app.ui.screens.StatementDistributionsFragment(this, bd);
        presenter.accountId = getArguments().getInt("AccountID");
        // 111 is the rules list (dictionary/StatementDistribution/headers).
        presenter.requestId = 111;
        TextView emptyView = rootView.findViewById(android.R.id.empty);
        emptyView.setText(ResourceStrings.getString(getContext(), ResourceIds.labelStatementDistributionEmpty));
        presenter.distributionsEmptyView = emptyView;
        distributionsPresenter = presenter;
        ((ViewGroup) rootView.findViewById(ViewIds.statement_distributions_list)).addView(presenter.createView());

        Button addButton = rootView.findViewById(ViewIds.actionsButton);
        addButton.setText(ResourceStrings.getString(getContext(), ResourceIds.labelAddStatementDistribution));
        // ClickHandler kind 1 opens the distribution form as NEW with request code 15.
        addButton.setOnClickListener(new ClickHandler(1, presenter));
        presenter.startLoading();
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 15 is the request code of the new/edit distribution form.
        if (requestCode == 15 && resultCode == Activity.RESULT_OK && distributionsPresenter != null) {
            distributionsPresenter.postRefresh();
        }
    }
}
