package app.bank;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.DocumentUtils;
import com.valritix.mbcphone.screen.model.docs.auth.CheckSessionRequest;
import com.valritix.mbcphone.screen.model.docs.auth.CheckSessionResponse;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.ServerSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.attachment.upload.ResourceStrings;
import app.keyvault.BaseKey;
import app.keyvault.KeyRegistry;
import app.migration.ListCallback;
import app.migration.PcKeyInfo;
import app.model.ActionGroup;
import app.model.ConfigKey;
import app.model.DocAction;
import app.model.FeatureScreen;
import app.model.ProfileInfo;
import app.model.ResultStatus;
import app.model.ShortcutType;
import app.payconfirm.KeysListFragment;
import app.payconfirm.LoadingState;
import app.parse.FragmentStringUtils;
import app.storage.KeyStorage;
import app.util.DialogHelper;
import app.migration.KeyCallback;
import app.migration.KeyItem;
import app.migration.PcKeyAuthType;
import app.keys.KeyScreenHost;
import tech.brisavik.sdk.core.KeyManager;
import tech.brisavik.sdk.core.PcUser;
import java.util.Set;
import app.resources.ResourceIds;
import app.selection.OrderActions;
import app.util.FormUtils;
import mbc.docs.sync.DocumentCallback;
import mbc.docs.sync.DocumentExecutor;
import rennetia.error.ActionResult;
import rennetia.error.PcError;
import rennetia.error.RenneTiaError;
import rennetia.error.ResultListener2;

/**
 * Three slots x, y and z whose meaning depends on how the object was made:
 * <ul>
 * <li>the application's settings (built from MBSClient, x): y the server settings, z the
 * functionality settings;</li>
 * <li>the PC key (ElbeTor) session (kind 0): x the application, y the key preferences
 * ({@link KeyStorage}), z the observers of the key state; it tells which key modules are in use
 * and checks the server session;</li>
 * <li>the licence data loaded with the user's profiles: x the profiles by "customer:branch"
 * key, y the profiles of each customer, z the services switched on for each customer;</li>
 * <li>for the layout kinds 10 to 16, the root x and two child views;</li>
 * <li>a table described in the assets (kind 23): x its name, y its column definitions, z its
 * rows;</li>
 * <li>the fast-payment mass actions (kind 25): y by status code, z by status id;</li>
 * <li>a market tariff choice (kind 22) in sub, tariff and status;</li>
 * <li>callbacks of the PC key screens: 18 narrows a loaded key list to the ids the server
 * knows, 20 reports a failed password for one key.</li>
 * </ul>
 */
public final class SessionService implements ListCallback, ResultListener2 {
    public final int kind;
    public Object x;
    public Object y;
    public Object z;
    public Object A;
    public String sub;
    public String tariff;
    public ResultStatus status;

    public SessionService(MBSClient client) {
        this.kind = 24;
        this.x = client;
        this.z = new FunctionalitySettings();
    }

    /**
     * Kind 24 starts a fresh settings holder of the application, 23 a table description with the
     * given name.
     */
    public SessionService(int kind, Object value) {
        this.kind = kind;
        this.x = value;
    }

    /**
     * Kind 22 (market tariff), 23 (table), 25 (fast-payment mass actions).
     */
    public SessionService(int kind) {
        this.kind = kind;
        if (kind == 25) {
            HashMap byCode = new HashMap();
            ArrayList draftActions = new ArrayList();
            draftActions.add(new DocAction("SIGN_AND_SEND"));
            draftActions.add(new DocAction("REFUSE"));
            byCode.put("DRAFTS", draftActions);
            ArrayList newActions = new ArrayList();
            newActions.add(new DocAction("SIGN_AND_SEND"));
            newActions.add(OrderActions.acceptAction);
            byCode.put("NEW", newActions);
            y = byCode;
            HashMap byId = new HashMap();
            collectActions(byId, MBSClient.instance.encryptedDatabase.getStatusIds("SystemFastPay", "DRAFTS"));
            collectActions(byId, MBSClient.instance.encryptedDatabase.getStatusIds("SystemFastPay", "NEW"));
            z = byId;
        }
    }

    /**
     * Licence data from the profile reply: the profiles (ProfileInfo) and the service flags of
     * each customer id.
     */
    public SessionService(List profiles, Map serviceFlags) {
        this.kind = 26;
        HashMap byKey = new HashMap();
        HashMap byCustomer = new HashMap();
        for (Object item : profiles) {
            ProfileInfo profile = (ProfileInfo) item;
            byKey.put(profile.key, profile);
            List list = (List) byCustomer.get(profile.userId);
            if (list == null) {
                list = new ArrayList();
                byCustomer.put(profile.userId, list);
            }
            list.add(profile);
        }
        this.x = byKey;
        this.y = byCustomer;
        this.z = serviceFlags;
    }

    public SessionService(Object root, Object first, Object second, int kind, int unused) {
        this.kind = kind;
        this.x = root;
        this.y = first;
        this.z = second;
    }

    /**
     * Kind 18: y the key holder, x the list callback, A the key ids to keep. Kind 20: y the key
     * list screen, x the key, A its password.
     */
    public SessionService(Object owner, Object callback, Object value, int kind) {
        this.kind = kind;
        this.y = owner;
        this.x = callback;
        this.A = value;
    }

    public FunctionalitySettings getFunctionalitySettings() {
        return (FunctionalitySettings) z;
    }

    public FunctionalitySettings getSettings() {
        return getFunctionalitySettings();
    }

    public ServerSettings getServerSettings() {
        return (ServerSettings) y;
    }

    public ServerSettings getBankSettings() { return getServerSettings(); }

    public FunctionalitySettings getDictionary() { return getFunctionalitySettings(); }

    /**
     * Whether the device holds an ElbeTor key.
     */
    public boolean isElbeTorEnabled() {
        return !((MBSClient) x).appFacade.getElbeTorKeys(false).isEmpty();
    }

    /**
     * Whether the PC SDK (mobile ElbeTor) works on this device: it is initialised, or keys of its
     * former version 4 are still on the device.
     */
    public boolean isMobileElbeTorEnabled() {
        return tech.brisavik.sdk.core.PCSDK.isReady()
                || ((SharedPreferences) ((KeyStorage) y).preferences).getBoolean("HAS_SDK4_KEYS", false);
    }

    /**
     * Whether the customer may confirm with ElbeTor (the bank's PAY_CONTROL licence).
     */
    public boolean isElbeTorEnabled(String customerId) {
        return PermissionChecker.getInstance().canUseElbeTor(customerId);
    }

    /**
     * Whether the bank runs ElbeTor in its internal mode ("pcinternal"), which needs the app's
     * own ElbeTor licence.
     */
    public boolean isElbeTorInternal() {
        return FragmentStringUtils.settingEquals(ConfigKey.PC_ONLINE_MODE,
                ((MBSClient) x).sessionManager.getFunctionalitySettings(), "ElbeTor", "1");
    }

    /**
     * Whether a document form offers the ElbeTor actions: the customer holds the licence and the
     * device an ElbeTor key.
     */
    public boolean isElbeTorAvailable(String documentType, boolean canUseElbeTor) {
        return canUseElbeTor && isElbeTorEnabled();
    }

    /**
     * Whether the key can confirm online: it is an ElbeTor key with an online address and the
     * caller allows online work.
     */
    public boolean canConfirmOnline(String keyId, boolean online) {
        BaseKey key = KeyRegistry.findKeyById(keyId, false);
        return online && key != null && !TextUtils.isEmpty(key.onlineUrl);
    }

    /**
     * Asks the server whether the session is still open. An expired session comes back as error
     * S103, which the executor turns into the log-off; a message in the answer is shown.
     */
    public void checkSession(AppCompatActivity activity) {
        DocumentExecutor executor = (DocumentExecutor) MBSClient.appComponent.documentExecutorProvider.get();
        CheckSessionRequest request = new CheckSessionRequest();
        request.userSessionId = MBSClient.instance.service.sessionState.sessionId;
        executor.send(request, new DocumentCallback() {
            @Override
            public void onDocument(BaseDocument document) {
                String message = ((CheckSessionResponse) document).result.message;
                if (activity != null && !TextUtils.isEmpty(message)) {
                    activity.runOnUiThread(() -> DialogHelper.showInfo(activity, message));
                }
            }

            @Override
            public void onError(DocumentError error) {
            }

            @Override
            public BaseDocument parseDocument(String text) {
                try {
                    return DocumentUtils.stringToXml(text, CheckSessionResponse.class);
                } catch (Exception e) {
                    return null;
                }
            }
        });
    }

    /**
     * Whether the profile of this customer and branch grants the screen ("1" in its licence
     * parameters).
     */
    public boolean N(String customerId, String branchId, FeatureScreen screen) {
        ProfileInfo profile = (ProfileInfo) ((Map) x).get(customerId + ":" + branchId);
        return profile != null && "1".equals(profile.getParam(screen));
    }

    /**
     * Whether any profile of this customer grants the screen.
     */
    public boolean O(String customerId, FeatureScreen screen) {
        List profiles = (List) ((Map) y).get(customerId);
        if (profiles != null) {
            for (Object profile : profiles) {
                if ("1".equals(((ProfileInfo) profile).getParam(screen))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Whether the customer has the service switched on.
     */
    public boolean S(String customerId, ShortcutType service) {
        Map flags = (Map) ((Map) z).get(customerId);
        return flags != null && Boolean.TRUE.equals(flags.get(service));
    }

    /**
     * Whether the status id allows a fast-payment mass action.
     */
    public boolean allowsMassAction(int statusId) {
        return ((Map) z).containsKey(statusId);
    }

    private static void collectActions(HashMap byId, ArrayList statusIds) {
        if (statusIds == null) {
            return;
        }
        for (Object id : statusIds) {
            ActionGroup group = FormUtils.getStatusActions("SystemFastPay", (Integer) id, false);
            ArrayList actions = new ArrayList();
            for (Object action : group.actions) {
                if (OrderActions.actionNames.contains(((DocAction) action).actionName)) {
                    actions.add(action);
                }
            }
            if (!actions.isEmpty()) {
                byId.put(id, actions);
            }
        }
    }

    @Override
    public void onItems(List items) {
        List ids = (List) A;
        ArrayList known = new ArrayList();
        if (items != null) {
            for (Object item : items) {
                if (ids.contains(((PcKeyInfo) item).keyId)) {
                    known.add(item);
                }
            }
        }
        ((ListCallback) x).onItems(known);
    }

    @Override
    public void onMessage(String message) {
        ((ListCallback) x).onMessage(message);
    }

    /**
     * Kind 20: the password was not accepted, so the key is reported unavailable and dropped.
     */
    @Override
    public void onMessage(ActionResult error) {
        KeysListFragment fragment = (KeysListFragment) y;
        KeyItem item = (KeyItem) x;
        fragment.addKeyStatus(item, LoadingState.KEY_NOT_AVAILABLE, error instanceof PcError ? ((PcError) error).getErrorText() : null);
        fragment.removeKey(item);
        fragment.notifyIfDone();
    }

    /**
     * Kind 20: the key accepted the password and stays in line for loading.
     */
    @Override
    public void onComplete() {
    }

    /**
     * Readable text of a PC SDK error: its description, or the error code.
     */
    public static String errorText(RenneTiaError error) {
        Object description = error.getDescription();
        return description != null ? description.toString() : String.valueOf(error.code);
    }

    public static String yesNoText(boolean yes) {
        return ResourceStrings.getString(MBSClient.instance, yes ? ResourceIds.yes : ResourceIds.no);
    }

    /**
     * Passes the keys the server listed (PC id to key record) to the list callback, each with the
     * device's key of its user id; null without a list.
     */
    public static void deliverServerKeys(Map keys, ListCallback callback) {
        if (keys == null) {
            callback.onItems(null);
            return;
        }
        ArrayList items = new ArrayList();
        for (Object value : keys.values()) {
            PcKeyInfo info = (PcKeyInfo) value;
            // The PC SDK's key of this user id, where the device holds it.
            info.keyObject = KeyManager.findKeyByName(info.keyId);
            items.add(info);
        }
        callback.onItems(items);
    }
    /**
     * Loads the PC SDK key with this id for use and tells the callback how it is protected: a key
     * whose id is in the fingerprint set needs the fingerprint; any other is tried with the
     * password kept for keys without a user password (its PC user id) and is reported as needing
     * the user's password when that does not open it. An unknown id is reported as an error.
     */
    public void restoreKey(String keyId, KeyCallback callback) {
        PcUser key = KeyManager.findKeyByName(keyId);
        if (key == null) {
            callback.onError2(ResourceStrings.getString((MBSClient) x, ResourceIds.pctransactionErrorKeyNotAvailable));
            return;
        }
        KeyItem item = new KeyItem(keyId);
        item.comment = keyId;
        item.key = key;
        Set<String> withFingerprint = ((SharedPreferences) ((KeyStorage) y).preferences).getStringSet("KEYS_WITH_FINGERPRINT", null);
        if (withFingerprint != null && withFingerprint.contains(keyId)) {
            item.protection = PcKeyAuthType.FINGERPRINT;
            callback.onKeyLoaded(item);
            return;
        }
        KeyManager.confirmPassword(key, key.userId, new KeyScreenHost(null, item, key, callback, 26));
    }
}
