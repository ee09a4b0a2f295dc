/*
 * Shows the SBP fast-connect form. onCreate creates an SbpFastConnectFormController for this
 * fragment. onCreateView inflates the layout, sets the title in the activity's app bar and asks
 * the controller to set up the form. Both methods skip their work when the host activity's
 * hasInitialized flag is set, so setupForm runs only when the controller was created.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valritix.mbcphone.widget.forms.SbpFastConnectFormController;

import app.attachment.upload.ResourceStrings;
import app.auth.ui.StatusBarColorActivity;
import app.base.BaseActivity;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;

public class SbpFastConnectFragment extends BaseFragment {

    public SbpFastConnectFormController formController;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (((StatusBarColorActivity) (BaseActivity) getActivity()).hasInitialized) {
            return;
        }
        formController = new SbpFastConnectFormController(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (((StatusBarColorActivity) (BaseActivity) getActivity()).hasInitialized) {
            return null;
        }
        rootView = inflater.inflate(LayoutIds.fragment_sbp_fast_connect_form, container, false);
        // The title is found in the activity's appbar view, not in this fragment's layout, so the
        // activity must contain both appbar and its title.
        TextView textView = (TextView) getActivity().findViewById(ViewIds.appbar).findViewById(ViewIds.title);
        textView.setText(ResourceStrings.getString(getContext(), ResourceIds.marketSbpConnectTo));

        // Runs after rootView has been inflated and assigned.
        formController.setupForm();
        return rootView;
    }
}
