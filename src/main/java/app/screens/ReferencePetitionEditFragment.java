/*
 * Inflates fragment_reference_petition_edit_form as this screen's view and returns no view when
 * the hosting activity has already initialized; a detached fragment skips that check and still
 * inflates.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.auth.ui.StatusBarColorActivity;
import app.base.BaseActivity;
import app.resources.LayoutIds;

public class ReferencePetitionEditFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState)
	{
		if (getActivity() != null && ((StatusBarColorActivity) (BaseActivity) getActivity()).hasInitialized)
			return null;

		rootView = inflater.inflate(LayoutIds.fragment_reference_petition_edit_form, container, false);
		return rootView;
	}	
	
}
