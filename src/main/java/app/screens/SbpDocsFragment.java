/*
 * Lists SBP documents under up to three tabs (QR, transfers, refunds), each shown only when the
 * customer holds a matching permission. onCreate maps permitted document types to tab keys and
 * builds a FilterState3 and an SbpPaymentSelection helper. createFilterContent builds the tabs,
 * selects the first visible one, and builds an SbpDocsListPresenter that is told whether document
 * creation is possible. The filter instance is shared with the filter form, the presenter and the
 * selection helper. Filter updates and strings returned through accept flow back into that same
 * instance.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.widget.presenter.SbpDocsListPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.selection.SelectionController;
import app.selection.TransitionSelectionBar;
import app.base.BaseActivity;
import app.attachment.upload.ResourceStrings;
import app.auth.ui.MultiClickListener;
import app.auth.ui.StatusBarColorActivity;
import app.bank.PermissionChecker;
import app.filtermodel.FilterState3;
import app.document.actions.AccountUtils;
import app.filter.CollapsibleFilterPanel;
import app.filter.DocumentFilterForm;
import app.model.BankData;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.selection.SbpPaymentSelection;
import androidx.transition.Transition;
import app.ui.screens.ResultCallback;

public class SbpDocsFragment extends BaseFilterFragment implements ResultCallback {
    public static final int defaultId = 0;
    /**
     * The selection helper, created in onCreate. It is shared with the presenter and the selection
     * bar, and is given the filter before each menu update.
     */
    public SbpPaymentSelection sbpHelper;
    public BankData repository;
    public SbpDocsListPresenter presenter;
    /**
     * Filter built from the permitted document types. The same instance goes to the filter form
     * and to the presenter through applyFilter.
     */
    public FilterState3 filter;

    @Override
    public final void toggleSelection(boolean enabled) {
        super.toggleSelection(enabled);
        // While the filter panel is expanded, the tabs are INVISIBLE and keep their space;
        // otherwise they are VISIBLE. rootView must already exist.
        rootView.findViewById(ViewIds.toggle_layout_container).setVisibility(filterController.expanded ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public final void onUpdated() {
        // Skipped until createFilterContent has built the presenter. The menu is updated after the
        // list receives the filter.
        if (presenter != null) {
            presenter.applyFilter(filter);
            sbpHelper.filter = filter;
            sbpHelper.updateMenu();
        }
    }

    @Override
    public final void beforeTransition(Transition configurator) {
        if (presenter != null && presenter.recyclerView != null) {
            configurator.excludeTarget(presenter.recyclerView, true);
            configurator.excludeChildren(presenter.recyclerView, true);
        }
    }

    @Override
    public final void accept(String result) {
        // The returned string becomes the filter's query, and the form's fields are then rebuilt
        // from the filter.
        filter.query = result;
        filterController.rebuildFields();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a host flagged hasInitialized, setup stops, and repository, filter and sbpHelper stay
        // null.
        if (getActivity() != null && ((StatusBarColorActivity) ((BaseActivity) getActivity())).hasInitialized) {
            return;
        }
        repository = MBSClient.instance.pushController.bankData;
        String id = AccountUtils.getCurrentCustomerId();
        // Five permission checks feed three groups. Key 0 (QR) gets SystemFastPayQR and
        // SystemFastPayB2BQR, key 1 (transfers) gets SystemFastPay and SystemFastB2BPay, and key 2
        // (refunds) gets SystemFastPayBack.
        boolean canUseSbpQr = PermissionChecker.getInstance().canUseSbpQr(id);
        boolean canUseSbpPayment = PermissionChecker.getInstance().canUseSbpPayment(id);
        boolean canUseSbpRefunds = PermissionChecker.getInstance().canUseSbpBackPayment(id);
        boolean canUseSbpQrB2B = PermissionChecker.getInstance().canUseSbpQrB2b(id);
        boolean canUseSbpPaymentB2B = PermissionChecker.getInstance().canUseSbpPaymentB2b(id);
        List<String> qrTypes = new ArrayList<>();
        List<String> paymentTypes = new ArrayList<>();
        List<String> refundsTypes = new ArrayList<>();
        if (canUseSbpQr) qrTypes.add("SystemFastPayQR");
        if (canUseSbpPayment) paymentTypes.add("SystemFastPay");
        if (canUseSbpRefunds) refundsTypes.add("SystemFastPayBack");
        if (canUseSbpQrB2B) qrTypes.add("SystemFastPayB2BQR");
        if (canUseSbpPaymentB2B) paymentTypes.add("SystemFastB2BPay");
        // Only non-empty groups get a key. For example, a customer with only the B2B payment
        // permission yields {1: [SystemFastB2BPay]}, and so only the transfers tab.
        HashMap<Integer, List<String>> map = new HashMap<>();
        if (!qrTypes.isEmpty()) map.put(0, qrTypes);
        if (!paymentTypes.isEmpty()) map.put(1, paymentTypes);
        if (!refundsTypes.isEmpty()) map.put(2, refundsTypes);
        filter = new FilterState3(map);
        filter.initialize();
        sbpHelper = new SbpPaymentSelection();
        sbpHelper.menuHolder = this;
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Menu entries are refreshed only once the presenter exists.
        if (presenter != null) {
            sbpHelper.filter = filter;
            sbpHelper.updateMenu();
        }
    }

    @Override
    public final View createFilterContent(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(LayoutIds.fragment_sbp_docs, container, false);
        titleView.setText(ResourceStrings.getString(getContext(), ResourceIds.sbpDocuments));
        final View toggleLayout = view.findViewById(ViewIds.toggle_layout_container);
        RadioGroup radioGroup = toggleLayout.findViewById(ViewIds.btn_container);
        // A null or empty tab map hides the toggle bar. Otherwise all three buttons are added, and
        // any for which hasTab is false are set to GONE.
        if (filter.tabTypes == null || filter.tabTypes.isEmpty()) {
            toggleLayout.setVisibility(View.GONE);
        } else {
            radioGroup.removeAllViews();
            RadioButton qr = new RadioButton(getContext());
            qr.setId(ViewIds.btn_one);
            qr.setAllCaps(true);
            qr.setText(ResourceStrings.getString(radioGroup.getContext(), ResourceIds.qr));
            qr.setVisibility(filter.hasTab(0) ? View.VISIBLE :
                    View.GONE);
            radioGroup.addView(qr);
            RadioButton payment = new RadioButton(getContext());
            payment.setId(ViewIds.btn_two);
            payment.setAllCaps(true);
            payment.setText(ResourceStrings.getString(radioGroup.getContext(), ResourceIds.transfers));
            payment.setVisibility(filter.hasTab(1) ?
                    View.VISIBLE : View.GONE);
            radioGroup.addView(payment);
            RadioButton refunds = new RadioButton(getContext());
            refunds.setId(ViewIds.btn_three);
            refunds.setAllCaps(true);
            refunds.setText(ResourceStrings.getString(radioGroup.getContext(), ResourceIds.refunds));
            refunds.setVisibility(filter.hasTab(2) ?
                    View.VISIBLE : View.GONE);
            radioGroup.addView(refunds);
            radioGroup.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            // The first visible tab, in QR, transfers, refunds order, is set on the filter and
            // checked before the listener is attached. For example, with only refunds allowed, tab
            // 2 is selected; if none is visible, nothing is checked.
            if (qr.getVisibility() == View.VISIBLE) {
                filter.setTab(0);
                radioGroup.check(qr.getId());
            } else if (payment.getVisibility() == View.VISIBLE) {
                filter.setTab(1);
                radioGroup.check(payment.getId());
            } else if (refunds.getVisibility() == View.VISIBLE) {
                filter.setTab(2);
                radioGroup.check(refunds.getId());
            }
            // Later tab changes go to a RadioCheckListener built with the value 11.
            radioGroup.setOnCheckedChangeListener(new RadioCheckListener(this, 11));
        }
        TextView actionButton = (TextView) view.findViewById(ViewIds.actionButton);
        TextView emptyView = (TextView) view.findViewById(android.R.id.empty);
        // Creating documents requires at least one rouble account
        boolean canCreate = repository.getFilteredAccounts(AccountUtils.getCurrentCustomerId(),
                new String[]{"RUR", "RUB"}, new int[]{0, 5}, null).size() > 0;
        // This fragment is passed twice: once as the host and once as the ResultCallback whose
        // accept sets the query.
        presenter = new SbpDocsListPresenter(this, repository, this, sbpHelper, canCreate);
        presenter.emptyView = emptyView;
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        // The create button is also stored as the presenter's summaryView. Its clicks go to the
        // presenter through a MultiClickListener built with the value 28.
        presenter.summaryView = actionButton;
        if (actionButton != null) {
            actionButton.setText(ResourceStrings.getString(actionButton.getContext(), ResourceIds.create));
            actionButton.setOnClickListener(new MultiClickListener(28, presenter));
        }
        ((ViewGroup) view.findViewById(ViewIds.documents)).addView(presenter.createView());
        return view;
    }

    @Override
    public final CollapsibleFilterPanel createFilterController(Fragment fragment, ViewGroup content, ViewGroup hideShadow) {
        // The form works on the shared filter, the same instance that accept writes the query into
        // before rebuildFields.
        return new DocumentFilterForm(this, content, hideShadow, filter);
    }

    @Override
    public final SelectionController createSelectionController(BaseFragment fragment, ViewGroup content,
                                                               ViewGroup hideShadow) {
        // Views are looked up on rootView, so the fragment's view must be built. The tab bar and
        // create button are handed to the selection bar together with sbpHelper.
        View toggleView = rootView.findViewById(ViewIds.toggle_layout_container);
        View actionView = rootView.findViewById(ViewIds.actionButton);
        return new TransitionSelectionBar(this, content, hideShadow, sbpHelper, new View[]{toggleView, actionView});
    }
}
