/*
 * Inflates fragment_cur_deal_view_form and, on each start, asks the hosting activity, which must
 * implement ActivityHost, to have its form controller draw the form.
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

public class CurDealViewFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState)
	{
		// A detached fragment skips this check instead of failing on the cast.
		if (getActivity() != null && ((StatusBarColorActivity) (BaseActivity) getActivity()).hasInitialized)
			return null;

		rootView = inflater.inflate(LayoutIds.fragment_cur_deal_view_form, container, false);
		return rootView;
	}	

	@Override
	public void onStart() {
		super.onStart();
		if (getActivity() != null)
			((ActivityHost)getActivity()).getFormController().drawForm();
	}
	
}
