/*
 * Shows the account requisites form. onCreate builds a RequisitesFormController bound to this
 * fragment. onCreateView inflates the layout, sets up the toolbar and title, and enables an
 * options menu; onViewCreated then asks the controller to draw the form. The menu holds a single
 * share action, and a tap on it is forwarded to the controller's shareRequisites. While the host
 * activity is already initialized, both onCreate and onCreateView return early, so neither a
 * controller nor a view is created.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.attachment.upload.ResourceStrings;
import app.base.BaseActivity;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.MenuIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.util.ThemeUtils;

import com.valritix.mbcphone.widget.forms.RequisitesFormController;

public class RequisitesFragment extends BaseFragment {

    /**
     * Created in onCreate and used by onViewCreated and the share action; it stays null when
     * onCreate returned early.
     */
    public RequisitesFormController controller;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (((BaseActivity) getActivity()).hasInitialized)
            return;

        controller = new RequisitesFormController(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (((BaseActivity) getActivity()).hasInitialized)
            return null;
        rootView = inflater.inflate(LayoutIds.fragment_requisites, container, false);

        setupToolbar();
        setHasOptionsMenu(true);

        ((TextView) rootView.findViewById(ViewIds.title)).setText(ResourceStrings.getString(getContext(), ResourceIds.requisitesAccountRequisites));

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        controller.drawForm();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(MenuIds.single_action, menu);
        MenuItem actionItem = menu.findItem(ViewIds.main_action);
        actionItem.setIcon(Drawables.ic_share);

        // Tints the share icon to the current theme's colour after the menu is inflated.
        ThemeUtils.tintDrawable(getContext(), actionItem.getIcon());
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the share item is handled here; any other item goes to the superclass.
        if (item.getItemId() == ViewIds.main_action) {
            controller.shareRequisites();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
