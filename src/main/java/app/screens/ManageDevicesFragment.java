/*
 * Inflates fragment_manage_devices unless the hosting activity has already initialized. On each
 * start it asks the host, which must implement AuthHost, to have its step controller bind the next
 * button.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.auth.ui.StatusBarColorActivity;
import app.common.AuthHost;
import app.base.BaseActivity;
import app.resources.LayoutIds;

public class ManageDevicesFragment extends BaseFragment {

	/**
	 * Adds nothing to the base setup.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (((StatusBarColorActivity) (BaseActivity) getActivity()).hasInitialized)
			return null;

		rootView = inflater.inflate(LayoutIds.fragment_manage_devices, container, false);
		return rootView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Skipped when detached; the cast fails if the host does not implement AuthHost.
		if (getActivity() != null)
			((AuthHost)getActivity()).getStepController().bindNextButton();
	}

}
