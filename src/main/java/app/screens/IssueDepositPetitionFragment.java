/*
 * Shows an edit form for a deposit petition, choosing one of two form controllers from the
 * DocumentType argument. The chosen controller is returned to ControllerProvider callers. It also
 * serves the toolbar info action, which opens the options of whichever form is active.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import app.auth.ui.StatusBarColorActivity;
import app.base.BaseActivity;
import listeners.ControllerProvider;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.MenuIds;
import app.resources.ViewIds;
import app.util.ThemeUtils;

import com.valritix.mbcphone.widget.forms.IDocumentFormController;
import com.valritix.mbcphone.widget.forms.IssueDepositPetitionEditFormController;
import com.valritix.mbcphone.widget.forms.IssueNsoPetitionEditFormController;

public class IssueDepositPetitionFragment extends BaseFragment implements ControllerProvider {

    /**
     * This stays null when onCreateView returns early, because it is assigned only after that
     * guard.
     */
    public IDocumentFormController formController;
    public String documentType;

    @Override
    public final IDocumentFormController getFormController () {
        return this.formController;
    }

    @Override
    public final void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(MenuIds.single_action, menu);

        MenuItem mainAction = menu.findItem(ViewIds.main_action);
        mainAction.setIcon(Drawables.ic_info);
        ThemeUtils.tintDrawable(getContext(), mainAction.getIcon());
    }

    @Override
    public final View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() instanceof BaseActivity
                && ((StatusBarColorActivity) (BaseActivity) getActivity()).hasInitialized) {
            return null;
        }

        setHasOptionsMenu(true);

        this.rootView = inflater.inflate(LayoutIds.fragment_deposit_petition_edit_form, container, false);

        // A missing DocumentType argument falls back to NewDepositPetition. Only the exact string
        // MinBalance selects the NSO controller; any other value gets the deposit controller.
        this.documentType = requireArguments().getString("DocumentType", "NewDepositPetition");

        this.formController = "MinBalance".equals(documentType) ?
                new IssueNsoPetitionEditFormController(this, savedInstanceState) :
                new IssueDepositPetitionEditFormController(this, savedInstanceState);

        return this.rootView;
    }

    @Override
    public final boolean onOptionsItemSelected (MenuItem item) {
        if (item.getItemId() == ViewIds.main_action) {
            // The casts match the controller chosen in onCreateView, because both decisions test
            // the same documentType value.
            if ("MinBalance".equals(this.documentType)) {
                ((IssueNsoPetitionEditFormController) this.formController).showNsoOptions();
            } else {
                ((IssueDepositPetitionEditFormController) this.formController).showDepositOptions();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
