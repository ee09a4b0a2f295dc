/*
 * Shows the cancellation request form by inflating its layout into rootView. If the host activity
 * has hasInitialized set, null is returned and no view is made.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.auth.ui.StatusBarColorActivity;
import app.resources.LayoutIds;

/**
 * Фрагмент с формой запроса на отмену
 */
public class CancellationRequestEditFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A null activity skips the flag check and still inflates.
		if (getActivity() != null && ((StatusBarColorActivity)getActivity()).hasInitialized) return null;

		rootView = inflater.inflate(LayoutIds.fragment_cancellation_request_edit_form, container, false);
		return rootView;
	}

}
