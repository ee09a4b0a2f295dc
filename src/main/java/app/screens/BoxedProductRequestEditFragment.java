/*
 * Shows the boxed-product request form by inflating its layout into rootView and returning it.
 * When the host activity reports hasInitialized, no view is built and null is returned.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.auth.ui.StatusBarColorActivity;
import app.resources.LayoutIds;

/**
 * Фрагмент с формой заявки на коробочный продукт
 */
public class BoxedProductRequestEditFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null activity skips the flag check, so inflation still goes ahead while detached.
        if (getActivity() != null && ((StatusBarColorActivity)getActivity()).hasInitialized) return null;

        rootView = inflater.inflate(LayoutIds.fragment_boxed_product_request_edit_form, container, false);

        return rootView;
    }

}
