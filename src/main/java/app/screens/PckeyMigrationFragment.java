/*
 * Shows a PC key migration form. onCreateView inflates the layout, sets up the toolbar, creates a
 * PcKeyPresenter for this fragment and sets the title. onViewCreated then reads the presenter's
 * key info and, when a key is present, fills in the key's details and wires up the migrate button.
 * The presenter must exist before onViewCreated runs, because that method reads it without a
 * check.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.attachment.upload.ResourceStrings;
import app.auth.ui.MultiClickListener;
import app.auth.ui.StatusBarColorActivity;
import app.base.BaseActivity;
import app.keyvault.BaseKey;
import app.keyvault.KeyInfo;
import app.migration.PcKeyInfo;
import app.migration.PcKeyPresenter;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;

public class PckeyMigrationFragment extends BaseFragment {

    public PcKeyPresenter migrationController;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requireActivity throws when the fragment is not attached, instead of returning null.
        if (((StatusBarColorActivity) (BaseActivity) requireActivity()).hasInitialized) {
            return null;
        }
        rootView = inflater.inflate(LayoutIds.fragment_pckey_migration_form, container, false);
        setupToolbar();
        // Created after rootView is inflated; onViewCreated reaches the views through the
        // presenter's fragment.rootView.
        migrationController = new PcKeyPresenter(this);
        TextView text = (TextView) rootView.findViewById(ViewIds.title);
        text.setText(ResourceStrings.getString(getContext(), ResourceIds.pckeyFormTitle));
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        PcKeyPresenter presenter = migrationController;
        // With no key info, the layout is left exactly as inflated.
        PcKeyInfo keyInfo = presenter.keyInfo;
        // Show the key's details and the migration action only when a key is present.
        if (keyInfo != null) {
            BaseFragment fragment = presenter.fragment;
            // The key name block is shown and the organization name block hidden.
            fragment.rootView.findViewById(ViewIds.key_name_layout).setVisibility(View.VISIBLE);
            fragment.rootView.findViewById(ViewIds.organization_name_layout).setVisibility(View.GONE);
            ((TextView) fragment.rootView.findViewById(ViewIds.key_name)).setText(keyInfo.getKeyLabel());
            ((TextView) fragment.rootView.findViewById(ViewIds.key_type)).setText(keyInfo.getAlgorithmName());
            ((TextView) fragment.rootView.findViewById(ViewIds.valid_until)).setText(keyInfo.getCreationDate());
            ((TextView) fragment.rootView.findViewById(ViewIds.key_id)).setText(keyInfo.keyId);
            // The fingerprint row says yes only when the fingerprint bit is set in keysFlag. For
            // example, if the flag were 4 and keysFlag 6, then 6 & 4 is 4, equal to the flag, so
            // yesNoText gets true.
            int flags = ((KeyInfo) keyInfo.keyObject).keysFlag;
            Integer fingerprintFlag = BaseKey.FINGERPRINT_FLAG;
            String fingerprintUsage = app.bank.SessionService.yesNoText(
                    (flags & fingerprintFlag.intValue()) == fingerprintFlag.intValue());
            ((TextView) fragment.rootView.findViewById(ViewIds.finger_print_using)).setText(fingerprintUsage);
            Button button = (Button) fragment.rootView.findViewById(ViewIds.actionButton);
            button.setText(ResourceStrings.getString(fragment.getContext(), ResourceIds.pcKeyDoMigration));
            // The button click is routed to the presenter through MultiClickListener.
            button.setOnClickListener(new MultiClickListener(5, presenter));
        }
    }
}
