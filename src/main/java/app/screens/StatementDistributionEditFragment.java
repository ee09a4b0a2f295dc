/*
 * Inflates fragment_statement_distribution_edit_form unless the hosting activity has already
 * initialized. On each start it asks the host's form controller to draw the form.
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

public class StatementDistributionEditFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState)
	{
		if (((StatusBarColorActivity) (BaseActivity) getActivity()).hasInitialized)
			return null;

		rootView = inflater.inflate(LayoutIds.fragment_statement_distribution_edit_form, container, false);
		return rootView;
	}
	
	@Override
	public void onStart() {
		// The host activity must implement ActivityHost, or the cast throws.
		super.onStart();
		((ActivityHost)getActivity()).getFormController().drawForm();
	}

}
