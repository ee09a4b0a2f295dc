/*
 * Shows the PC key migration list inside the shared toolbar layout, with the list and its empty
 * view supplied by a migration presenter. The view is built in onCreateView, and the presenter's
 * data refresh is posted from onViewCreated once the view exists.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.attachment.upload.ResourceStrings;
import app.migration.PcKeyMigrationFragment;
import app.model.BankData;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.auth.ui.StatusBarColorActivity;
import app.base.BaseActivity;

import com.valritix.mbcphone.application.MBSClient;

public class PckeysMigrationFragment extends BaseFragment {

    public PcKeyMigrationFragment migrationPresenter;

    @Override
    public final View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requireActivity throws if the fragment is not attached, so the cast and the flag check
        // never work on a null activity.
        BaseActivity activity = (BaseActivity) requireActivity();

        if (((StatusBarColorActivity) activity).hasInitialized) {
            return null;
        }

        this.rootView = inflater.inflate(LayoutIds.fragment_pckeys_migration_list, container, false);

        setupToolbar();

        BankData bankData = MBSClient.instance.pushController.bankData;

        this.migrationPresenter = new PcKeyMigrationFragment(this, bankData);

        TextView titleView = this.rootView.findViewById(ViewIds.title);
        titleView.setText(ResourceStrings.getString(getContext(), ResourceIds.pcKeysMigrationAction));

        TextView emptyView = this.rootView.findViewById(android.R.id.empty);
        // The empty view is handed to the presenter before createView, so the presenter already
        // has it while building its view.
        this.migrationPresenter.emptyView = emptyView;

        View contentView = this.migrationPresenter.createView();

        ViewGroup dataContainer = this.rootView.findViewById(ViewIds.data);
        dataContainer.addView(contentView);

        return this.rootView;
    }

    @Override
    public final void onViewCreated (View view, Bundle savedInstanceState) {
        // The refresh is posted only after the presenter's view has been added to the data
        // container.
        this.migrationPresenter.postRefresh();
    }
}
