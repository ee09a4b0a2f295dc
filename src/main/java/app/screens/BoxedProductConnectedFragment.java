/*
 * Shows the connected boxed product form. onCreate creates the form controller only while the
 * hosting activity's hasInitialized flag is false. onCreateView, under the same condition,
 * inflates the layout, sets up the toolbar and title, then calls the controller's setup. When the
 * flag is true neither happens and no view is returned.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.attachment.upload.ResourceStrings;
import app.auth.ui.StatusBarColorActivity;
import app.base.BaseActivity;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import com.valritix.mbcphone.widget.forms.BoxedProductConnectedFormController;

public class BoxedProductConnectedFragment extends BaseFragment {
    public BoxedProductConnectedFormController formController;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!((StatusBarColorActivity) (BaseActivity) getActivity()).hasInitialized) {
            this.formController = new BoxedProductConnectedFormController(this);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (((StatusBarColorActivity) (BaseActivity) getActivity()).hasInitialized) {
            return null;
        }
        this.rootView = inflater.inflate(LayoutIds.fragment_boxed_product_connected_form, container, false);
        setupToolbar();
        ((TextView) this.rootView.findViewById(ViewIds.title)).setText(ResourceStrings.getString(getContext(), ResourceIds.myBoxedProduct));
        // formController exists only if onCreate saw the same flag false, so setup depends on
        // onCreate having run first.
        this.formController.setup();
        return this.rootView;
    }
}
