/*
 * Lists SBP QR codes under a collapsible filter. onCreate builds paymentParams from the
 * PaymentType argument: target is the type, and inverseMatrix is 02 for type 01 and 04 otherwise.
 * createFilterContent builds the list presenter, a single/multi radio switch and the create
 * action, and the filter panel works on the same paymentParams. onUpdated pushes those parameters
 * back into the switch and the presenter, and toggleSelection hides the switch while the filter
 * panel is expanded.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.attachment.upload.ResourceStrings;
import app.auth.ui.MultiClickListener;
import app.auth.ui.StatusBarColorActivity;
import androidx.transition.Transition;
import app.filter.CollapsibleFilterPanel;
import app.filter.FilterFormHelper;
import app.base.BaseActivity;
import app.model.BankData;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.binding.ChartMatrixBinding;
import app.ui.screens.BaseListPresenter;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.widget.presenter.SbpQRCodesListPresenter;

public class SbpQrCodesFragment extends BaseFilterFragment {
    public RadioGroup typeGroup;
    public SbpQRCodesListPresenter presenter;
    public ChartMatrixBinding paymentParams;
    public BankData repository;
    /**
     * A single instance, so onUpdated can detach it and reattach the same listener around a
     * programmatic check.
     */
    public final RadioCheckListener checkListener = new RadioCheckListener(this, 13);

    @Override
    public final void toggleSelection(boolean filterMode) {
        super.toggleSelection(filterMode);
        // INVISIBLE rather than GONE keeps the switch's space while the panel is expanded.
        rootView.findViewById(ViewIds.toggle_list_type_container).setVisibility(filterController.expanded ? View.INVISIBLE : View.VISIBLE);
        // The title is reset only when filterMode is true and the panel ends up collapsed; target
        // 01 picks the C2B title, anything else B2B.
        if (filterMode && !filterController.expanded) {
            titleView.setText(ResourceStrings.getString(getContext(), "01".equals(paymentParams.target) ? ResourceIds.spec_qrC2B : ResourceIds.spec_qrB2B));
        }
    }

    @Override
    public final void onUpdated() {
        if (typeGroup != null) {
            // An inverseMatrix equal to the string 0 hides the switch and leaves its selection and
            // listener as they were.
            if ("0".equals(paymentParams.inverseMatrix)) {
                typeGroup.setVisibility(View.GONE);
            } else {
                typeGroup.setVisibility(View.VISIBLE);
                // The listener is removed first so this programmatic check does not fire it;
                // values 01 and 03 select the second button and any other the first, so the
                // default 02 from onCreate selects btn_one.
                typeGroup.setOnCheckedChangeListener(null);
                typeGroup.check("01".equals(paymentParams.inverseMatrix) || "03".equals(paymentParams.inverseMatrix) ? ViewIds.btn_two : ViewIds.btn_one);
                typeGroup.setOnCheckedChangeListener(checkListener);
            }
        }
        // Null until createFilterContent has built the presenter, so an early update only syncs
        // the switch.
        SbpQRCodesListPresenter presenter = this.presenter;
        if (presenter != null) {
            presenter.applyFilter(paymentParams);
        }
    }

    @Override
    public final void beforeTransition(Transition configurator) {
        BaseListPresenter presenter = this.presenter;
        if (presenter != null) {
            RecyclerView listView = presenter.recyclerView;
            if (listView != null) {
                // Excluding the list and its children keeps this transition from animating the
                // RecyclerView or its rows.
                configurator.excludeTarget(listView, true);
                // Both calls need the same list; the null check above covers this second read of
                // presenter.recyclerView.
                configurator.excludeChildren(this.presenter.recyclerView, true);
            }
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter.applyFilter(paymentParams);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() == null || !((StatusBarColorActivity) (BaseActivity) getActivity()).hasInitialized) {
            repository = MBSClient.instance.pushController.bankData;
            // getArguments must not be null here; 01 is used only when the PaymentType key is
            // absent.
            String type = getArguments().getString("PaymentType", "01");
            ChartMatrixBinding binding = new ChartMatrixBinding();
            binding.initDefaults();
            binding.target = type;
            // For example, type 01 gives inverseMatrix 02 and type 02 gives 04; the value is set
            // after initDefaults, so the defaults cannot overwrite it.
            binding.inverseMatrix = "01".equals(type) ? "02" : "04";
            this.paymentParams = binding;
        }
    }

    @Override
    public final View createFilterContent(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(LayoutIds.fragment_sbp_qr_codes, parent, false);
        titleView.setText(ResourceStrings.getString(getContext(), "01".equals(paymentParams.target) ? ResourceIds.spec_qrC2B : ResourceIds.spec_qrB2B));

        // btn_container is looked up inside the toggle container, which toggleSelection shows and
        // hides.
        RadioGroup btnContainer = root.findViewById(ViewIds.toggle_list_type_container).findViewById(ViewIds.btn_container);
        this.typeGroup = btnContainer;
        btnContainer.removeAllViews();
        RadioButton btn1 = new RadioButton(getContext());
        btn1.setId(ViewIds.btn_one);
        btn1.setAllCaps(true);
        btn1.setText(ResourceStrings.getString(btnContainer.getContext(), ResourceIds.singleQrLabel));
        btnContainer.addView(btn1);
        RadioButton btn2 = new RadioButton(getContext());
        btn2.setId(ViewIds.btn_two);
        btn2.setAllCaps(true);
        btn2.setText(ResourceStrings.getString(btnContainer.getContext(), ResourceIds.multiQrLabel));
        btnContainer.addView(btn2);
        btnContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // btn_one is checked before the listener is attached, so building the switch fires no
        // callback.
        btnContainer.check(ViewIds.btn_one);
        btnContainer.setOnCheckedChangeListener(checkListener);
        TextView actionButton = root.findViewById(ViewIds.actionButton);
        TextView emptyView = root.findViewById(android.R.id.empty);
        SbpQRCodesListPresenter listPresenter = new SbpQRCodesListPresenter(this, repository);
        this.presenter = listPresenter;
        listPresenter.emptyView = emptyView;
        // The action button is optional: without it the presenter gets no statusView and there is
        // no create action.
        if (actionButton != null) {
            listPresenter.statusView = actionButton;
            actionButton.setText(ResourceStrings.getString(actionButton.getContext(), ResourceIds.createQrAction));
            actionButton.setOnClickListener(new MultiClickListener(29, listPresenter));
        }
        ((ViewGroup) root.findViewById(ViewIds.documents)).addView(this.presenter.createView());
        return root;
    }

    @Override
    public final CollapsibleFilterPanel createFilterController(Fragment fragment, ViewGroup filterContainer, ViewGroup masterList) {
        // The panel gets the same paymentParams object that onUpdated later reads.
        return new FilterFormHelper(this, filterContainer, masterList, paymentParams);
    }
}
