/*
 * Inflates the corporate card petition edit form layout into rootView and returns it; when the
 * host activity's hasInitialized flag is set, it returns null and builds nothing.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.auth.ui.StatusBarColorActivity;
import app.base.BaseActivity;
import app.resources.LayoutIds;

public class CorpCardPetitionEditFragment extends BaseFragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (getActivity() != null && ((StatusBarColorActivity) (BaseActivity) getActivity()).hasInitialized) {
            return null;
        }
        rootView = inflater.inflate(LayoutIds.fragment_corp_card_petition_edit_form, container, false);
        return rootView;
    }
}
