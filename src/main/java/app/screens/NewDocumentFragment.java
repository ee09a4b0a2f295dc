package app.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.attachment.upload.ResourceStrings;
import app.auth.ui.StatusBarColorActivity;
import app.bank.PermissionChecker;
import app.base.BaseActivity;
import app.document.actions.AccountUtils;
import app.filtermodel.TemplateFilter;
import app.model.BankData;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.list.MixedListAdapter;
import app.ui.screens.BaseListPresenter;
import app.ui.screens.ContractorsGroupListFragment;
import app.ui.screens.NewPaymentButtonsBinder;
import app.ui.screens.PaymentButtonsBinder;
import app.ui.screens.TemplatesListPresenter;

import com.valritix.mbcphone.akbars.R;
import com.valritix.mbcphone.application.MBSClient;

import java.util.ArrayList;

/**
 * The new-document tab: the buttons for every kind of payment and document the customer may
 * create, and below them the contractors or the payment templates to start one from, switched by
 * a toggle.
 */
public class NewDocumentFragment extends BaseFragment {

    /** The list shown under the buttons: ResourceIds.contractors or ResourceIds.templates. */
    public int listType = ResourceIds.contractors;
    public ContractorsGroupListFragment contractorsPresenter;
    public TemplatesListPresenter templatesPresenter;
    public View contractorsView;
    public View templatesView;
    /** The payment buttons; its photo payment handler gets the picked file. */
    public PaymentButtonsBinder paymentButtons;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (((BaseActivity) getActivity()).hasInitialized) {
            return;
        }
        BankData bankData = MBSClient.instance.pushController.bankData;
        contractorsPresenter = new ContractorsGroupListFragment(this, bankData);

        // Templates of every rouble account of the customer, as the templates screen shows them
        // for the default account.
        TemplateFilter templatesRequest = new TemplateFilter();
        templatesRequest.initDefaults();
        templatesRequest.accountIds = bankData.getAccountGroup(AccountUtils.getCurrentCustomerId()).getAccountIdsByCurrency("RUR", false);
        templatesPresenter = new TemplatesListPresenter(this, bankData);
        templatesPresenter.filterParams = templatesRequest;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (((StatusBarColorActivity) (BaseActivity) getActivity()).hasInitialized) {
            return null;
        }
        rootView = inflater.inflate(R.layout.fragment_new_document, container, false);
        setupToolbar();
        ((TextView) rootView.findViewById(ViewIds.title)).setText(ResourceStrings.getString(getContext(), ResourceIds.newDocument));

        // Row 0 holds the payment buttons, row 1 the SBP and invoice buttons; each button shows
        // only when the customer may create that document.
        String customerId = AccountUtils.getCurrentCustomerId();
        PermissionChecker permissions = PermissionChecker.getInstance();
        ArrayList rows = new ArrayList(2);
        paymentButtons = new PaymentButtonsBinder(this, MBSClient.instance.pushController.bankData);
        rows.add(paymentButtons);
        rows.add(new NewPaymentButtonsBinder(getActivity(), permissions.canUseDocFlow(customerId),
                permissions.canUseSbpPayment(customerId), permissions.canUseSbpPaymentB2b(customerId)));
        RecyclerView buttons = rootView.findViewById(ViewIds.new_documents_recycler_view);
        buttons.setLayoutManager(new LinearLayoutManager(getContext()));
        buttons.setAdapter(new MixedListAdapter(1, rows));

        RadioGroup toggle = rootView.findViewById(ViewIds.toggle_layout_container).findViewById(ViewIds.btn_container);
        toggle.removeAllViews();
        RadioButton contractorsButton = new RadioButton(getContext());
        contractorsButton.setId(ViewIds.btn_one);
        contractorsButton.setAllCaps(true);
        contractorsButton.setText(ResourceStrings.getString(getContext(), ResourceIds.contractors));
        RadioButton templatesButton = new RadioButton(getContext());
        templatesButton.setId(ViewIds.btn_two);
        templatesButton.setAllCaps(true);
        templatesButton.setText(ResourceStrings.getString(getContext(), ResourceIds.templates));
        toggle.addView(contractorsButton);
        toggle.addView(templatesButton);
        toggle.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // Checked before the listener is attached, so the first list is not loaded twice.
        toggle.check(listType == ResourceIds.contractors ? ViewIds.btn_one : ViewIds.btn_two);
        toggle.setOnCheckedChangeListener(new RadioCheckListener(this, 0));

        TextView emptyView = rootView.findViewById(android.R.id.empty);
        contractorsPresenter.emptyView = emptyView;
        templatesPresenter.emptyView = emptyView;
        contractorsView = contractorsPresenter.createView();
        templatesView = templatesPresenter.createView();
        refreshList();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        currentPresenter().postRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The photo payment handler gets the camera's or the gallery's answer first, as on MyDocsFragment.
        if (paymentButtons == null || paymentButtons.photoHandler == null
                || !paymentButtons.photoHandler.handleOnActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** The presenter of the list that listType selects. */
    public BaseListPresenter currentPresenter() {
        return listType == ResourceIds.contractors ? contractorsPresenter : templatesPresenter;
    }

    /** Shows the list that listType selects in place of the other one. */
    public void refreshList() {
        ViewGroup content = rootView.findViewById(ViewIds.content);
        content.removeAllViews();
        content.addView(listType == ResourceIds.contractors ? contractorsView : templatesView);
    }
}
