/*
 * Lists invoices under a collapsible filter. onCreate builds an InvoiceFilter that defaults to
 * outgoing invoices over the PERIOD preset, with no other criteria. createFilterContent builds the
 * list presenter and a two-button type switch, and createFilterController hands the same filter
 * object to a FilterFields panel. onActivityCreated and onUpdated copy the filter into the
 * presenter and refresh it.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.criteria.InvoiceFilter;
import app.filter.CollapsibleFilterPanel;
import app.filter.FilterFields;
import app.model.BankData;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.attachment.upload.ResourceStrings;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.widget.fields.model.DatePreset;
import com.valritix.mbcphone.widget.presenter.InvoicesListPresenter;

public class InvoicesFragment extends BaseFilterFragment {
    public static final int DEFAULT_TYPE = 0;
    /**
     * One instance is shared by the filter panel and the list presenter, and it is assigned to the
     * presenter before each refresh.
     */
    public InvoiceFilter filter;
    public InvoicesListPresenter listPresenter;

    @Override
    public final void onUpdated() {
        InvoicesListPresenter listPresenter = this.listPresenter;
        // The presenter exists only after createFilterContent has run; before that an update is
        // ignored.
        if (listPresenter != null) {
            listPresenter.filter = filter;
            listPresenter.postRefresh();
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        InvoicesListPresenter listPresenter = this.listPresenter;
        // No null check: this relies on createFilterContent having built the presenter before
        // onActivityCreated.
        listPresenter.filter = filter;
        listPresenter.postRefresh();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InvoiceFilter newFilter = new InvoiceFilter();
        newFilter.invoiceType = "OutgoingInvoice";
        // Account 0 stays only when the fragment has no arguments; with arguments it becomes the
        // AccountID value, or -1 when that key is absent.
        newFilter.accountId = 0;
        newFilter.outgoingName = null;
        newFilter.outgoingInn = null;
        DatePreset period = DatePreset.PERIOD;
        // Outgoing and incoming periods both start as the PERIOD preset's string form, with empty
        // date and amount bounds.
        newFilter.outgoingPeriod = period.toString();
        newFilter.outgoingStartDate = null;
        newFilter.outgoingEndDate = null;
        newFilter.outgoingMinAmount = null;
        newFilter.outgoingMaxAmount = null;
        newFilter.incomingName = null;
        newFilter.incomingInn = null;
        newFilter.incomingPeriod = period.toString();
        newFilter.incomingStartDate = null;
        newFilter.incomingEndDate = null;
        newFilter.incomingMinAmount = null;
        newFilter.incomingMaxAmount = null;
        filter = newFilter;
        if (getArguments() != null) {
            filter.accountId = getArguments().getInt("AccountID", -1);
        }
    }

    @Override
    public final View createFilterContent(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(LayoutIds.fragment_invoices, parent, false);
        // titleView comes from the base filter fragment and is set here whenever the content is
        // built.
        titleView.setText(ResourceStrings.getString(getContext(), ResourceIds.documentFlow));
        TextView emptyView = view.findViewById(android.R.id.empty);
        BankData repository = MBSClient.instance.pushController.bankData;
        listPresenter = new InvoicesListPresenter(this, repository);
        // The empty view is handed over before createView is called.
        listPresenter.emptyView = emptyView;
        ViewGroup target = view.findViewById(ViewIds.documents);
        target.addView(listPresenter.createView());
        RadioGroup radioGroup = view.findViewById(ViewIds.btn_container);
        radioGroup.removeAllViews();
        RadioButton firstRadio = new RadioButton(getContext());
        firstRadio.setId(ViewIds.btn_one);
        firstRadio.setAllCaps(true);
        RadioButton secondRadio = new RadioButton(getContext());
        secondRadio.setId(ViewIds.btn_two);
        secondRadio.setAllCaps(true);
        firstRadio.setText(ResourceStrings.getString(getContext(), ResourceIds.bills));
        secondRadio.setText(ResourceStrings.getString(getContext(), ResourceIds.actsOfAcceptance));
        radioGroup.addView(firstRadio);
        radioGroup.addView(secondRadio);
        // Checked before the listener is attached, so the default selection fires no change
        // callback.
        radioGroup.check(ViewIds.btn_one);
        radioGroup.setOnCheckedChangeListener(new RadioCheckListener(this, 4));
        return view;
    }

    @Override
    public final CollapsibleFilterPanel createFilterController(Fragment fragment, ViewGroup filterContainer, ViewGroup masterList) {
        return new FilterFields(this, filterContainer, masterList, filter, 4);
    }
}
