package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.BaseActivity;
import app.resources.LayoutIds;

/**
 * Only inflates the free document edit layout; when the activity has initialized it returns null.
 */
public class FreeDocumentEditFragment extends BaseFragment {

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        if (getActivity() != null && ((BaseActivity) getActivity()).hasInitialized) {
            return null;
        }
        rootView = inflater.inflate(LayoutIds.fragment_free_document_edit_form, container, false);
        return rootView;
    }
}
