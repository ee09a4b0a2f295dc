package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import views.ViewFinder;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

/**
 * View binding of the office or ATM details sheet (bottom_fragment_atms_offices_details): name,
 * address, working hours, the client-type rows, phone and the route button.
 */
public final class LayoutPointDetailsBinding implements ViewBinding {
    public final LinearLayout root;
    public final StyledAppCompatTextView name;
    public final StyledAppCompatTextView address;
    public final StyledAppCompatTextView working;
    public final StyledAppCompatTextView workingTime;
    public final LinearLayout individualEntityContainer;
    public final StyledAppCompatTextView workingEntity;
    public final StyledAppCompatTextView workingIndividual;
    public final LinearLayout phoneContainer;
    public final StyledAppCompatTextView phoneNumber;
    public final StyledAppCompatTextView buildRouteBtn;
    public final StyledAppCompatTextView labelChooseDepartment;

    public LayoutPointDetailsBinding(View rootView) {
        this.root = (LinearLayout) rootView;
        this.name = require(rootView, ViewIds.name);
        this.address = require(rootView, ViewIds.address);
        this.working = require(rootView, ViewIds.label_working_time);
        this.workingTime = require(rootView, ViewIds.working_time);
        this.individualEntityContainer = require(rootView, ViewIds.individual_entity_container);
        this.workingEntity = require(rootView, ViewIds.working_entity);
        this.workingIndividual = require(rootView, ViewIds.working_individual);
        this.phoneContainer = require(rootView, ViewIds.phone_container);
        this.phoneNumber = require(rootView, ViewIds.phone_number);
        this.buildRouteBtn = require(rootView, ViewIds.build_route_btn);
        this.labelChooseDepartment = require(rootView, ViewIds.label_choose_department);
    }

    public static LayoutPointDetailsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View rootView = inflater.inflate(LayoutIds.bottom_fragment_atms_offices_details, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return new LayoutPointDetailsBinding(rootView);
    }

    /** The view with the id; a layout without it is a programming error, as in generated bindings. */
    private static <T extends View> T require(View rootView, int id) {
        T view = ViewFinder.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }

    /** The root LinearLayout, which the sheet shows as its content. */
    public LinearLayout getLinearContainer() {
        return root;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
