/*
 * Loads the keys list, sorts each restored key into one of three buckets by its protection, and
 * unlocks each bucket its own way. onRequestDone forwards the server's key map. onItems asks the
 * session service to restore each key with this fragment as callback, and onKeyLoaded files the
 * keys into buckets. Password keys then go to a dialog, fingerprint keys to keyLoader, and keys
 * without a password straight to loadKeyDetails and verifyKeys. Per-key results collect in
 * operationsByKey. finishKeyOperations settles a key, removeKey drops it from its bucket, and
 * notifyIfDone publishes the flat list once no bucket holds a key.
 */
package app.payconfirm;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import app.keys.KeyTask;
import app.bank.SessionService;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.document.actions.AccountUtils;
import app.document.actions.CurrencyUtils;
import app.document.actions.DocumentActionHelper;
import app.keys.KeyScreenHost;
import listeners.ConfirmDialogListener;
import app.callbacks.DealItemClickListener;
import adapters.MapDelegateAdapter;
import app.migration.KeyCallback;
import app.migration.KeyItem;
import app.migration.ListCallback;
import app.migration.PcKeyDialogHandler;
import app.migration.PcKeyInfo;
import app.migration.PcKeyLoadCallback;
import app.model.BankData;
import app.elbetor.FingerprintLoginHandler;
import app.elbetor.OperationInfo;
import app.resources.DimenRes;
import app.resources.ResourceIds;
import app.screens.BaseFragment;
import app.keys.ProjectionHost;
import app.storage.KeyStorage;
import app.attachment.upload.ResourceStrings;
import app.ui.list.PaymentsAdapter;
import app.ui.screens.BaseListPresenter;
import app.util.DialogHelper;

import com.valritix.mbcphone.activities.ConfirmPCOperationActivity;
import com.valritix.mbcphone.activities.ConfirmPCTransactionActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.altatro.elbetor.sdk.ElbeTor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import tech.brisavik.sdk.core.PCSDK;
import tech.brisavik.sdk.core.ErrorCallbackRunnable;
import tech.brisavik.sdk.core.PcUser;
import tech.brisavik.sdk.core.KeyManager;
import tech.brisavik.sdk.core.WalletCallbackRunnable;

/**
 * Lists ElbeTor keys with their pending operations. Keys are bucketed by protection into
 * checkedKeys (USER_PASSWORD), inProcessKeys (FINGERPRINT) and emptyKeys (WITHOUT_PASSWORD), and the list is
 * published only once all three buckets are empty.
 */
public final class KeysListFragment extends BaseListPresenter implements DealItemClickListener, ListCallback, KeyCallback, ConfirmDialogListener {
    /**
     * Shown only while the HAS_SDK4_KEYS preference is true, and hidden on load failure. When it
     * is null, all menu handling is skipped.
     */
    public MenuItem menuItem;
    /**
     * Status and operation entries per key. Insertion order fixes the order of keys in the
     * published list. Writes happen under this object's monitor.
     */
    public final LinkedHashMap<KeyItem, List<OperationInfo>> operationsByKey = new LinkedHashMap<>();
    /**
     * Unresolved FINGERPRINT keys, by name. keyLoader is started with their ids, and
     * onKeysResolved handles the passwords that come back.
     */
    public final HashMap<String, KeyItem> checkedKeys = new HashMap<>();
    /**
     * Unresolved USER_PASSWORD keys, by name. They are sent to the password dialog, and
     * onConfirmDialogResult handles the answer.
     */
    public final HashMap<String, KeyItem> inProcessKeys = new HashMap<>();
    /**
     * Unresolved WITHOUT_PASSWORD keys, by name. onItems loads them at once, with no prompt.
     */
    public final HashMap<String, KeyItem> emptyKeys = new HashMap<>();
    /**
     * Fingerprint step for checkedKeys, built with the update-keys prompt text.
     */
    public final FingerprintLoginHandler keyLoader;
    /**
     * Both launchers reload the list through refresh2 when the started screen returns.
     * openConfirmScreen launches every screen through transactionLauncher.
     */
    public final ActivityResultLauncher operationLauncher;
    public final ActivityResultLauncher transactionLauncher;
    /** Asks for the camera before the PC QR code scan; the scan starts once it is granted. */
    public final ActivityResultLauncher<String> permissionLauncher;
    /**
     * Shared holder from MBSClient. The preferences of its third member hold the HAS_SDK4_KEYS
     * flag used by onLoadDone.
     */
    public final KeyScreenHost elbeTorHolder;

    /**
     * registerForActivityResult has to run while the fragment is still being set up, before it
     * starts, so all three launchers are registered here rather than on demand.
     */
    public KeysListFragment(BaseFragment fragment, BankData data) {
        super(fragment, data);
        requestId = 124;
        final String message = ResourceStrings.getString(fragment.getContext(), ResourceIds.pcFingerprintUpdateKeysListText);
        keyLoader = new FingerprintLoginHandler((AppCompatActivity) fragment.getActivity(), message);
        operationLauncher = fragment.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> refresh2());
        transactionLauncher = fragment.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> refresh2());
        permissionLauncher = fragment.registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
            if (granted) {
                openConfirmScreen(null);
            }
        });
        elbeTorHolder = MBSClient.getInstance().paymentHolder;
    }

    /**
     * Appends to the key's list, creating the list on first use. It locks the fragment object,
     * which is the same monitor the synchronized instance methods use, so it cannot interleave
     * with addKeyStatus or finishKeyOperations.
     */
    public static void addOperationForKey(KeysListFragment keysListFragment, KeyItem keyItem, OperationInfo operationInfo) {
        synchronized (keysListFragment) {
            List<OperationInfo> operationInfos;
            if (keysListFragment.operationsByKey.containsKey(keyItem)) {
                operationInfos = keysListFragment.operationsByKey.get(keyItem);
            } else {
                operationInfos = new ArrayList<>();
            }
            operationInfos.add(operationInfo);
            // Putting a key that is already present keeps its LinkedHashMap position, so each
            // key's first entry fixes where it is listed.
            keysListFragment.operationsByKey.put(keyItem, operationInfos);
        }
    }

    /**
     * All gathered entries and buckets are cleared before the base reload, so a new load starts
     * with none left from the last.
     */
    @Override
    public final void loadPage() {
        operationsByKey.clear();
        checkedKeys.clear();
        inProcessKeys.clear();
        emptyKeys.clear();
        super.loadPage();
    }

    /**
     * Tags the request as the keys list request.
     */
    @Override
    public final void buildRequestParams() {
        super.buildRequestParams();
        requestParams.putString("PC_ACTION", "keys_list");
    }

    /**
     * Stores a status as a LoadingItem among the key's entries, with an optional description. It
     * uses the same append-or-create logic as addOperationForKey.
     */
    public final synchronized void addKeyStatus(KeyItem item, LoadingState state, String description) {
        OperationInfo operationInfo = new LoadingItem(item, state, description);
        List<OperationInfo> operationInfos;
        if (operationsByKey.containsKey(item)) {
            operationInfos = operationsByKey.get(item);
        } else {
            operationInfos = new ArrayList<>();
        }
        operationInfos.add(operationInfo);
        operationsByKey.put(item, operationInfos);
    }

    /**
     * A null info comes from the camera permission grant and opens ConfirmPCTransactionActivity
     * with no extras. Otherwise an info without a secure element opens ConfirmPCOperationActivity,
     * and one with a secure element opens ConfirmPCTransactionActivity.
     */
    public final void openConfirmScreen(OperationInfo operationInfo) {
        Intent intent = new Intent();
        Class<?> clazz = ConfirmPCTransactionActivity.class;
        if (operationInfo != null) {
            clazz = operationInfo.getSecureElement() == null ? ConfirmPCOperationActivity.class : ConfirmPCTransactionActivity.class;
            intent.setClass(((Fragment) fragment).requireActivity(), clazz);
            intent.putExtra("PC_KEY_ID", operationInfo.getDescription());
            // These extras are the ones ConfirmOperationPresenter reads. A non-null PC_KEY makes
            // it skip key loading and start at step 2.
            intent.putExtra("PC_KEY", (Serializable) operationInfo.getKey());
            intent.putExtra("PC_KEY_PASSWORD", operationInfo.getType());
            if (operationInfo.getSecureElement() != null) {
                intent.putExtra("PC_TRANSACTION", operationInfo.getSecureElement());
            }
            if (operationInfo.getDevice() != null) {
                intent.putExtra("PC_OPERATION_ID", operationInfo.getDevice().id);
            }
        } else {
            intent.setClass(((Fragment) fragment).requireActivity(), clazz);
        }
        transactionLauncher.launch(intent);
    }

    /**
     * A key whose counter is below 7 needs no request; it gets an OPERATIONS_LOADING_DONE status
     * and is settled at once. A null key, or one with a counter of 7 or more, goes through the SDK
     * with a KeyTask that reports back later. Example: counter 6 is settled here, while counter 7
     * sends a request.
     */
    public final void verifyKeys(final ArrayList<KeyItem> keys) {
        for (int i = 0; i < keys.size(); i++) {
            final KeyItem keyItem = keys.get(i);
            PcUser pcKey = (PcUser) keyItem.key;
            if (pcKey == null || pcKey.counter >= 7) {
                KeyTask action = new KeyTask(this, keyItem, 28);
                ProjectionHost apiService = PCSDK.instance.executor;
                // getClass() throws NullPointerException when the executor is null, so a missing
                // executor fails here before any key is handled.
                apiService.getClass();
                // A missing key also takes this branch, so the null check below is reached before
                // pcKey.counter would be read. The SDK is told about a missing key
                // (code 1) or an empty A field (code 2) rather than sending a request.
                if (pcKey == null) {
                    PCSDK.runOnMainThread(new ErrorCallbackRunnable(action, 1));
                } else if (pcKey.alias == null || pcKey.alias.isEmpty()) {
                    PCSDK.runOnMainThread(new ErrorCallbackRunnable(action, 2));
                } else {
                    MapDelegateAdapter delegateAdapter = new MapDelegateAdapter(apiService, pcKey, action, 22, 0);
                    apiService.createServiceFor(pcKey, delegateAdapter);
                }
            } else {
                addKeyStatus(keyItem, LoadingState.OPERATIONS_LOADING_DONE, null);
                finishKeyOperations(keyItem);
            }
        }
    }

    /**
     * The parameter hides the field of the same name, and PaymentActionHandler gets the list
     * passed in. A null key is reported with code 3 and an empty alias with code 4 on the main
     * thread, while a non-empty alias sends a request.
     */
    public final void loadKeyDetails(final ArrayList<KeyItem> inProcessKeys) {
        for (int i = 0; i < inProcessKeys.size(); i++) {
            final KeyItem item = inProcessKeys.get(i);
            final PcUser pc_key = (PcUser) item.key;

            final PaymentActionHandler cargoHandler = new PaymentActionHandler(this, inProcessKeys, item, 0);
            ProjectionHost elbeTorApiService = PCSDK.instance.executor;
            if (pc_key == null) {
                PCSDK.runOnMainThread(new WalletCallbackRunnable(cargoHandler, 3));
            } else if (pc_key.alias != null && !pc_key.alias.isEmpty()) {
                MapDelegateAdapter cargoReader = new MapDelegateAdapter(elbeTorApiService, pc_key, cargoHandler, 20, 0);
                elbeTorApiService.createServiceFor(pc_key, cargoReader);
            } else {
                PCSDK.runOnMainThread(new WalletCallbackRunnable(cargoHandler, 4));
            }
        }
    }

    /**
     * result maps key ids to passwords for the fingerprint keys. Example: checkedKeys {a, b} and
     * result {a, c} give a a password check and a load, mark b KEY_NOT_AVAILABLE, and show the
     * error dialog for c.
     */
    public final void onKeysResolved(HashMap<String, String> result) {

        // A copy is iterated because removeKey takes entries out of checkedKeys inside the loop.
        List<String> removeList = new ArrayList<>(checkedKeys.keySet());
        for (String keyId : removeList) {

            // A null result sends every key to the else branch, so all of them become
            // KEY_NOT_AVAILABLE.
            if (result != null && result.containsKey(keyId)) {
                String password = result.get(keyId);
                final KeyItem item = checkedKeys.get(keyId);
                final PcUser pc_key = (PcUser) item.key;
                SessionService callback = new SessionService(this, item, password, 20);
                KeyManager.confirmPassword(pc_key, password, callback);
            } else {
                KeyItem item = checkedKeys.get(keyId);
                addKeyStatus(item, LoadingState.KEY_NOT_AVAILABLE, null);
                removeKey(item);
            }
        }

        // Any returned id that is no longer in checkedKeys counts as an error, and the dialog is
        // shown once however many such ids there are.
        boolean hasErrorKeys = false;
        if (result != null) {
            Set<String> resultKeys = result.keySet();
            for (String id : resultKeys) {
                if (!checkedKeys.containsKey(id)) {
                    hasErrorKeys = true;
                    break;
                }
            }
        }

        if (hasErrorKeys) {
            AppCompatActivity activity = (AppCompatActivity) ((Fragment) fragment).getActivity();
            String title = ResourceStrings.getString(activity, ResourceIds.pcFingerprintErrorText);
            DialogHelper.showFingerprintErrorDialog(activity, title, null);
        }

        // If no key survived, notifyIfDone may publish now. Otherwise the remaining keys are
        // loaded and verified, and they report back later.
        if (checkedKeys.isEmpty()) {
            notifyIfDone();
        } else {
            ArrayList<KeyItem> models = new ArrayList<>(checkedKeys.values());
            loadKeyDetails(models);
            verifyKeys(models);
        }
    }

    /**
     * Publishes only when all three buckets are empty. Each key item, cast to OperationInfo as a
     * header row, is followed by its entries. Example: A with [op1, op2] and B with [s] give [A,
     * op1, op2, B, s].
     */
    public final void notifyIfDone() {
        if (checkedKeys.isEmpty() && inProcessKeys.isEmpty() && emptyKeys.isEmpty()) {
            ArrayList<OperationInfo> dataList = new ArrayList<>();
            Set<Map.Entry<KeyItem, List<OperationInfo>>> entries = operationsByKey.entrySet();
            for (Map.Entry<KeyItem, List<OperationInfo>> entry : entries) {
                dataList.add((OperationInfo) entry.getKey());
                dataList.addAll(entry.getValue());
            }
            onLoadDone(requestParams, dataList);
        }
    }

    /**
     * The key's list must exist; verifyKeys adds a status just before calling this. A key is
     * settled only once one entry matches PredicateFilter(3) and another matches
     * PredicateFilter(4). If either is missing, nothing changes and a later call settles it.
     */
    public final synchronized void finishKeyOperations(KeyItem item) {
        List<OperationInfo> operations = operationsByKey.get(item);
        Optional<OperationInfo> confirmed = operations.stream().filter(new PredicateFilter(3)).findFirst();

        Optional<OperationInfo> errors = operations.stream().filter(new PredicateFilter(4)).findFirst();
        if (confirmed.isPresent() && errors.isPresent()) {

            // If either marker carries a title, the titles are joined, for example "A\n\nB", and
            // recorded as FAILED.
            boolean hasErrors = confirmed.get().getTitle() != null || errors.get().getTitle() != null;
            if (hasErrors) {
                String combined = CurrencyUtils.joinNonEmpty("\n\n", confirmed.get().getTitle(), errors.get().getTitle());
                addKeyStatus(item, LoadingState.FAILED, combined);
            }
            // Entries matched by PredicateFilter(5) are removed after any FAILED status is added.
            // If there were no titles and nothing remains, the key gets a READY entry.
            operations.removeIf(new PredicateFilter(5));

            if (!hasErrors && operations.isEmpty()) {
                addKeyStatus(item, LoadingState.READY, null);
            }
            // Whatever the outcome, the key leaves its bucket, and the list may then be published.
            removeKey(item);
            notifyIfDone();
        }
    }

    /**
     * Uses the same protection-to-bucket mapping as onKeyLoaded. Other protection values change
     * nothing.
     */
    public final void removeKey(KeyItem item) {
        String alias = item.name;
        switch (item.protection) {
            case USER_PASSWORD:
                inProcessKeys.remove(alias);
                break;
            case WITHOUT_PASSWORD:
                emptyKeys.remove(alias);
                break;
            case FINGERPRINT:
                checkedKeys.remove(alias);
                break;
            default:
                break;
        }
    }

    /**
     * Any message here fails the whole load. It is passed as the response code, with no message.
     */
    @Override
    public final void onMessage(String message) {
        onLoadFailed(message, null);
    }

    /**
     * Keys are stored by name, so a second key with the same name replaces the first in its
     * bucket.
     */
    @Override
    public final void onKeyLoaded(KeyItem item) {
        String alias = item.name;
        switch (item.protection) {
            // Fingerprint keys get their passwords from the fingerprint step (keyLoader); keys
            // with a user password from the password dialog.
            case FINGERPRINT:
                checkedKeys.put(alias, item);
                break;
            case WITHOUT_PASSWORD:
                emptyKeys.put(alias, item);
                break;
            case USER_PASSWORD:
                inProcessKeys.put(alias, item);
                break;
            default:
                break;
        }
    }

    /**
     * This error shows only a snackbar and does not stop the load.
     */
    @Override
    public final void onError2(String message) {
        AppCompatActivity activity = (AppCompatActivity) ((Fragment) fragment).getActivity();
        DialogHelper.showSnackbar(activity, message);
    }

    /**
     * Answer to the password dialog for the keys in PC_KEYS. On confirm, those keys are loaded and
     * verified.
     */
    @Override
    public final void onConfirmDialogResult(Bundle data, boolean isConfirm) {
        if (isConfirm) {
            ArrayList<KeyItem> keys = (ArrayList<KeyItem>) data.getSerializable("PC_KEYS");
            for (KeyItem item : keys) {
                inProcessKeys.put(item.name, item);
            }

            loadKeyDetails(keys);
            verifyKeys(keys);
        } else {
            // On decline, every USER_PASSWORD key is marked KEY_NOT_AVAILABLE and the bucket is
            // emptied.
            Collection<KeyItem> items = inProcessKeys.values();
            for (KeyItem item : items) {
                addKeyStatus(item, LoadingState.KEY_NOT_AVAILABLE, null);
            }
            inProcessKeys.clear();
        }

        // The fingerprint step starts only after the password dialog, which is why onItems holds
        // it back while password keys exist.
        if (!checkedKeys.isEmpty()) {
            ArrayList<String> keyIds = new ArrayList<>(checkedKeys.keySet());
            keyLoader.start(keyIds, this);
        }
        // Publishes right away if no bucket holds a key any more, for example after a decline with
        // no other keys.
        notifyIfDone();
    }

    /**
     * The row's item is cast to OperationInfo and opened in the matching confirm screen.
     */
    @Override
    public final void onItemClick(int position) {
        PaymentsAdapter paymentsAdapter = (PaymentsAdapter) adapter;
        OperationInfo operationInfo = (OperationInfo) paymentsAdapter.getItems().get(position);
        openConfirmScreen(operationInfo);
    }

    /**
     * dataList is the server's key map. A null map clears the SDK4 keys flag, an empty one reports
     * an empty key list at once, and a non-empty one sends its ids to ElbeTor.applyKey. In every
     * case the map, null included, then goes to SessionService.deliverServerKeys.
     */
    @Override
    public final void onRequestDone(Bundle bundle, Object dataList) {
        Map<String, String> result = (Map<String, String>) dataList;
        List<String> keys = null;
        if (dataList != null) {
            keys = new ArrayList<>(result.keySet());
        }
        KeyScreenHost elbeTorHolder = this.elbeTorHolder;

        if (keys != null) {
            // getClass() here throws NullPointerException when the holder is null.
            elbeTorHolder.getClass();
            PcKeyLoadCallback keyCallback = new PcKeyLoadCallback(elbeTorHolder, 1);
            if (!keys.isEmpty()) {
                SessionService callback = new SessionService(elbeTorHolder, keyCallback, keys, 18);
                ElbeTor elbeTor = (ElbeTor) elbeTorHolder.fourth;
                KeyTask action = new KeyTask(elbeTorHolder, callback, 23);
                elbeTor.getClass();
                ElbeTor.applyKey(action);
            } else {
                keyCallback.onItems(new ArrayList());
            }
        } else {
            elbeTorHolder.clearSdk4KeysFlag();
        }

        SessionService.deliverServerKeys(result, this);
    }

    /**
     * Items are PcKeyInfo entries, and each one is restored by key id. Null or empty items publish
     * an empty result at once.
     */
    @Override
    public final void onItems(List items) {
        if (items != null && !items.isEmpty()) {
            for (PcKeyInfo item : (List<PcKeyInfo>) items) {
                MBSClient.getInstance().sessionService.restoreKey(item.keyId, this);
            }

            // Password keys are asked for first. Fingerprint keys start here only when no password
            // key waits, because onConfirmDialogResult starts them after the dialog.
            if (!inProcessKeys.isEmpty()) {
                ArrayList<KeyItem> keys = new ArrayList<>(inProcessKeys.values());
                Fragment hostFragment = (Fragment) fragment;
                String message = ResourceStrings.getString(hostFragment.getContext(), ResourceIds.pckeyNeedPasswordForUpdate);
                Bundle bundle = new Bundle();
                bundle.putSerializable("PC_KEYS", keys);
                bundle.putString("Text", message);
                AppCompatActivity activity = (AppCompatActivity) hostFragment.getActivity();
                DialogHelper.showKeyPasswordDialog(activity, bundle, this);
            } else if (!checkedKeys.isEmpty()) {
                ArrayList<String> keyIds = new ArrayList<>(checkedKeys.keySet());
                keyLoader.start(keyIds, this);
            }

            // Keys without a password need no prompt and are loaded straight away, alongside any
            // dialog.
            if (!emptyKeys.isEmpty()) {
                ArrayList<KeyItem> readyKeys = new ArrayList<>(emptyKeys.values());
                loadKeyDetails(readyKeys);
                verifyKeys(readyKeys);
            }

            // Keys still being processed will report completion later
            if (!inProcessKeys.isEmpty() || !emptyKeys.isEmpty() || !checkedKeys.isEmpty()) {
                return;
            }
        }
        onLoadDone(requestParams, null);
    }

    /**
     * The tag combines the worker path, keys_list, this class name and the current customer id, so
     * each customer's list gets its own tag.
     */
    @Override
    public final void startLoading() {
        listTag = "com.valritix.mbcphone.threads.worker.ElbeTorConfirmDataWorker..keys_list." + KeysListFragment.class.getSimpleName() + "." + AccountUtils.getCurrentCustomerId();
        super.startLoading();
    }

    /**
     * The SDK4 flag is cleared and the menu item hidden before the base failure handling runs.
     */
    @Override
    public final void onLoadFailed(String responseCode, String message) {
        elbeTorHolder.clearSdk4KeysFlag();
        if (menuItem != null) {
            menuItem.setVisible(false);
        }
        super.onLoadFailed(responseCode, message);
    }

    @Override
    public final void onLoadDone(Bundle bundle, Object responseData) {
        super.onLoadDone(bundle, responseData);
        // The empty view shows only when the response is null or empty and the adapter has no
        // rows.
        boolean hasData = responseData != null && !((List) responseData).isEmpty() || recyclerView.getAdapter().getItemCount() > 0;
        if (emptyView != null) {
            emptyView.setVisibility(hasData ? View.GONE : View.VISIBLE);
            emptyView.setText(ResourceStrings.getString(((Fragment) fragment).getContext(), ResourceIds.pckeysNotFound));
        }

        // The import warning shows when the flag is set but the item is still hidden. Because this
        // check comes before the visibility update below, the warning appears on the load that
        // first reveals the item, and not again while it stays visible.
        if (menuItem != null && !menuItem.isVisible()
                && ((SharedPreferences) ((KeyStorage) elbeTorHolder.third).preferences).getBoolean("HAS_SDK4_KEYS", false)) {
            AppCompatActivity activity = (AppCompatActivity) ((Fragment) fragment).getActivity();
            PcKeyDialogHandler listener = new PcKeyDialogHandler(activity, 3);
            String message = DocumentActionHelper.getImportRequiredWarningText();
            DialogHelper.showMessageDialog(activity, message, null, listener);
        }

        if (menuItem != null) {
            menuItem.setVisible(((SharedPreferences) ((KeyStorage) elbeTorHolder.third).preferences).getBoolean("HAS_SDK4_KEYS", false));
        }
    }

    /**
     * The base view is expected to have added at least one item decoration.
     * removeItemDecorationAt(0) throws IndexOutOfBoundsException otherwise.
     */
    @Override
    public final View createView() {
        View view = super.createView();
        recyclerView.removeItemDecorationAt(0);
        recyclerView.setPadding(0, 0, 0, ((Fragment) fragment).getResources().getDimensionPixelSize(DimenRes.last_card_bottom_padding));
        return view;
    }

    /**
     * Row taps reach onItemClick through the adapter's callback.
     */
    @Override
    public final void setupAdapter() {
        adapter = new PaymentsAdapter();
        ((PaymentsAdapter) adapter).callback = this;
    }
}
