/*
 * Inflates the bank document edit form layout into the inherited rootView and returns it; no views
 * are bound here.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.base.BaseActivity;
import app.resources.LayoutIds;

public class DocFromBankEditFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The instanceof test is false for a null or non-BaseActivity host, so such a host skips
        // the guard and the layout is still inflated.
        if (getActivity() instanceof BaseActivity && ((BaseActivity)getActivity()).hasInitialized)
            return null;

        rootView = inflater.inflate(LayoutIds.fragment_doc_from_bank_edit_form, container, false);
        return rootView;
    }

}
