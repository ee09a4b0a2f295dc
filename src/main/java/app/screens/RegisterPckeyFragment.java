package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.BaseActivity;
import app.resources.LayoutIds;

/**
 * The step screen of PC key registration. Its steps are drawn by the host activity's form
 * controller (the registration presenter) once the view is in place.
 */
public class RegisterPckeyFragment extends BaseFragment {

    public static final int initialValue = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (((BaseActivity) getActivity()).hasInitialized)
            return null;
        rootView = inflater.inflate(LayoutIds.fragment_register_pckey, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posted, so the presenter draws into a view that is already attached.
        view.post(new app.util.KindRunnable(9, this));
    }
}
