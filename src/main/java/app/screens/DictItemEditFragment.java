package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.auth.ui.StatusBarColorActivity;
import app.base.BaseActivity;
import app.hosts.ActivityHost;
import app.resources.LayoutIds;

/**
 * Form of a dictionary item of the credit documents (a credit organisation's details); the activity's controller draws it.
 */
public class DictItemEditFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (((StatusBarColorActivity) (BaseActivity) getActivity()).hasInitialized) {
            return null;
        }
        rootView = inflater.inflate(LayoutIds.fragment_dict_item_edit_form, container, false);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        ((ActivityHost) getActivity()).getFormController().drawForm();
    }
}
