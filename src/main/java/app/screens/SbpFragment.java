package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.auth.ui.StatusBarColorActivity;
import app.resources.LayoutIds;

import com.valritix.mbcphone.widget.forms.SBPSectionsController;
import com.valritix.mbcphone.widget.forms.SbpAvailablityController;

/**
 * The SBP section grid: the connection check runs first, and the sections are drawn only when it
 * reports SBP as available.
 */
public class SbpFragment extends BaseFragment {

    public SbpAvailablityController availabilityController;
    public SBPSectionsController sectionsController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (((StatusBarColorActivity) getActivity()).hasInitialized) {
            return;
        }
        // The availability controller registers its result launcher, which must happen in onCreate.
        availabilityController = new SbpAvailablityController(this);
        sectionsController = new SBPSectionsController(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (((StatusBarColorActivity) getActivity()).hasInitialized) {
            return null;
        }
        rootView = inflater.inflate(LayoutIds.fragment_sbp, container, false);
        setupToolbar();
        availabilityController.setup(sectionsController);
        return rootView;
    }
}
