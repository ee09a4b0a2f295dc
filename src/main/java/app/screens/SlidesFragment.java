/*
 * Inflates fragment_slides unless the hosting activity has already initialized. On each start it
 * asks the host, which must implement ActivityHost, to draw its form.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.auth.ui.StatusBarColorActivity;
import app.hosts.ActivityHost;
import app.base.BaseActivity;
import app.resources.LayoutIds;

public class SlidesFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState)
	{
		if (((StatusBarColorActivity) (BaseActivity) getActivity()).hasInitialized)
			return null;

		rootView = inflater.inflate(LayoutIds.fragment_slides, container, false);
		return rootView;
	}	

	@Override
	public void onStart() {
		super.onStart();
		// Skipped when the fragment is detached from an activity.
		if (getActivity() != null)
			((ActivityHost)getActivity()).getFormController().drawForm();
	}
	
}
