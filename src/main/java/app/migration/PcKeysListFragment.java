/*
 * Shows the user's PC keys and drives importing, opening, deleting and migrating them. Loading
 * sends the base request with PC_ACTION keys_list. onRequestDone passes the returned key ids to
 * the ElbeTor SDK and the server map to SessionService.deliverServerKeys. onLoadDone then sets the
 * empty view, the migration menu item and a one-time warning when HAS_SDK4_KEYS is stored. An
 * import runs through startImport, the camera permission launcher and startRegistration, and its
 * result returns to handleImportResult, which may send the key to an issue act for signing.
 */
package app.migration;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import app.keys.KeyTask;
import app.bank.SessionService;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.PCKeyFormActivity;
import com.valritix.mbcphone.activities.RegisterPCKeyActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.dialogs.ActionListener;
import com.altatro.elbetor.sdk.ElbeTor;

import androidx.activity.result.contract.ActivityResultContracts;
import listeners.ConfirmDialogListener;
import app.callbacks.DealItemClickListener;
import app.forms.FormContext;
import app.screens.BaseFragment;
import app.ui.screens.BaseListFragment;
import app.ui.list.PckeyListAdapter;
import app.model.BankData;
import app.model.ConfigKey;
import app.model.FeatureScreen;
import app.auth.ui.MenuSection;
import app.keys.KeyScreenHost;
import app.parse.FragmentStringUtils;
import app.bank.PermissionChecker;
import app.document.actions.AccountUtils;
import app.document.actions.DocumentActionHelper;
import app.util.DialogHelper;
import app.util.FormUtils;
import app.resources.DimenRes;
import app.resources.ResourceIds;
import app.attachment.upload.ResourceStrings;
import app.storage.KeyStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class PcKeysListFragment extends BaseListFragment implements DealItemClickListener, ListCallback, ActionListener, ConfirmDialogListener {
    public final ActivityResultLauncher cameraPermissionLauncher;
    public final ActivityResultLauncher keyFormLauncher;
    public final KeyScreenHost elbeTorManager;
    public final ActivityResultLauncher migrationLauncher;
    public final ActivityResultLauncher registerKeyLauncher;
    /**
     * May be null; every use checks it before changing visibility.
     */
    public MenuItem menuItem;
    /**
     * Limits the SDK4 migration warning to one showing per screen; seeded from the state bundle in
     * the constructor.
     */
    public boolean migrationWarningShown;
    /**
     * Holds stored key id sets; this class adds to KEYS_WAITING_FOR_ACT.
     */
    public final KeyStorage keyStorage;

    public PcKeysListFragment(BaseFragment baseFragment, BankData bankData, Bundle bundle) {
        super(baseFragment, bankData);
        this.keyStorage = new KeyStorage(baseFragment.getContext());
        // Request 124, the same id the migration list and the key removal worker use.
        this.requestId = 124;
        // Launchers are registered during construction, as AndroidX allows only before the host
        // starts; handler kinds 0 to 3 are permission, registration, key form and migration list.
        this.cameraPermissionLauncher = baseFragment.registerForActivityResult(new ActivityResultContracts.RequestPermission(), new PcKeyResultHandler(this, 0));
        this.registerKeyLauncher = baseFragment.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new PcKeyResultHandler(this, 1));
        this.keyFormLauncher = baseFragment.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new PcKeyResultHandler(this, 2));
        this.elbeTorManager = MBSClient.instance.paymentHolder;
        this.migrationLauncher = baseFragment.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new PcKeyResultHandler(this, 3));
        boolean z = false;
        // A state bundle with MIGRATION_WARNING_SHOWED true keeps the warning from showing again;
        // a null bundle starts with false.
        if (bundle != null && bundle.getBoolean("MIGRATION_WARNING_SHOWED", false)) {
            z = true;
        }
        this.migrationWarningShown = z;
    }

    @Override
    public final void buildRequestParams() {
        super.buildRequestParams();
        this.requestParams.putString("PC_ACTION", "keys_list");
    }

    public final void startRegistration(ImportMethod importMethod) {
        Intent intent = new Intent();
        intent.setClass(((Fragment) this.fragment).requireActivity(), RegisterPCKeyActivity.class);
        // The registration result comes back through PcKeyResultHandler kind 1, which calls
        // handleImportResult.
        intent.putExtra("PC_KEY_IMPORT_METHOD", importMethod);
        this.registerKeyLauncher.launch(intent);
    }

    public final void startImport(ImportMethod importMethod) {
        // checkSelfPermission returns PERMISSION_GRANTED, which is 0, when the permission is held,
        // so z is true when the camera permission is missing.
        boolean z = ContextCompat.checkSelfPermission(((Fragment) this.fragment).requireContext(), "android.permission.CAMERA") != 0;
        // Only a QR scan needs the camera; a JSON import always goes straight to registration.
        if (importMethod == ImportMethod.SCAN_QR_CODE && z) {
            this.cameraPermissionLauncher.launch("android.permission.CAMERA");
        } else {
            startRegistration(importMethod);
        }
    }

    public final void handleImportResult(Bundle bundle) {
        ImportMethod importMethod;
        // A null bundle counts as a QR import, and a bundle without the method gives null; either
        // case skips the act handling and only refreshes.
        if (bundle != null) {
            importMethod = (ImportMethod) bundle.getSerializable("PC_KEY_IMPORT_METHOD");
        } else {
            importMethod = ImportMethod.SCAN_QR_CODE;
        }
        if (importMethod == ImportMethod.REQUEST_JSON) {
            FunctionalitySettings settings = MBSClient.instance.sessionManager.getSettings();
            // Checks the PC_KEY_REISSUE_ACT_SIGNING setting using "DocFromBank" and "1"; the
            // result matters only for a reissued key.
            boolean settingEquals = FragmentStringUtils.settingEquals(ConfigKey.PC_KEY_REISSUE_ACT_SIGNING, settings, "DocFromBank", "1");
            boolean z = bundle.getBoolean("IS_PC_KEY_REISSUE", false);
            PermissionChecker instance = PermissionChecker.getInstance();
            String currentCustomerId = AccountUtils.getCurrentCustomerId();
            boolean z2 = false;
            // z2 is true only when canUseAdvanced passes for the current customer and O returns
            // true for the PC_ISSUE_KEY_ACT screen.
            if (instance.canUseAdvanced(currentCustomerId)) {
                if (((SessionService) instance.payload).O(currentCustomerId, FeatureScreen.PC_ISSUE_KEY_ACT)) {
                    z2 = true;
                }
            }
            String string = bundle.getString("PC_KEY_ID");
            String str = "BankRecordID";
            FormContext formContext = this.fragment;
            // the key has to be confirmed by signing the issue act first
            if ((!z && z2) || (z && z2 && settingEquals)) {
                // The key id joins KEYS_WAITING_FOR_ACT, the same set ConfirmDialogHandler clears
                // when the key is deleted.
                this.keyStorage.addValue("KEYS_WAITING_FOR_ACT", string);
                String recordId = bundle.getString(str);
                // With a bank record id, the act document opens in VIEW mode; without one, only
                // the ElbeTor instruction text from settings is shown.
                if (!TextUtils.isEmpty(recordId)) {
                    Bundle bundleOfPairs = FragmentStringUtils.bundleOfPairs("ActionID", "VIEW", str, recordId);
                    FormUtils.showDocumentPetition((AppCompatActivity) ((Fragment) formContext).requireActivity(), bundleOfPairs, "DocFromBank");
                } else {
                    DialogHelper.showInfo((AppCompatActivity) ((Fragment) formContext).requireActivity(), settings.getSetting("ElbeTor", ConfigKey.PC_KEY_ISSUE_NEED_SIGN_ACT_TEXT.toString()));
                }
            } else {
                // The completion text joins a fixed introduction and the text for this key id,
                // separated by a newline.
                DialogHelper.showInfo((AppCompatActivity) ((Fragment) formContext).requireActivity(), ResourceStrings.getString(((Fragment) formContext).requireActivity(), ResourceIds.pcKeyIssueCompleteIntroductionText).concat("\n").concat(DocumentActionHelper.getIssueCompleteText(string)));
            }
        }
        // The list reloads after every import result, whichever branch ran.
        refresh2();
    }

    @Override
    public final void deleteItem(int adapterPosition) {
        // On confirmation, ConfirmDialogHandler kind 0 deletes the key from the SDK and the local
        // sets and tells the server.
        DialogHelper.showMessageDialog((AppCompatActivity) ((Fragment) this.fragment).getActivity(), ResourceStrings.getString(((Fragment) this.fragment).getContext(), ResourceIds.areYouSureToDeleteElbetorKey), null, new ConfirmDialogHandler(adapterPosition, 0, this));
    }

    @Override
    public final void onMessage(String str) {
        // Goes through this class's onLoadFailed, so the SDK4 flag is also cleared and the menu
        // item hidden.
        onLoadFailed(str, null);
    }

    @Override
    public final void onItemSelected(Object obj) {
        // Called with the option picked in the import methods dialog; its method decides whether
        // camera permission is needed.
        startImport(((ImportMethodOption) obj).method);
    }

    @Override
    public final void onConfirmDialogResult(Bundle bundle, boolean z) {
        // Answers the migration warning shown in onLoadDone; declining changes nothing, while
        // accepting opens the migration list, and its result refreshes this list.
        if (z) {
            Intent intent = new Intent(((Fragment) this.fragment).getContext(), ContainerActivity.class);
            intent.putExtra("TARGET_FRAGMENT", MenuSection.PC_KEYS_MIGRATION_LIST);
            this.migrationLauncher.launch(intent);
        }
    }

    @Override
    public final void onItemClick(int i) {
        PcKeyInfo pcKeyInfo = (PcKeyInfo) ((PckeyListAdapter) this.adapter).getItem(i);
        Intent intent = new Intent();
        intent.setClass(((Fragment) this.fragment).getActivity(), PCKeyFormActivity.class);
        // The host activity's extras are copied first, so the PC_KEY_INFO put afterwards replaces
        // any extra of the same name.
        if (((Fragment) this.fragment).getActivity().getIntent().getExtras() != null) {
            intent.putExtras(((Fragment) this.fragment).getActivity().getIntent().getExtras());
        }
        intent.putExtra("PC_KEY_INFO", pcKeyInfo);
        this.keyFormLauncher.launch(intent);
    }

    @Override
    public final void onRequestDone(Bundle bundle, Object obj) {
        ArrayList arrayList;
        // The server result is a map whose keys are key ids; the same map, even when null, is
        // passed on at the end.
        Map map = (Map) obj;
        if (obj != null) {
            arrayList = new ArrayList(map.keySet());
        } else {
            arrayList = null;
        }
        KeyScreenHost keyScreenHost = this.elbeTorManager;
        // A null result clears the SDK4 keys flag; an empty id list goes to the reload callback as
        // an empty list without calling the SDK.
        if (arrayList != null) {
            PcKeyLoadCallback reloadCallback = new PcKeyLoadCallback(keyScreenHost, 1);
            if (!arrayList.isEmpty()) {
                SessionService loadRequest = new SessionService(keyScreenHost, reloadCallback, arrayList, 18);
                KeyTask sdkCall = new KeyTask(keyScreenHost, loadRequest, 23);
                ElbeTor.applyKey(sdkCall);
            } else {
                reloadCallback.onItems(new ArrayList());
            }
        } else {
            keyScreenHost.clearSdk4KeysFlag();
        }
        // Runs on every path, after any SDK lookup has been started.
        SessionService.deliverServerKeys(map, this);
    }

    @Override
    public final void onItems(List list) {
        onLoadDone(this.requestParams, list);
    }

    @Override
    public final void startLoading() {
        // The tag ends with this class name and the current customer id, so each customer's key
        // list load has its own tag.
        this.listTag = "com.valritix.mbcphone.threads.worker.ElbeTorConfirmDataWorker..keys_list." + PcKeysListFragment.class.getSimpleName() + "." + AccountUtils.getCurrentCustomerId();
        super.startLoading();
    }

    @Override
    public final void onLoadFailed(String description, String details) {
        // The SDK4 flag is cleared and the menu item hidden before the base failure handling runs.
        this.elbeTorManager.clearSdk4KeysFlag();
        MenuItem menuItem = this.menuItem;
        if (menuItem != null) {
            menuItem.setVisible(false);
        }
        super.onLoadFailed(description, details);
    }

    @Override
    public final void onLoadDone(Bundle bundle, Object obj) {
        boolean hasItems;
        super.onLoadDone(bundle, obj);
        // Counts as non-empty when either the new list has entries or the adapter already shows
        // some.
        if ((obj != null && ((List) obj).size() > 0) || this.recyclerView.getAdapter().getItemCount() > 0) {
            hasItems = true;
        } else {
            hasItems = false;
        }
        TextView textView = this.emptyView;
        FormContext formContext = this.fragment;
        if (textView != null) {
            textView.setVisibility(hasItems ? View.GONE : View.VISIBLE);
            this.emptyView.setText(ResourceStrings.getString(((Fragment) formContext).getContext(), ResourceIds.pckeysNotFound));
        }
        KeyScreenHost keyScreenHost = this.elbeTorManager;
        // warn once about keys left over from the previous SDK version
        if (!this.migrationWarningShown
                && ((SharedPreferences) ((KeyStorage) keyScreenHost.third).preferences).getBoolean("HAS_SDK4_KEYS", false)
                && !TextUtils.isEmpty(DocumentActionHelper.getImportRequiredWarningText())) {
            // This fragment receives the answer in onConfirmDialogResult.
            DialogHelper.showMessageDialog((AppCompatActivity) ((Fragment) formContext).getActivity(), DocumentActionHelper.getImportRequiredWarningText(), null, this);
            this.migrationWarningShown = true;
        }
        MenuItem menuItem = this.menuItem;
        if (menuItem != null) {
            // The menu item follows the same stored HAS_SDK4_KEYS value, with a missing value
            // counting as false.
            menuItem.setVisible(((SharedPreferences) ((KeyStorage) keyScreenHost.third).preferences).getBoolean("HAS_SDK4_KEYS", false));
        }
    }

    @Override
    public final View createView() {
        View view = super.createView();
        // Only the bottom padding is set, from last_card_bottom_padding; the other three sides
        // become 0.
        this.recyclerView.setPadding(0, 0, 0, ((Fragment) this.fragment).getResources().getDimensionPixelSize(DimenRes.last_card_bottom_padding));
        return view;
    }

    @Override
    public final void setupAdapter() {
        // The adapter reports both selections and item clicks back to this fragment.
        this.adapter = new PckeyListAdapter();
        ((PckeyListAdapter) this.adapter).selectionListener = this;
        ((PckeyListAdapter) this.adapter).listener = this;
    }
}
