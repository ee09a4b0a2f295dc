/*
 * Shows the boxed products list: onCreate builds the controller and onCreateView inflates the list
 * layout, sets up the toolbar and title, then calls controller.setup. Both methods stop early when
 * the host activity's hasInitialized flag is set.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.attachment.upload.ResourceStrings;
import app.auth.ui.StatusBarColorActivity;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;

import com.valritix.mbcphone.widget.forms.BoxedProductsListController;

public class BoxedProductsListFragment extends BaseFragment {

    public BoxedProductsListController controller;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With the flag set, controller stays null; onCreateView checks the same flag and returns
        // first, so setup is not reached while the flag is unchanged.
        if (((StatusBarColorActivity)getActivity()).hasInitialized) return;

        controller = new BoxedProductsListController(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (((StatusBarColorActivity)getActivity()).hasInitialized) return null;

        rootView = inflater.inflate(LayoutIds.fragment_boxed_products_list, container, false);

        setupToolbar();
        ((TextView)rootView.findViewById(ViewIds.title)).setText(ResourceStrings.getString(getContext(), ResourceIds.boxedProducts));

        // Called only after rootView is assigned and the toolbar and title are in place.
        controller.setup();

        return rootView;
    }

}
