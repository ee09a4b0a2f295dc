/*
 * Shows the services list for the current customer, optionally narrowed to one branch. onCreate
 * builds a selection key holding the customer id and a branch id, and hands it to a list presenter
 * over the client's shared bank data. onCreateView attaches the presenter's view and calls
 * setupBranch, which may pick a default branch and reveal a branch picker. onViewCreated and each
 * dictionary pick post a refresh. A "ResetFormToInitialState" broadcast receiver is active only
 * between onResume and onPause.
 */
package app.screens;

import android.content.ContentValues;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.document.actions.AccountUtils;
import app.base.BaseActivity;
import listeners.DictionaryListener2;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.model.BankData;
import app.util.FormUtils;
import app.auth.AppServices;
import app.bank.PermissionChecker;
import app.ui.screens.ServiceListFragment2;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.attachment.upload.ResourceStrings;
import app.auth.ui.StatusBarColorActivity;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Branch;

import java.util.ArrayList;

public class ServicesFragment extends BaseFragment implements DictionaryListener2, View.OnClickListener
{
    public static final int DEFAULT_MODE = 0;

    public ServiceListFragment2 servicesPresenter;
    public AppServices branchSelection;
    public BankData service;

    /**
     * Registered in onResume and unregistered in onPause, so broadcasts reach it only while the
     * fragment is resumed.
     */
    public final app.util.MultiReceiver formResetReceiver = new app.util.MultiReceiver(5, this);

    public ServicesFragment() {}

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        // Depends on the presenter created in onCreate.
        servicesPresenter.postRefresh();
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // When the activity reports hasInitialized, no view is built, and onCreate has likewise
        // skipped creating the presenter.
        if (((StatusBarColorActivity) (BaseActivity) getActivity()).hasInitialized)
        {
            return null;
        }

        rootView = inflater.inflate(LayoutIds.fragment_services, container, false);
        setupToolbar();

        TextView title = rootView.findViewById(ViewIds.title);
        title.setText(ResourceStrings.getString(getContext(), ResourceIds.services));

        TextView emptyView = rootView.findViewById(android.R.id.empty);

        servicesPresenter.emptyView = emptyView;

        ViewGroup contentLayout = rootView.findViewById(ViewIds.content);
        contentLayout.addView(servicesPresenter.createView());

        // Must run after rootView is assigned, because it looks up the branch views there.
        setupBranch();

        return rootView;
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (((StatusBarColorActivity) (BaseActivity) getActivity()).hasInitialized)
        {
            return;
        }

        MBSClient client = MBSClient.instance;
        service = (BankData)client.pushController.bankData;

        branchSelection = new AppServices(12);
        // state holds the customer id; delegate holds the chosen branch's record id and stays null
        // until a branch is picked.
        branchSelection.state = AccountUtils.getCurrentCustomerId();
        branchSelection.delegate = null;

        servicesPresenter = new ServiceListFragment2(this, service, 1);
        // The presenter gets the key, so later refreshes use its current customer and branch.
        servicesPresenter.key = branchSelection;
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(formResetReceiver, new IntentFilter("ResetFormToInitialState"));
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(formResetReceiver);
    }

    @Override
    public final void onClick(View v)
    {
        Bundle args = new Bundle();
        args.putString("DictionaryName", "Branches");
        // The fragment is also the dictionary listener, so the pick comes back through
        // onDictionaryClosed.
        FormUtils.showDictionaryFromFragment(this, args, this, null);
    }

    public final void setupBranch()
    {
        String customerId = AccountUtils.getCurrentCustomerId();
        ArrayList<Branch> branches = service.findCustomer(customerId).accounts;
        PermissionChecker permissionChecker = PermissionChecker.getInstance();

        // Without service-management permission, no branch is chosen and delegate stays null.
        if (permissionChecker.canUseServiceManagement(customerId))
        {
            // Expects at least one branch; get(0) throws IndexOutOfBoundsException on an empty
            // list.
            Branch branch = branches.get(0);

            branchSelection.delegate = branch.bankRecordId;
            // The picker is shown only with two or more branches; a sole branch is selected
            // without showing it.
            if (branches.size() > 1)
            {
                EditText edit = rootView.findViewById(ViewIds.branchName);
                edit.setText(branch.nameShort);
                rootView.findViewById(ViewIds.selectBranchBtn).setOnClickListener(this);
                rootView.findViewById(ViewIds.branchLayout).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onDictionaryClosed(Bundle dictionaryResultData)
    {
        ContentValues item = dictionaryResultData.getParcelable("DictionaryItemData");
        // Description is only displayed, while Value becomes the branch id used by the next
        // refresh.
        String desc = item.getAsString("Description");
        EditText selectBranch = rootView.findViewById(ViewIds.branchName);
        selectBranch.setText(desc);
        branchSelection.delegate = item.getAsString("Value");
        servicesPresenter.postRefresh();
    }
}
