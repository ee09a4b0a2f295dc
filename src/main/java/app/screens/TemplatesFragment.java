/*
 * Shows payment order templates in selection mode. onCreate builds a TemplateFilter for the
 * current account, or for the customer's "RUR" accounts when the default account is current, and
 * creates the presenter; onCreateView inflates the screen, adds a three-button toggle when the
 * DOC_FLOW feature check passes, and attaches the presenter's view and empty view. onViewCreated
 * then hands the filter to the presenter and refreshes, so the first load uses the filter built in
 * onCreate.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.bank.SessionService;
import app.base.BaseActivity;
import app.attachment.upload.ResourceStrings;
import app.bank.PermissionChecker;
import app.document.actions.AccountUtils;
import app.model.BankData;
import app.model.FeatureScreen;
import app.filtermodel.TemplateFilter;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.screens.TemplatesListPresenter;

public class TemplatesFragment extends BaseFragment {

    public TemplatesListPresenter templatesPresenter;
    public TemplateFilter templatesRequest;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With hasInitialized set, neither the filter nor the presenter is built; onCreateView
        // then returns null too, so onViewCreated never runs with them unset.
        if (((BaseActivity) getActivity()).hasInitialized) {
            return;
        }

        final int[] accountId;
        int currentAccountId = AccountUtils.getCurrentAccountId();
        final BankData bankData = (BankData) client.dataHolder.bankData;

        // Example: with a non-default current account 42 the filter gets {42}; with the default
        // account it gets the ids that getAccountIdsByCurrency returns for "RUR" and false in the
        // customer's account group.
        if (AccountUtils.isDefaultAccount(currentAccountId)) {
            accountId = bankData.getAccountGroup(AccountUtils.getCurrentCustomerId()).getAccountIdsByCurrency("RUR", false);
        } else {
            accountId = new int[]{currentAccountId};
        }

        templatesRequest = new TemplateFilter();
        // Defaults are applied before the two fields below are set, so these two values win over
        // any defaults.
        templatesRequest.initDefaults();
        templatesRequest.documentTypes = new String[]{"PaymentOrder"};
        templatesRequest.accountIds = accountId;

        templatesPresenter = new TemplatesListPresenter(this, bankData);
        // включен режим выбора шаблона
        templatesPresenter.selectionMode = true;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (((BaseActivity) getActivity()).hasInitialized) {
            return null;
        }

        rootView = inflater.inflate(LayoutIds.fragment_templates, container, false);

        setupToolbar();

        final View viewToggle = rootView.findViewById(ViewIds.toggle_layout_container);
        final RadioGroup buttonContainer = viewToggle.findViewById(ViewIds.btn_container);

        final PermissionChecker permissionChecker = PermissionChecker.getInstance();
        final String customerId = AccountUtils.getCurrentCustomerId();
        permissionChecker.checkLicense();
        boolean isAvailable = ((SessionService) permissionChecker.payload).O(customerId, FeatureScreen.DOC_FLOW);

        if (isAvailable) {
            // Clears the container so it holds exactly the three buttons built below.
            buttonContainer.removeAllViews();

            final RadioButton toggleButtonOne = new RadioButton(getContext());
            toggleButtonOne.setId(ViewIds.btn_one);
            toggleButtonOne.setAllCaps(true);
            final RadioButton toggleButtonTwo = new RadioButton(getContext());
            toggleButtonTwo.setId(ViewIds.btn_two);
            toggleButtonTwo.setAllCaps(true);
            final RadioButton toggleButtonThree = new RadioButton(getContext());
            toggleButtonThree.setId(ViewIds.btn_three);
            toggleButtonThree.setAllCaps(true);


            toggleButtonOne.setText(ResourceStrings.getString(getContext(), ResourceIds.paymentOrders));
            toggleButtonTwo.setText(ResourceStrings.getString(getContext(), ResourceIds.bills));
            toggleButtonThree.setText(ResourceStrings.getString(getContext(), ResourceIds.actsOfAcceptance));

            buttonContainer.addView(toggleButtonOne);
            buttonContainer.addView(toggleButtonTwo);
            buttonContainer.addView(toggleButtonThree);

            // Draws dividers only between buttons, not at the ends.
            buttonContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

            // Checked before the listener is set, so selecting the first button here does not
            // trigger it.
            buttonContainer.check(ViewIds.btn_one);

            buttonContainer.setOnCheckedChangeListener(new RadioCheckListener(this, 15));
        } else {
            // Without the feature the whole toggle container is hidden and the list keeps the
            // PaymentOrder filter from onCreate.
            viewToggle.setVisibility(View.GONE);
        }

        ((TextView) rootView.findViewById(ViewIds.title)).setText(ResourceStrings.getString(getContext(), ResourceIds.templates));
        ((ViewGroup) rootView.findViewById(ViewIds.templates)).addView(templatesPresenter.createView());

        final TextView emptyView = rootView.findViewById(android.R.id.empty);
        templatesPresenter.emptyView = emptyView;

        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The filter is handed over right before the first refresh.
        templatesPresenter.filterParams = templatesRequest;
        templatesPresenter.postRefresh();
    }

    public static final int DEFAULT_MODE = 0;
}
