package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import views.ViewFinder;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

/**
 * View binding of the contractor sheet (bottom_fragment_contractor): name, INN, traffic-light
 * report, KPP and legal address, and the four action links.
 */
public final class ContractorDetailsBinding implements ViewBinding {
    public final NestedScrollView root;
    public final StyledAppCompatTextView customerName;
    public final StyledAppCompatTextView innText;
    public final ImageView trafficLightIcon;
    public final StyledAppCompatTextView shortReportText;
    public final StyledAppCompatTextView fullReportLink;
    public final StyledAppCompatTextView kppLabel;
    public final StyledAppCompatTextView kppValue;
    public final StyledAppCompatTextView legalAddressLabel;
    public final StyledAppCompatTextView legalAddressValue;
    public final View divider;
    public final StyledAppCompatTextView requisitesLink;
    public final StyledAppCompatTextView settlementsLink;
    public final StyledAppCompatTextView editLink;
    public final StyledAppCompatTextView deleteLink;

    public ContractorDetailsBinding(View rootView) {
        this.root = (NestedScrollView) rootView;
        this.customerName = require(rootView, ViewIds.customer);
        this.innText = require(rootView, ViewIds.inn);
        this.trafficLightIcon = require(rootView, ViewIds.ico_traffic_light);
        this.shortReportText = require(rootView, ViewIds.short_report_text);
        this.fullReportLink = require(rootView, ViewIds.full_report_link);
        this.kppLabel = require(rootView, ViewIds.label_kpp);
        this.kppValue = require(rootView, ViewIds.kpp);
        this.legalAddressLabel = require(rootView, ViewIds.label_legal_address);
        this.legalAddressValue = require(rootView, ViewIds.legal_address);
        this.divider = require(rootView, ViewIds.divider);
        this.requisitesLink = require(rootView, ViewIds.item_action_payment_requisites);
        this.settlementsLink = require(rootView, ViewIds.item_action_settlements);
        this.editLink = require(rootView, ViewIds.item_action_edit);
        this.deleteLink = require(rootView, ViewIds.item_action_delete);
    }

    public static ContractorDetailsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View rootView = inflater.inflate(LayoutIds.bottom_fragment_contractor, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return new ContractorDetailsBinding(rootView);
    }

    /** The view with the id; a layout without it is a programming error, as in generated bindings. */
    private static <T extends View> T require(View rootView, int id) {
        T view = ViewFinder.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
